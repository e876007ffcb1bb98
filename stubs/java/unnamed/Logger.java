// Stand-in for the media library's Log wrapper.
package unnamed;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    // A required field (the login screen's manager) was used before it was set.
    public static void fail() {
        throw new IllegalStateException("used before initialisation");
    }
}

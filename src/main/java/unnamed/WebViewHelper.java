/*
 * Applies a single autofill setting to WebViews; disableCompat simply calls prepare.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

/** API 26 tweaks for the tab and its popups. */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    // Keeps the system autofill service out of page forms; its overlay does not fit a watch.
    public static void prepare(WebView view) {
        // The NO_EXCLUDE_DESCENDANTS flag also excludes every child view, and the call needs API
        // 26 or higher.
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    public static void disableCompat(WebView view) {
        prepare(view);
    }
}

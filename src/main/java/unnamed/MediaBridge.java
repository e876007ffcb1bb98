/*
 * Object exposed to page script; both methods only hand their arguments to the main thread, where
 * the activity's media state and resource list are touched.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sydxky.oww.browser.MainActivity;

/**
 * The page script's window.__owwMedia. Its calls arrive on a WebView thread, so each is posted to
 * the main thread.
 */
public final class MediaBridge {
    public final MainActivity activity;
    public final WebView webView;

    public MediaBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // playing is "1" while a media element plays, "0" when none does.
    @JavascriptInterface
    public void onState(String playing, String src, String type) {
        activity.mainHandler.post(() -> activity.updateMediaState(src, type, "1".equals(playing)));
    }

    @JavascriptInterface
    public void onResource(String url, String mimeType) {
        // Resource reports go through CallbackTask kind 6, which receives this bridge together
        // with the URL and MIME type.
        activity.mainHandler.post(new CallbackTask(this, url, mimeType, 6));
    }
}

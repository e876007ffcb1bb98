/*
 * Turns popup windows into loads in the tab that opened them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydxky.oww.browser.MainActivity;

/**
 * Client of a popup window. The watch shows one page, so the popup's first real URL opens in the
 * tab that opened it and the popup is destroyed.
 */
public final class PopupWebViewClient extends WebViewClient {
    public final BrowserChromeClient chrome;

    public PopupWebViewClient(BrowserChromeClient chrome) {
        this.chrome = chrome;
    }

    @Override
    public final void onPageStarted(WebView popup, String url, Bitmap favicon) {
        // about:blank is where a scripted popup starts before it is given a page.
        if (url == null || url.isEmpty() || url.startsWith("about:")) {
            return;
        }
        // The popup's own load is stopped at its first real URL, which goes to the opener tab only
        // while that tab is still the current one.
        popup.stopLoading();
        MainActivity activity = chrome.activity;
        if (chrome.webHolder == activity.webTab) {
            activity.loadUrlInTab(chrome.webHolder, url);
        }
        // Destroying is posted rather than done at once, so the WebView is not torn down inside
        // its own callback.
        activity.mainHandler.post(popup::destroy);
    }
}

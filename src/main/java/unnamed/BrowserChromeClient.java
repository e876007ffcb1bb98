/*
 * Routes WebView chrome events for a browser activity. Full-screen views go into a black overlay
 * attached to the window, and popup requests get a new WebView configured from the primary view
 * held in webHolder. Closing a window destroys any view except that primary one. Full-screen state
 * lives on the activity (customView, customViewCallback, fullscreenContainer): onShowCustomView
 * fills it and onHideCustomView hands teardown to activity.hideCustomView.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sydxky.oww.browser.MainActivity;

public final class BrowserChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final MediaHolder webHolder;

    public BrowserChromeClient(MainActivity activity, MediaHolder webHolder) {
        this.activity = activity;
        this.webHolder = webHolder;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A null view cannot be shown, so the callback is told at once that the view is hidden,
        // and no state changes.
        if (view == null) {
            if (callback != null) callback.onCustomViewHidden();
            return;
        }
        // Only one custom view is shown at a time; while activity.customView is set, a second
        // request is refused through its own callback and the first view stays.
        if (activity.customView != null) {
            if (callback != null) callback.onCustomViewHidden();
            return;
        }
        activity.customView = view;
        activity.customViewCallback = callback;
        activity.fullscreenContainer = new FrameLayout(activity);
        activity.fullscreenContainer.setBackgroundColor(Color.BLACK);
        activity.fullscreenContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | 4096);
        // A View can have only one parent, so it is detached from any current ViewGroup first;
        // addView would otherwise throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // -1 is MATCH_PARENT, so the view fills the black container in both dimensions and is
        // centred.
        activity.fullscreenContainer.addView(view, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        View decorView = activity.getWindow().getDecorView();
        // Attaching to the decor view covers the whole window; if the decor is not a FrameLayout,
        // the activity's rootLayout takes the container instead.
        if (decorView instanceof FrameLayout) ((FrameLayout) decorView).addView(activity.fullscreenContainer, new FrameLayout.LayoutParams(-1, -1));
        else activity.rootLayout.addView(activity.fullscreenContainer, new FrameLayout.LayoutParams(-1, -1));
        // ballLayer, when present, is hidden so it does not draw over the full-screen view.
        if (activity.ballLayer != null) activity.ballLayer.setVisibility(View.GONE);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {}

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // Popups are allowed only when the user triggered them or the opener page passes
        // is4399Host; returning false tells WebView no window was created.
        if (!(userGesture || MainActivity.is4399Host(view.getUrl()))) return false;
        // Without a WebViewTransport in the message, there is nowhere to hand the new view.
        if (!(resultMsg.obj instanceof WebView.WebViewTransport)) return false;
        // Remembers the opener page, unless it is a game URL, in gameReturnUrl, falling back to
        // currentUrl.
        if (MainActivity.is4399Host(view.getUrl())) {
            String src = view.getUrl();
            // For example, when the opener is a game URL, gameReturnUrl is taken from currentUrl,
            // but only if that is an is4399Host non-game page; otherwise it keeps its old value.
            if (!TextUtils.isEmpty(src) && !MainActivity.isGameUrl(src)) {
                activity.gameReturnUrl = src;
            } else if (MainActivity.is4399Host(activity.currentUrl) && !MainActivity.isGameUrl(activity.currentUrl)) {
                activity.gameReturnUrl = activity.currentUrl;
            }
        }
        WebView popup = new WebView(activity);
        WebSettings s = popup.getSettings();
        // JavaScript, file and content access, the media gesture rule, the user agent and the
        // mixed-content mode are copied from the primary WebView, so the popup behaves like the
        // page that opened it.
        s.setJavaScriptEnabled(((WebView) webHolder.primary).getSettings().getJavaScriptEnabled());
        s.setSupportMultipleWindows(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setLoadsImagesAutomatically(true);
        s.setAllowFileAccess(((WebView) webHolder.primary).getSettings().getAllowFileAccess());
        s.setAllowContentAccess(((WebView) webHolder.primary).getSettings().getAllowContentAccess());
        s.setMediaPlaybackRequiresUserGesture(((WebView) webHolder.primary).getSettings().getMediaPlaybackRequiresUserGesture());
        s.setUserAgentString(((WebView) webHolder.primary).getSettings().getUserAgentString());
        // With the incognito preference on, the popup bypasses the cache.
        s.setCacheMode(activity.getBrowserPrefs().getBoolean("incognito", false) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        s.setOffscreenPreRaster(true);
        s.setMixedContentMode(((WebView) webHolder.primary).getSettings().getMixedContentMode());
        // Third-party cookie acceptance is set per WebView, so the popup needs its own call.
        CookieManager.getInstance().setAcceptThirdPartyCookies(popup, true);
        popup.setFocusable(true);
        popup.setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= 26) WebViewHelper.prepare(popup);
        popup.setWebViewClient(new PopupWebViewClient(this));
        // Setting the popup on the transport and sending the message lets WebView load the new
        // window into it; returning true confirms a window was made.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The primary WebView is never destroyed here, only popups and other windows.
        if (window == null || window == (WebView) webHolder.primary) return;
        window.destroy();
    }
}

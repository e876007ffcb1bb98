/*
 * Connects one browser tab's WebView events to the shared state on MainActivity, such as
 * currentUrl, the generation counters, the pending PageLoadTimeout and the restoreScroll and
 * historyNavigation flags. The page lifecycle callbacks return early unless their tab is
 * activity.webTab, so a background tab cannot overwrite the shown page's state. onPageStarted
 * posts an 18-second timeout. onPageFinished, onReceivedError, onReceivedHttpError and
 * onRenderProcessGone each bump loadGeneration and cancel that timeout. URL overrides send 4399
 * login and game URLs to the activity, let http(s) and WebView schemes load, and rewrite or block
 * anything else. When the renderer is lost, the tab's WebView is destroyed and the browser screen
 * either gets a delayed action or a manual reload card.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sydxky.oww.browser.MainActivity;

import java.util.Map;

public final class BrowserWebViewClient extends WebViewClient {
    public final MainActivity activity;
    /**
     * Compared by identity with activity.webTab to tell whether this client's tab is the one being
     * shown.
     */
    public final MediaHolder tab;

    public BrowserWebViewClient(MainActivity activity, MediaHolder tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (tab != activity.webTab) {
            return;
        }
        // An empty URL or one equal to currentUrl changes nothing, so repeated history updates for
        // the same page do not bump navigationGeneration again.
        if (TextUtils.isEmpty(url) || TextUtils.equals(activity.currentUrl, url)) {
            return;
        }
        activity.currentUrl = url;
        // A back or forward move ends the history navigation and passes false to scheduleRetries, where
        // a user navigation passes true.
        if (activity.historyNavigation) {
            activity.historyNavigation = false;
            activity.restoreScroll = false;
            activity.navigationGeneration += 1L;
            MainActivity.scheduleRetries(activity, view, false);
            return;
        }
        // A reload outside a history move only updates currentUrl above, with no scroll reset or
        // retries.
        if (!isReload) {
            activity.restoreScroll = true;
            activity.navigationGeneration += 1L;
            activity.applyDesktopMode(activity.desktopMode);
            MainActivity.scheduleRetries(activity, view, true);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (tab != activity.webTab) {
            return;
        }
        activity.resetWebView();
        // Defines String.prototype.replaceAll only when the page lacks it. A regex search must
        // carry the g flag or a TypeError is thrown. A string search has its regex metacharacters
        // escaped and is then replaced globally, so "a.b.c".replaceAll(".", "-") escapes "." to
        // "\." and gives "a-b-c". Errors are swallowed, so a failed polyfill never stops the page.
        if (view != null && view.getSettings().getJavaScriptEnabled()) {
            view.evaluateJavascript("(function(){'use strict';"
                    + "try{"
                    + "if(!String.prototype.replaceAll){"
                    + "Object.defineProperty(String.prototype,'replaceAll',{configurable:true,writable:true,value:function(search,replacement){"
                    + "var input=String(this);"
                    + "if(Object.prototype.toString.call(search)==='[object RegExp]'){"
                    + "if(String(search.flags).indexOf('g')<0)throw new TypeError('replaceAll regex must be global');"
                    + "return input.replace(search,replacement);"
                    + "}"
                    + "var needle=String(search);"
                    + "var escaped=needle.replace(/[.*+?^${}()|[\\]\\\\]/g,'\\\\$&');"
                    + "return input.replace(new RegExp(escaped,'g'),replacement);"
                    + "}});"
                    + "}"
                    + "}catch(e){}"
                    + "})();", null);
        }
        activity.navigationGeneration += 1L;
        activity.loadGeneration += 1L;
        // Only one timeout is pending at a time: the previous one is removed before the new one,
        // built with this start's loadGeneration, is posted.
        if (activity.pageLoadTimeout != null) {
            activity.mainHandler.removeCallbacks(activity.pageLoadTimeout);
        }
        activity.pageLoadTimeout = new PageLoadTimeout(this, view, activity.loadGeneration);
        activity.mainHandler.postDelayed(activity.pageLoadTimeout, 18_000L);
        activity.readerMode = false;
        // Read before currentUrl is overwritten further down, so it still holds the page being
        // left.
        String previousUrl = activity.currentUrl;
        // gameReturnUrl remembers a non-game 4399-host page when entering a game URL. Both
        // checks below clear it, so it survives only moves between game URLs or from a game URL to
        // the root.
        if (MainActivity.isGameUrl(url) && MainActivity.is4399Host(previousUrl) && !MainActivity.isGameUrl(previousUrl)) {
            activity.gameReturnUrl = previousUrl;
        }
        // When handle4399Login takes over, the rest of the start handling is skipped, although the
        // timeout posted above stays pending.
        if (MainActivity.is4399RootUrl(url) && MainActivity.isGameUrl(previousUrl)
                && MainActivity.handle4399Login(activity, tab, view, url)) {
            return;
        }
        if (MainActivity.is4399RootUrl(url) && !MainActivity.isGameUrl(previousUrl)) {
            activity.gameReturnUrl = "";
        }
        if (!MainActivity.isGameUrl(url) && !MainActivity.is4399RootUrl(url) && !MainActivity.isGameUrl(previousUrl)) {
            activity.gameReturnUrl = "";
        }
        // True when already set, or for a new non-empty URL outside a history move. It is
        // stored back so onPageFinished can consume it.
        boolean restoreScroll = activity.restoreScroll
                || (!activity.historyNavigation && !TextUtils.isEmpty(url)
                && !TextUtils.equals(previousUrl, url));
        activity.restoreScroll = restoreScroll;
        // An empty previous host, or a change of host, saves the profile of the site being left,
        // for example leaving a.com for b.com.
        String previousHost = MainActivity.normalizeHost(previousUrl);
        if (previousHost.isEmpty() || !previousHost.equals(MainActivity.normalizeHost(url))) {
            activity.saveSiteProfile(previousUrl, true);
        }
        // A null url keeps the previous currentUrl, so the string checks below never see null.
        activity.currentUrl = url == null ? activity.currentUrl : url;
        // Offscreen pre-raster is turned off on game pages and on for all others.
        view.getSettings().setOffscreenPreRaster(!MainActivity.isGamePage(activity.currentUrl));
        boolean appliedSiteRule = activity.applySiteSettings(activity.currentUrl);
        if (restoreScroll) {
            activity.applyDesktopMode(activity.desktopMode);
            view.scrollTo(0, 0);
        }
        // The first start of a URL whose site settings applied is stopped and handed to
        // DelayedCallback. siteRuleRestartUrl records that URL, so the next start for it proceeds
        // and clears the marker instead of looping.
        if (appliedSiteRule && !activity.currentUrl.equals(activity.siteRuleRestartUrl)) {
            activity.siteRuleRestartUrl = activity.currentUrl;
            view.stopLoading();
            view.post(new DelayedCallback(10, this));
            return;
        }
        if (activity.currentUrl.equals(activity.siteRuleRestartUrl)) {
            activity.siteRuleRestartUrl = "";
        }
        activity.loadFailed = false;
        activity.mediaList.clear();
        activity.updateMediaState("", "", false);
        activity.getBrowserPrefs()
                .getBoolean("incognito", false);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (tab != activity.webTab) {
            return;
        }
        // The scroll flag is consumed and the history flag reset, so the next navigation starts
        // clean.
        boolean restoreScroll = activity.restoreScroll && !activity.historyNavigation;
        // Both flags are cleared before any later step, so a repeat finish for the same page
        // cannot restore scroll twice.
        activity.restoreScroll = false;
        activity.historyNavigation = false;
        // Bumping the generation and removing the callback keeps the 18-second timeout from firing
        // for a page that has already loaded.
        activity.loadGeneration += 1L;
        if (activity.pageLoadTimeout != null) {
            activity.mainHandler.removeCallbacks(activity.pageLoadTimeout);
        }
        activity.pageLoadTimeout = null;
        activity.currentUrl = url == null ? activity.currentUrl : url;
        activity.loadFailed = false;
        // The finished URL is stored as last_url with apply, which writes in the background.
        activity.getBrowserPrefs()
                .edit()
                .putString("last_url", activity.currentUrl)
                .apply();
        String title = view.getTitle() == null ? "" : view.getTitle().trim();
        if (!activity.getBrowserPrefs().getBoolean("incognito", false)) {
            // History is written only outside incognito, with the trimmed title, or an empty
            // string when the WebView has none.
            activity.saveRecentEntry("history", title, activity.currentUrl, 20);
        }
        // On the tab's primary WebView, adds a viewport meta tag when the page has none and a
        // style element that forces inputs, textareas and contenteditable elements to
        // left-to-right, left-aligned, horizontal text. A capturing focusin listener then sets the
        // same direction on each focused field.
        if (tab != null) {
            ((WebView) tab.primary).evaluateJavascript("(function(){var meta=document.querySelector('meta[name=\"viewport\"]');if(!meta){meta=document.createElement('meta');meta.name='viewport';meta.content='width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=5.0, user-scalable=yes';(document.head||document.documentElement).appendChild(meta);}var style=document.getElementById('__owwInputDirection');if(!style){style=document.createElement('style');style.id='__owwInputDirection';style.textContent='input,textarea,[contenteditable=\"true\"]{direction:ltr!important;text-align:left!important;writing-mode:horizontal-tb!important;unicode-bidi:plaintext!important;}';(document.head||document.documentElement).appendChild(style);}document.addEventListener('focusin',function(e){var n=e.target;if(n&&(n.tagName==='INPUT'||n.tagName==='TEXTAREA'||n.isContentEditable)){try{n.setAttribute('dir','ltr');n.style.direction='ltr';n.style.textAlign='left';}catch(x){}}},true);})();", null);
        }
        // Retries get the flag consumed above: true only for a fresh navigation that was not a
        // history move.
        MainActivity.scheduleRetries(activity, view, restoreScroll);
        MainActivity.injectMediaObserver(view);
        activity.setActiveWebView(view);
        activity.saveCurrentSiteProfile(true);
        activity.getBrowserPrefs().getBoolean("incognito", false);
        // The gesture help keeps appearing after each finished load until gesture_tutorial_seen_v2
        // is set.
        if (!activity.getBrowserPrefs().getBoolean("gesture_tutorial_seen_v2", false)) {
            activity.showGestureHelp();
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subframe errors are ignored. A null request is treated as a main-frame error.
        if (tab != activity.webTab || request != null && !request.isForMainFrame()) {
            return;
        }
        activity.loadGeneration += 1L;
        if (activity.pageLoadTimeout != null) {
            activity.mainHandler.removeCallbacks(activity.pageLoadTimeout);
        }
        activity.pageLoadTimeout = null;
        activity.loadFailed = true;
        // Picks a load-failed message when a network is connected, and a message to check the
        // watch's network when none is.
        String message = activity.isNetworkConnected()
                ? "网页加载失败，请稍后重试"
                : "当前网络不可用，请检查手表网络";
        activity.showToast(message);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        // Only main-frame responses with status 400 or higher count: 404 or 500 mark the load
        // failed, while 200 or 302 return here.
        if (tab != activity.webTab || request == null || !request.isForMainFrame() || response == null || response.getStatusCode() < 400) {
            return;
        }
        activity.loadGeneration += 1L;
        if (activity.pageLoadTimeout != null) {
            activity.mainHandler.removeCallbacks(activity.pageLoadTimeout);
        }
        activity.pageLoadTimeout = null;
        activity.loadFailed = true;
        response.getStatusCode();
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // didCrash exists only from API 26, so on older devices crashed stays false and the
        // "render stopped" message is used.
        boolean crashed = Build.VERSION.SDK_INT >= 26 && detail != null && detail.didCrash();
        // A background tab's loss only drops its own dead view; the shown tab is left alone.
        if (tab != activity.webTab) {
            detachTabForRecovery();
            return true;
        }
        // For the shown tab, the WebView is reset and the pending timeout is cancelled before
        // recovery.
        resetWebViewAfterRenderGone();
        activity.loadGeneration += 1L;
        if (activity.pageLoadTimeout != null) {
            activity.mainHandler.removeCallbacks(activity.pageLoadTimeout);
        }
        activity.pageLoadTimeout = null;
        String recoverableUrl = activity.currentUrl;
        if (tab != null) {
            try {
                // The dying WebView's own URL is preferred over currentUrl when it is non-empty.
                // Any RuntimeException from it leaves currentUrl in use.
                String url = ((WebView) tab.primary).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    recoverableUrl = url;
                }
            } catch (RuntimeException ignored) {
            }
        }
        long now = SystemClock.elapsedRealtime();
        // Two losses within 15 s count as rapid. For example, losses at 100000 and 110000 ms
        // differ by 10000 < 15000. A lastRendererLossTime of 0 means no earlier loss.
        boolean rapidCrash = activity.lastRendererLossTime > 0 && now - activity.lastRendererLossTime < 15_000L;
        activity.lastRendererLossTime = now;
        // The recovered URL goes through resolveInput and becomes currentUrl, so later reloads use
        // the normalized form.
        recoverableUrl = activity.resolveInput(recoverableUrl);
        activity.currentUrl = recoverableUrl;
        activity.loadFailed = true;
        detachTabForRecovery();
        String message = rapidCrash
                ? "网页连续异常，已暂停自动重载"
                : crashed
                ? "网页渲染异常，正在恢复"
                : "网页渲染已停止，正在恢复";
        activity.showToast(3_200L, message, true);
        // The content area is rebuilt only while the browser screen is shown and the activity is
        // neither finishing nor destroyed.
        if (activity.currentPage == Screen.BROWSER
                && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.contentContainer.removeAllViews();
            if (rapidCrash) {
                // Repeated crashes: show a manual reload page instead of reloading automatically.
                LinearLayout layout = activity.createCardLayout();
                layout.addView(activity.createSectionHeader("网页暂时停止", "原网址已保留，避免重复闪退"));
                layout.addView(activity.createOptionCard("可重新加载",
                                activity.truncateTitle(recoverableUrl), "暂停", null,
                                0, MainActivity.CARD_ACCENT_COLOR,
                                new ReloadListener(activity, recoverableUrl, 1)),
                        MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(8)));
                layout.addView(activity.createPillButton("重新加载网页", 0, true,
                                new ReloadListener(activity, recoverableUrl, 2)),
                        MainActivity.createLayoutParams(activity.dp(48), activity.dp(2), activity.dp(4)));
                layout.addView(activity.createPillButton("返回主页", 2, false,
                                new NavListener(activity, 1)),
                        MainActivity.createLayoutParams(activity.dp(44), activity.dp(2), activity.dp(12)));
                activity.contentContainer.addView(activity.wrapInScrollView(layout,
                        activity.dp(activity.isTablet ? 30 : 14)));
            } else {
                // A single loss posts action 6 after 900 ms. A second loss within 15 s takes the
                // card branch above instead, so a crashing page is not retried in a tight loop.
                activity.mainHandler.postDelayed(new DelayedAction(activity, 6),
                        900L);
            }
        }
        // Returning true tells WebView the app handled the loss, so the app process is not killed
        // with the renderer.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Requests seen while a game page is current are not sniffed. Otherwise only URLs that
        // isMediaResource accepts are offered, with their Referer and User-Agent headers.
        if (!MainActivity.isGamePage(activity.currentUrl)
                && request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (MainActivity.isMediaResource(url, "")) {
                Map<String, String> headers = request.getRequestHeaders();
                activity.offerResourceSniff(url,
                        MainActivity.findHeaderIgnoreCase(activity, headers, "Referer"),
                        MainActivity.findHeaderIgnoreCase(activity, headers, "User-Agent"),
                        "", "");
            }
        }
        // The request itself is never replaced: the result always comes from the default
        // implementation.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return false;
        }
        String url = request.getUrl().toString();
        // The checks run in order: 4399 login handling, then game URLs loaded in the tab through
        // the activity, then http(s) and WebView schemes left to load normally.
        if (MainActivity.handle4399Login(activity, tab, view, url)) {
            return true;
        }
        if (MainActivity.isGameUrl(url)) {
            activity.loadUrlInTab(tab, url);
            return true;
        }
        if (url.startsWith("https://") || url.startsWith("http://")) {
            return false;
        }
        if (MainActivity.isWebViewScheme(url)) {
            return false;
        }
        // Other schemes load the http URL that extractHttpUrl finds in them, if any. Otherwise
        // they are blocked with a toast and consumed.
        String fallbackUrl = MainActivity.extractHttpUrl(url);
        if (!TextUtils.isEmpty(fallbackUrl)) {
            view.loadUrl(fallbackUrl);
            return true;
        }
        activity.showToast("已拦截不兼容的外部链接");
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (MainActivity.handle4399Login(activity, tab, view, url)) {
            return true;
        }
        if (MainActivity.isGameUrl(url)) {
            activity.loadUrlInTab(tab, url);
            return true;
        }
        // A null url still passes through handle4399Login and isGameUrl first, then is let through
        // here.
        if (url == null || url.startsWith("https://") || url.startsWith("http://")) {
            return false;
        }
        if (MainActivity.isWebViewScheme(url)) {
            return false;
        }
        String fallbackUrl = MainActivity.extractHttpUrl(url);
        if (!TextUtils.isEmpty(fallbackUrl)) {
            view.loadUrl(fallbackUrl);
            return true;
        }
        activity.showToast("已拦截不兼容的外部链接");
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This older form sniffs every request on non-game pages without the media check, and uses
        // currentUrl as the referer.
        if (!MainActivity.isGamePage(activity.currentUrl)) {
            activity.offerResourceSniff(url, activity.currentUrl, "", "", "");
        }
        return super.shouldInterceptRequest(view, url);
    }

    // Removes the WebView from the hierarchy, destroys it and drops the browser references.
    private void detachTabForRecovery() {
        // Both views leave their parents before destroy. Errors from the dying WebView are
        // ignored, and webTab and the controller are cleared only if it is this tab.
        if (tab == activity.webTab && activity.browserController != null
                && activity.browserController.getParent() instanceof ViewGroup) {
            ((ViewGroup) activity.browserController.getParent()).removeView(activity.browserController);
        }
        // Read even when the tab is in the background, so a dead background view is removed from
        // its parent as well.
        View recoverableWebView = tab == null ? null : (WebView) tab.primary;
        if (recoverableWebView != null
                && recoverableWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) recoverableWebView.getParent()).removeView(recoverableWebView);
        }
        if (tab != null) {
            try {
                WebView webView = (WebView) tab.primary;
                webView.stopLoading();
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        if (tab == activity.webTab) {
            activity.webTab = null;
            activity.browserController = null;
        }
    }

    /**
     * Restores the activity's WebView state before the tab is detached and the URL is recovered.
     */
    private void resetWebViewAfterRenderGone() {
        activity.resetWebView();
    }
}

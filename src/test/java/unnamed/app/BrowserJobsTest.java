/*
 * Exercises a real MainActivity under Robolectric: page lifecycle callbacks, load timeouts,
 * renderer loss, popups and fullscreen video, media sniffing, downloads, the floating ball and its
 * panel, and the site data screen. Each test starts from a freshly built activity switched to the
 * browser, and calls the tab's WebViewClient and WebChromeClient methods directly instead of
 * loading real pages. Posted work runs only when a test drains the main looper, fully with idle or
 * by a span of fake time. The order of those calls therefore decides what has happened at each
 * assertion. On-screen views are found by the start of their text.
 */
package unnamed.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrowserWebViewClient;
import unnamed.DownloadTask;
import unnamed.MediaBridge;
import unnamed.PageLoadTimeout;
import unnamed.Screen;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    MainActivity a;
    WebView web;

    @Before
    public void start() {
        // setup drives the activity through create, start and resume before the test touches it.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Guarantees that webTab exists before its primary view is read below.
        a.returnToBrowser();
        web = (WebView) a.webTab.primary;
    }

    static void idle() {
        // Runs only the tasks due at the current fake time; delayed posts need idleMainLooper with
        // a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BrowserWebViewClient client(WebView w) {
        return (BrowserWebViewClient) shadowOf(w).getWebViewClient();
    }

    /**
     * The dynamic proxy answers getUrl and getRequestHeaders with the given values, and every
     * other method with true. That fits only boolean-returning methods; any other return type
     * would fail its cast.
     */
    static WebResourceRequest req(String url, Map<String, String> headers) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> switch (m.getName()) {
                    case "getUrl" -> Uri.parse(url);
                    case "getRequestHeaders" -> headers;
                    default -> true;
                });
    }

    // The first TextView under v whose text starts with text.
    static View find(View v, String text) {
        // Depth-first and pre-order, so a parent's text wins over its children's. Matching is by
        // prefix, so "30 个" also finds a longer label.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    View shown(String text) {
        return find(a.contentContainer, text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void click(String text) {
        // Throws NullPointerException when no view starts with text, which makes the test fail at
        // that step.
        shown(text).performClick();
        idle();
    }

    void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0; only action and position matter to the handlers.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pageEvents() {
        BrowserWebViewClient c = client(web);
        c.onPageStarted(web, "https://a.example/x", null);
        assertEquals("https://a.example/x", a.currentUrl);
        // onPageStarted arms a timeout, and onPageFinished below clears it.
        assertTrue(a.pageLoadTimeout instanceof unnamed.PageLoadTimeout);
        c.onPageFinished(web, "https://a.example/x");
        assertNull(a.pageLoadTimeout);
        assertEquals("https://a.example/x", a.getBrowserPrefs().getString("last_url", ""));
        assertTrue(a.getStringList("history").get(0).contains("a.example"));
        // Null error and request are accepted and still produce the load-failure toast.
        c.onReceivedError(web, null, null);
        assertEquals("网页加载失败，请稍后重试", toast());
        // A non-web scheme is consumed and reported with a toast instead of being opened.
        assertTrue(c.shouldOverrideUrlLoading(web, req("weixin://dl/x", null)));
        assertEquals("已拦截不兼容的外部链接", toast());
        assertTrue(c.shouldOverrideUrlLoading(web, req("intent://x#Intent;S.browser_fallback_url=https%3A%2F%2Fm.example%2F;end", null)));
        assertEquals("https://m.example/", shadowOf(web).getLastLoadedUrl());
        // A site rule that changes the tab stops the first start and loads the page again.
        a.getBrowserPrefs().edit().putString("site_profiles", "{\"r.example\":{\"javascript\":false}}").apply();
        c.onPageStarted(web, "https://r.example/", null);
        // The reload with the rule's settings is posted, so it needs the looper drained.
        idle();
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://r.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageLoadTimeoutEndsTheLoadAsAnError() {
        BrowserWebViewClient c = client(web);
        c.onPageStarted(web, "https://t.example/", null);
        long generation = a.loadGeneration;
        // Nothing has fired at 17 s, but it has by 18 s, so the timeout falls between those two
        // points.
        ShadowLooper.idleMainLooper(17, TimeUnit.SECONDS);
        assertFalse(a.loadFailed);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Firing bumps loadGeneration by exactly one; that is how a task armed earlier later sees
        // itself as out of date.
        assertEquals(generation + 1, a.loadGeneration);
        assertNull(a.pageLoadTimeout);
        assertTrue(a.loadFailed);
        assertEquals("网页加载失败，请稍后重试", toast());
        // One armed for an earlier load does nothing.
        new PageLoadTimeout(c, web, generation).run();
        assertEquals(generation + 1, a.loadGeneration);
    }

    @Test
    public void freshNavigationLandsAtTheSitesSavedPosition() {
        BrowserWebViewClient c = client(web);
        // An empty rule is enough to make the site's scroll position recorded.
        a.getBrowserPrefs().edit().putString("site_profiles", "{\"s.example\":{}}").apply();
        c.onPageStarted(web, "https://s.example/", null);
        c.onPageFinished(web, "https://s.example/");
        web.scrollTo(0, 300);
        // Leaving the host keeps its position in the rule; coming back lands there.
        c.onPageStarted(web, "https://o.example/", null);
        c.onPageFinished(web, "https://o.example/");
        c.onPageStarted(web, "https://s.example/", null);
        // Still 0 at start; the saved position is applied only after finish plus a delay that 1200
        // ms of fake time covers.
        assertEquals(0, web.getScrollY());
        c.onPageFinished(web, "https://s.example/");
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(300, web.getScrollY());
        assertEquals(300, a.getSiteProfiles().optJSONObject("s.example").optInt("canvas_y"));
    }

    @Test
    public void rendererLossRebuildsOnceThenOffersManualReload() {
        a.loadUrl("https://a.example/");
        // The first loss drops webTab at once; the rebuild comes 900 ms later and reloads the last
        // URL.
        client(web).onRenderProcessGone(web, null);
        assertNull(a.webTab);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        WebView second = (WebView) a.webTab.primary;
        assertEquals("https://a.example/", shadowOf(second).getLastLoadedUrl());
        // A loss in a tab no longer shown leaves the shown one alone.
        client(web).onRenderProcessGone(web, null);
        assertSame(second, a.webTab.primary);
        assertSame(a.browserController, a.contentContainer.getChildAt(0));
        // A second loss in a row shows a toast instead of rebuilding automatically, so no tab
        // exists after the same 900 ms.
        client(second).onRenderProcessGone(second, null);
        assertEquals("网页连续异常，已暂停自动重载", toast());
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(a.webTab);
        // The dead tab's client no longer moves the app.
        client(web).onPageStarted(web, "https://stale.example/", null);
        assertEquals("https://a.example/", a.currentUrl);
        // The manual reload button rebuilds the tab, loads the last URL and keeps the browser
        // controller on screen.
        click("重新加载网页");
        assertEquals("https://a.example/", shadowOf((WebView) a.webTab.primary).getLastLoadedUrl());
        assertSame(a.browserController, a.contentContainer.getChildAt(0));
    }

    @Test
    public void popupOpensInTabAndFullscreenVideoLeavesOnBack() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        msg.obj = transport;
        // The third argument is isUserGesture; a window request without a gesture is refused.
        assertFalse(chrome.onCreateWindow(web, false, false, msg));
        assertTrue(chrome.onCreateWindow(web, false, true, msg));
        WebView popup = transport.getWebView();
        // The popup's first navigation is moved into the main tab once the looper runs, and the
        // popup is destroyed.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "https://p.example/", null);
        idle();
        assertEquals("https://p.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        View video = new View(a);
        boolean[] hidden = {false};
        // Fullscreen video hides the ball and keeps the screen on; back press calls the hide
        // callback and undoes both.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, a.ballLayer.getVisibility());
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, a.getWindow().getAttributes().flags & keepOn);
        a.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, a.ballLayer.getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void sniffingKeepsLast30UniqueMediaUrls() {
        BrowserWebViewClient c = client(web);
        c.shouldInterceptRequest(web, req("https://a.example/page.html", Map.of()));
        // Thirty-one distinct URLs, 0 to 30, exceed the limit of 30, so 0.m3u8 is evicted and
        // 1.m3u8 is first.
        for (int i = 0; i < 31; i++) {
            c.shouldInterceptRequest(web, req("https://cdn.example/" + i + ".m3u8", Map.of("referer", "https://a.example/")));
        }
        // A repeat URL adds no entry but updates the existing one, still last at index 29, with
        // the new user agent.
        c.shouldInterceptRequest(web, req("https://cdn.example/30.m3u8", Map.of("User-Agent", "UA2")));
        idle();
        assertEquals(30, a.mediaList.size());
        assertEquals("https://cdn.example/1.m3u8", a.mediaList.get(0).url);
        assertEquals("UA2", a.mediaList.get(29).userAgent);
        a.setScreen(Screen.RESOURCES);
        assertNotNull(shown("30 个已识别的音视频资源"));
        a.getBrowserPrefs().edit().putBoolean("resource_sniff", false).apply();
        // With sniffing off, the new page clears the list and the mp4 that follows is not
        // recorded.
        c.onPageStarted(web, "https://b.example/", null);
        c.shouldInterceptRequest(web, req("https://cdn.example/new.mp4", Map.of()));
        idle();
        assertTrue(a.mediaList.isEmpty());
    }

    @Test
    public void pollingAndBridgeReportTheCurrentTabsMedia() {
        client(web).onPageFinished(web, "https://a.example/");
        idle();
        // onPageFinished injects a polling script that reports back through __owwMedia.onState.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("__owwMedia.onState"));
        MediaBridge bridge = (MediaBridge) shadowOf(web).getJavascriptInterface("__owwMedia");
        bridge.onState("1", "https://cdn.example/v.mp4", "video/mp4");
        bridge.onResource("https://cdn.example/v.mp4", "");
        // A bridge bound to a WebView other than the current tab is ignored, so only one entry
        // remains.
        new MediaBridge(a, new WebView(a)).onResource("https://cdn.example/old.mp4", "");
        idle();
        assertTrue(a.mediaPlaying);
        assertEquals(1, a.mediaList.size());
    }

    @Test
    public void downloadsRetryFailedAndHideCompleted() {
        shadowOf(web).getDownloadListener().onDownloadStart("https://f.example/get?id=1", "UA",
                "attachment; filename=a.zip", "application/zip", 10);
        ShadowDownloadManager sdm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadTask first = (DownloadTask) a.getDownloadRecords().get(0);
        // The title comes from the Content-Disposition filename, not from the URL path.
        assertEquals("a.zip", first.title);
        shadowOf(sdm.getRequest(first.id)).setStatus(DownloadManager.STATUS_FAILED);
        a.setScreen(Screen.DOWNLOADS);
        click("重试失败");
        assertEquals("已重试 1 个失败任务", toast());
        assertEquals(1, sdm.getRequestCount());
        // After the retry the record holds a new id, which is the one then marked as successful.
        long id = ((DownloadTask) a.getDownloadRecords().get(0)).id;
        shadowOf(sdm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        click("清理已完成");
        assertTrue(a.getHiddenDownloadIds().contains(Long.toString(id)));
        assertNotNull(shown("暂无下载任务"));
    }

    @Test
    public void ballDragClampedLongPressFullscreenTapPanel() {
        View ball = a.ballLayer.getChildAt(0);
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        // A drag far past the edges is clamped to the width of the root, minus the ball, minus 4
        // dp, horizontally, and to 8 dp from the top.
        touch(ball, MotionEvent.ACTION_MOVE, 5000, -5000);
        touch(ball, MotionEvent.ACTION_UP, 5000, -5000);
        int maxX = a.rootLayout.getWidth() - ball.getWidth() - a.dp(4);
        assertEquals(maxX, a.getBrowserPrefs().getInt("ball_x", -1));
        assertEquals(a.dp(8), a.getBrowserPrefs().getInt("ball_y", -1));

        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        // Holding for the long-press timeout switches the window to fullscreen without disabling
        // the browser.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        touch(ball, MotionEvent.ACTION_UP, 100, 100);
        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(full, a.getWindow().getAttributes().flags & full);
        assertFalse(a.browserDisabled);

        // A plain tap hides the ball layer while the panel is shown.
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ball, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.GONE, a.ballLayer.getVisibility());
        click("重置悬浮球位置");
        // The reset removes ball_x, so the default of -1 comes back.
        assertEquals(-1, a.getBrowserPrefs().getInt("ball_x", -1));
    }

    @Test
    public void panelZoomClampedUrlBoxPastesAndVisits() {
        View ball = a.ballLayer.getChildAt(0);
        ball.performClick();
        // From 100 % one + gives 110 %.
        click("+");
        assertNotNull(shown("110%"));
        // The label is the minus sign U+2212, not a hyphen. Six clicks ask for 50 %, but the zoom
        // stops at 60 % after the fifth.
        for (int i = 0; i < 6; i++) click("−");
        assertNotNull(shown("60%"));
        shadowOf(web).setCanGoBack(true);
        click("‹ 上一页");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(a.historyNavigation);
        // Reopens the panel, which the back action closed.
        ball.performClick();
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("u", "m.example/x"));
        click("粘贴");
        click("访问");
        assertEquals("https://m.example/x", shadowOf(web).getLastLoadedUrl());
        assertSame(a.browserController, a.contentContainer.getChildAt(0));
    }

    @Test
    public void cacheSizeOffUiThreadAndClearing() throws Exception {
        a.setScreen(Screen.SITE_DATA);
        // The cache size is computed off the main thread, so the test polls in real time, up to
        // 100 × 20 ms = 2 s, draining the looper each round.
        for (int i = 0; i < 100 && shown("内核共享缓存") == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(shown("内核共享缓存"));
        click("清理缓存");
        assertEquals("网页缓存已清空", toast());
    }
}

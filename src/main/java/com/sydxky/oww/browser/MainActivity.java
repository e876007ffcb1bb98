/*
 * Runs a browser inside a single activity. The root frame holds a content container and a layer
 * for the floating ball above it, and there is one WebView tab. Non-browser screens are rebuilt on
 * every visit: `Screen.build` fills a fresh card inside a scroll view, and a back stack records
 * the way back to the browser. When the browser screen shows, the tab's `BrowserController` is
 * attached again. Settings, lists, per-host site rules and download state live in
 * SharedPreferences as strings or JSON, and downloads go through DownloadManager. Cloud login,
 * Pro, sync and pairing go through `AuthSessionManager` requests whose replies reach callbacks on
 * the main handler. Poll ids and generation counters make stale delayed work do nothing.
 */
package com.sydxky.oww.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.hash.Hashing;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sydxky.oww.browser.auth.AuthActivity;

import unnamed.ActionClickListener;
import unnamed.AuthSessionManager;
import unnamed.BallController;
import unnamed.BrowserController;
import unnamed.CallbackTask;
import unnamed.DialogShowListener;
import unnamed.DownloadBridge;
import unnamed.DownloadEntry;
import unnamed.DownloadRecorder;
import unnamed.DownloadTask;
import unnamed.FloatingBallTouchListener;
import unnamed.MediaHolder;
import unnamed.MenuClickListener;
import unnamed.PurchaseResultCallback;
import unnamed.RunnableTask;
import unnamed.Screen;
import unnamed.SearchEngine;
import unnamed.Shortcut;
import unnamed.StatusCallback;
import unnamed.SyncCallback;
import unnamed.UserSession;

/** The browser: a shell of three frames, one WebView tab, and screens built in code. */
public class MainActivity extends Activity {
    public static final int COLOR_BLACK = 0xFF000000;
    public static final int COLOR_ON = 0xFF4CAF50;
    public static final int COLOR_OFF = 0xFF9E9E9E;
    public static final int COLOR_MUTED = 0xFF7F8FA6;
    public static final int COLOR_TEXT = 0xFFE8E8E8;
    public static final int CARD_COLOR = 0xFF1C1F24;
    public static final int TITLE_COLOR = 0xFFFFFFFF;
    public static final int ACCENT_COLOR = 0xFF3D8BFF;
    public static final int RESOURCE_ACCENT_COLOR = 0xFF26A69A;
    public static final int PRO_ACCENT_COLOR = 0xFFFFB300;
    public static final int CARD_ACCENT_COLOR = 0xFFFF7043;

    /**
     * Matches a media extension only when it ends the URL or comes right before `?` or `#`,
     * ignoring case. So "a.mp4?x=1" matches while "a.mp4x" does not.
     */
    static final Pattern MEDIA_EXT = Pattern.compile("\\.(m3u8|mp4|m4s|cmfv|cmfa|mpd|webm|mov|mp3|m4a|aac|flac)(?:[?#]|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Used as the agent string in desktop mode, unless the current host's rule sets its own
     * `user_agent`.
     */
    static final String DESKTOP_UA = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    public SharedPreferences prefs;
    public SharedPreferences proPrefs;
    public Handler mainHandler;
    public FrameLayout rootLayout;
    public FrameLayout contentContainer;
    public FrameLayout ballLayer;
    public TextView ball;
    /**
     * True on screens whose smallest width is under 240dp; many builders below then choose smaller
     * text sizes.
     */
    public boolean isCompact;
    // Round or large screens: wider insets.
    public boolean isTablet;

    /**
     * Screens to go back to, most recent on top. Showing the browser empties it, and back from a
     * screen with an empty stack closes the activity.
     */
    public final ArrayDeque<Screen> backStack = new ArrayDeque<>();
    /**
     * The screen being shown; render and the back logic compare against it to decide whether the
     * WebView should run.
     */
    public Screen currentPage = Screen.BROWSER;
    /**
     * Reset to false by every render. While true, back returns to the browser, and `onResume` and
     * `hideCustomView` leave the page paused and the ball hidden.
     */
    public boolean browserDisabled;

    public MediaHolder webTab;
    public BrowserController browserController;
    public WebView activeWebView;
    /**
     * The URL last asked for, already resolved by `resolveInput`; site rules, reader mode and sync
     * all read the host from it.
     */
    public String currentUrl = "";
    public boolean desktopMode;
    public boolean historyNavigation;
    public boolean restoreScroll;
    /**
     * Captured by `scheduleRetries`; a canvas retry whose captured value no longer equals this
     * field does nothing.
     */
    public long navigationGeneration;
    public long loadGeneration;
    public Runnable pageLoadTimeout;
    public String siteRuleRestartUrl = "";
    public String gameReturnUrl = "";
    public boolean loadFailed;
    public long lastRendererLossTime;
    public boolean readerMode;
    public boolean reloadOnReturn;
    /**
     * Holds the normalized host whose rules were last applied, not a full URL. An empty value
     * forces the next `applySiteSettings` call to apply again.
     */
    public String activeSiteUrl = "";

    /**
     * The page's fullscreen view while one is shown; `onBackPressed` and `hideCustomView` use
     * non-null as the sign that fullscreen is active.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public FrameLayout fullscreenContainer;

    public BallController ballController;
    public boolean ballMoving;
    public boolean ballLongPressed;
    public float dragStartX;
    public float dragStartY;
    public float ballStartX;
    public float ballStartY;

    public final ArrayList<DownloadEntry> mediaList = new ArrayList<>();
    public String mediaSrc = "";
    public boolean mediaPlaying;
    /**
     * Download ids that have already had their automatic retry, including ids created by a retry,
     * so each failed download is retried automatically at most once.
     */
    final Set<Long> autoRetried = new HashSet<>();

    // Cloud state shown or reset by the screens; the cloud members below fill it.
    public boolean cloudBusy;
    public long cloudGeneration;
    public boolean purchaseCheckPending;
    public long purchasePollId;
    public int paymentCheckCount;
    public TextView statusText;
    public TextView pairingStatus;
    public String payUrl;
    public String cachedHomeKey;
    public String pendingUrl;
    public Object cachedSnapshot;

    /**
     * Builds the shell before anything loads: the layers first, then the tab, then the first
     * screen, and finally the saved or home URL. The last visited URL is resolved again by
     * `loadUrl`, so an empty saved value leads to the homepage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("browser", 0);
        proPrefs = getSharedPreferences("pro", 0);
        mainHandler = new Handler(Looper.getMainLooper());
        Configuration config = getResources().getConfiguration();
        // Round screens and those at least 600dp wide count as tablet; they get wider side padding
        // and a ball further from the right edge.
        isCompact = config.smallestScreenWidthDp < 240;
        isTablet = config.isScreenRound() || config.smallestScreenWidthDp >= 600;
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(COLOR_BLACK);
        contentContainer = new FrameLayout(this);
        rootLayout.addView(contentContainer, new FrameLayout.LayoutParams(-1, -1));
        ballLayer = new FrameLayout(this);
        // The ball is a 44dp label with half-transparent rounded corners of 22dp, which makes it a
        // circle. Touch and click are handled by the listener classes with codes 1 and 25.
        ball = createLabel("◎", TITLE_COLOR, 20, true);
        ball.setGravity(Gravity.CENTER);
        ball.setContentDescription("网页助手");
        ball.setBackground(round(0xCC3D8BFF, dp(22)));
        ball.setOnTouchListener(new FloatingBallTouchListener(this, 1));
        ball.setOnClickListener(new ActionClickListener(this, 25));
        ballLayer.addView(ball, new FrameLayout.LayoutParams(dp(44), dp(44)));
        rootLayout.addView(ballLayer, new FrameLayout.LayoutParams(-1, -1));
        // Places the ball from the saved `ball_x`/`ball_y`, or at the default spot on the right
        // edge at half the screen height.
        positionBall();
        setContentView(rootLayout);
        // Before the first run `last_url` is absent, so the homepage is used.
        currentUrl = prefs.getString("last_url", homepage());
        createTab();
        // On first use the navigator is shown in place of the page; `setScreen` pushes BROWSER
        // under it, so back from there returns to the page.
        setScreen(prefs.getBoolean("welcome_seen", false) ? Screen.BROWSER : Screen.NAVIGATOR);
        loadUrl(currentUrl);
    }

    /**
     * Resumes the WebView only while the page is really on screen. A screen built over it, or a
     * disabled browser, keeps it paused as render left it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentPage == Screen.BROWSER && !browserDisabled && webTab != null) {
            ((WebView) webTab.primary).onResume();
        }
    }

    /**
     * Pauses the tab on every pause, whatever screen is shown; pausing an already-paused view is
     * harmless.
     */
    @Override
    protected void onPause() {
        if (webTab != null) {
            ((WebView) webTab.primary).onPause();
        }
        super.onPause();
    }

    /**
     * Drops every pending handler task first, including the sync debounce, canvas retries and
     * pairing polls, so none of them runs against the destroyed WebView.
     */
    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (webTab != null) {
            ((WebView) webTab.primary).destroy();
            webTab = null;
        }
        super.onDestroy();
    }

    /**
     * Back is handled in priority order: leave fullscreen, leave a disabled browser, pop a built
     * screen, go back in page history, and only then move to the navigator.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            hideCustomView();
        } else if (browserDisabled) {
            returnToBrowser();
        } else if (currentPage != Screen.BROWSER) {
            // An empty back stack means nothing is left to return to, so the activity closes.
            if (!popScreen()) {
                finish();
            }
        } else if (webTab != null && ((WebView) webTab.primary).canGoBack()) {
            // Lets the page-load code know that this navigation came from history and was not a
            // new load.
            historyNavigation = true;
            ((WebView) webTab.primary).goBack();
        } else {
            // No history: the navigator leads to every screen, and back from it closes the app.
            setScreen(Screen.NAVIGATOR);
            // Clears the BROWSER entry that `setScreen` just pushed, so the next back press from
            // the navigator finds an empty stack and finishes.
            backStack.clear();
        }
    }

    // ---- screens ----

    public void setScreen(Screen screen) {
        // BROWSER is the root, so going there empties the stack. Asking for the screen already
        // shown pushes nothing, which keeps one back press per real change.
        if (screen == Screen.BROWSER) {
            backStack.clear();
        } else if (currentPage != screen) {
            backStack.push(currentPage);
        }
        currentPage = screen;
        render(screen);
    }

    /**
     * Returns false when the stack is empty so the caller can decide to close. Otherwise it shows
     * the previous screen without pushing anything.
     */
    public boolean popScreen() {
        if (backStack.isEmpty()) {
            return false;
        }
        currentPage = backStack.pop();
        render(currentPage);
        return true;
    }

    public void returnToBrowser() {
        setScreen(Screen.BROWSER);
    }

    /**
     * Rebuilds the current screen from scratch; the argument is never read.
     */
    public void refreshUi(Object unused) {
        render(currentPage);
    }

    /**
     * Clears the status labels that belonged to the screen being replaced, so late replies cannot
     * write into views that are gone.
     */
    public void resetState() {
        statusText = null;
        pairingStatus = null;
        // Bumping the poll id makes a purchase reply still in flight stale.
        purchasePollId++;
    }

    /**
     * Every render resets per-screen state and re-enables the browser. A non-browser screen pauses
     * the tab, hides the ball and builds a new card, so nothing from the previous build survives.
     */
    void render(Screen screen) {
        resetState();
        browserDisabled = false;
        if (screen == Screen.BROWSER) {
            showBrowser();
            return;
        }
        // Keeps the page's scripts and media quiet while another screen covers it.
        if (webTab != null) {
            ((WebView) webTab.primary).onPause();
        }
        ballLayer.setVisibility(View.GONE);
        contentContainer.removeAllViews();
        LinearLayout card = createCardLayout();
        // The screen fills the card itself; the card is wrapped in a scroll view afterwards, so
        // builders never need to scroll.
        screen.build(this, card);
        contentContainer.addView(wrapInScrollView(card, isTablet ? dp(30) : dp(14)));
    }

    /**
     * Recreates the tab when it was dropped, for example by `onDestroy`, and loads `currentUrl`
     * into it. Then it attaches the controller, resumes the view and shows the ball when
     * `web_helper` is on, which is the default.
     */
    void showBrowser() {
        if (webTab == null) {
            createTab();
            ((WebView) webTab.primary).loadUrl(currentUrl);
        }
        contentContainer.removeAllViews();
        // A view can have only one parent, so the controller is first detached from wherever it
        // was last added; otherwise `addView` would throw.
        if (browserController.getParent() instanceof ViewGroup) {
            ((ViewGroup) browserController.getParent()).removeView(browserController);
        }
        contentContainer.addView(browserController, new FrameLayout.LayoutParams(-1, -1));
        WebView view = (WebView) webTab.primary;
        view.onResume();
        ballLayer.setVisibility(prefs.getBoolean("web_helper", true) ? View.VISIBLE : View.GONE);
        // Settings changed while away from the page take effect with one reload.
        if (reloadOnReturn) {
            reloadOnReturn = false;
            view.reload();
        }
    }

    // ---- tab ----

    public void createTab() {
        // A new tab also needs a new controller bound to its WebView. Clearing `activeSiteUrl`
        // makes the first `applySiteSettings` call on the new tab apply its rules.
        webTab = new MediaHolder(this, 13);
        browserController = new BrowserController(this, (WebView) webTab.primary);
        activeSiteUrl = "";
    }

    /**
     * Null when there is no tab, so callers must check before using the view.
     */
    public WebView webView() {
        return webTab == null ? null : (WebView) webTab.primary;
    }

    /**
     * The user's home address, or a built-in default when none is saved.
     */
    public String homepage() {
        return prefs.getString("homepage", "https://www.baidu.com");
    }

    /**
     * Resolves typed input into a URL, recreates the tab when needed, and then loads. The field
     * holds the resolved URL even before the page starts.
     */
    public void loadUrl(String url) {
        currentUrl = resolveInput(url);
        if (webTab == null) {
            // After a render loss: a fresh tab, shown at once when the page is on screen.
            createTab();
            if (currentPage == Screen.BROWSER && !browserDisabled) {
                showBrowser();
            }
        }
        ((WebView) webTab.primary).loadUrl(currentUrl);
    }

    /**
     * Loads the URL as given, without `resolveInput` and without changing `currentUrl`.
     */
    public void loadUrlInTab(MediaHolder tab, String url) {
        ((WebView) tab.primary).loadUrl(url);
    }

    public String resolveInput(String input) {
        String text = input == null ? "" : input.trim();
        if (text.isEmpty()) {
            return homepage();
        }
        // Explicit schemes pass through untouched, so typed javascript: or data: text is loaded as
        // written.
        if (text.contains("://") || text.startsWith("about:") || text.startsWith("javascript:") || text.startsWith("data:")) {
            return text;
        }
        if (!text.contains(" ") && text.indexOf('.') > 0) {
            return "https://" + text;
        }
        // A search with the chosen engine (the first one if the name is unknown).
        ArrayList<SearchEngine> engines = loadSearchEngines();
        // `loadSearchEngines` never returns an empty list, so index 0 always exists. If several
        // engines share the chosen name, the last one wins.
        String template = engines.get(0).url;
        for (SearchEngine engine : engines) {
            if (engine.name.equals(prefs.getString("search_engine", "百度"))) {
                template = engine.url;
            }
        }
        // The query is URL-encoded and put in place of every `%s`. "a b" under a template ending
        // in ?wd=%s yields ?wd=a%20b.
        return template.replace("%s", Uri.encode(text));
    }

    /**
     * The current host's non-blank `user_agent` rule takes precedence over both the desktop and
     * the system default agents.
     */
    public String buildUserAgent(boolean desktop) {
        JSONObject site = getSiteSettings(currentUrl);
        String custom = site == null ? "" : site.optString("user_agent", "").trim();
        if (!custom.isEmpty()) {
            return custom;
        }
        return desktop ? DESKTOP_UA : WebSettings.getDefaultUserAgent(this);
    }

    /**
     * Only turning desktop on touches the loaded page: its viewport meta, if present, is set to
     * 1024 wide. Turning it off leaves the current page as it is until it loads again.
     */
    public void applyDesktopMode(boolean desktop) {
        desktopMode = desktop;
        WebView view = webView();
        if (view != null && desktop) {
            view.evaluateJavascript("(function(){var m=document.querySelector('meta[name=\"viewport\"]');if(m)m.content='width=1024';})();", null);
        }
    }

    /**
     * Forgets the reader text and the media state of the previous page.
     */
    public void resetWebView() {
        readerText = null;
        updateMediaState("", "", false);
    }

    public void setActiveWebView(WebView view) {
        // One polling chain per WebView: a second page finish on the same view adds none.
        if (activeWebView == view) {
            return;
        }
        activeWebView = view;
        scheduleWebViewUpdate(view, 0L);
    }

    /**
     * Posts RunnableTask code 8 for the view after the delay; with 0 it runs on the next main-loop
     * pass.
     */
    public void scheduleWebViewUpdate(WebView view, long delayMs) {
        mainHandler.postDelayed(new RunnableTask(this, view, 8), delayMs);
    }

    /**
     * False when there is no active network or it is not connected.
     */
    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Leaves fullscreen in order: remove the container, tell the page through its callback, drop
     * the references, let the screen sleep again, and restore the ball only if it should be
     * visible.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        // The container is removed only while it still has a parent, so calling this twice does
        // not fail.
        if (fullscreenContainer != null && fullscreenContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullscreenContainer.getParent()).removeView(fullscreenContainer);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customView = null;
        customViewCallback = null;
        fullscreenContainer = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The ball comes back only when the page is on screen and the helper setting is on,
        // matching what `showBrowser` would do.
        if (currentPage == Screen.BROWSER && !browserDisabled && prefs.getBoolean("web_helper", true)) {
            ballLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the gesture tutorial as seen and shows the gesture hint once as a toast.
     */
    public void showGestureHelp() {
        prefs.edit().putBoolean("gesture_tutorial_seen_v2", true).apply();
        showToast("点按悬浮球打开网页助手，长按全屏");
    }

    // ---- reader ----

    // Returns the page's main text: the longest article/main block, else the body.
    public static final String READER_SCRIPT = "(function(){var best=document.body,len=0;"
            + "document.querySelectorAll('article,main,[role=main],#content,.content').forEach(function(n){"
            + "var l=(n.innerText||'').length;if(l>len){len=l;best=n;}});"
            + "return (document.title||'')+'\\n'+((best&&best.innerText)||'');})()";

    /**
     * The raw script result of the last reader extraction; while it is set and reader mode is on,
     * toggling on reuses it instead of loading the page again.
     */
    public String readerText;

    // Reader mode reads the page in a throwaway WebView (scripts on, the tab untouched); its text
    // comes back through CallbackTask 5 to applyReaderText.
    public void toggleReaderMode(boolean on, boolean announce) {
        // The tab is captured now, so an extraction that finishes later still targets the tab that
        // asked for it.
        MediaHolder tab = webTab;
        if (tab == null) {
            return;
        }
        // Leaving reader mode reloads the tab, because the page body was overwritten and only a
        // fresh load brings it back.
        if (!on) {
            readerMode = false;
            readerText = null;
            ((WebView) tab.primary).reload();
        } else if (readerMode && readerText != null) {
            // Reader mode is already on with text in hand, so the text is applied again with no
            // second load.
            applyReaderText(tab, readerText);
        } else {
            readerMode = true;
            // The scratch view loads `currentUrl` again in its own WebView, so the visible tab
            // keeps its page until the text replaces its body.
            WebView scratch = new WebView(this);
            scratch.getSettings().setJavaScriptEnabled(true);
            scratch.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.evaluateJavascript(READER_SCRIPT, value -> mainHandler.post(new CallbackTask(tab, value, view, 5)));
                }
            });
            scratch.loadUrl(currentUrl);
        }
        if (announce) {
            showToast(on ? "阅读模式已开启" : "阅读模式已关闭");
        }
    }

    // Replaces the tab's page body with the text, dark or light by reader_dark.
    public void applyReaderText(MediaHolder tab, String result) {
        // The mode may have been switched off while the scratch page was loading; a late result is
        // then ignored.
        if (!readerMode) {
            return;
        }
        String text = result;
        // `evaluateJavascript` returns the script value as a JSON literal. Wrapping it in brackets
        // lets JSONArray parse it back into a plain string. If that parse fails, the raw text is
        // used.
        try {
            text = new JSONArray("[" + result + "]").optString(0, "");
        } catch (Exception ignored) {
        }
        // The raw result is kept, not the decoded text, so a later apply decodes it the same way.
        readerText = result;
        // The text is HTML-escaped and the markup is turned into a quoted JS string, so page text
        // cannot break out of the new div or the script. `pre-line` keeps the newline between
        // title and text.
        String colors = prefs.getBoolean("reader_dark", false) ? "background:#000;color:#ddd" : "background:#fff;color:#222";
        String html = "<div style=\"white-space:pre-line;padding:12px;font-size:17px;line-height:1.7;" + colors + "\">"
                + TextUtils.htmlEncode(text) + "</div>";
        ((WebView) tab.primary).evaluateJavascript("document.body.innerHTML=" + JSONObject.quote(html)
                + ";document.body.style.cssText=" + JSONObject.quote(colors) + ";scrollTo(0,0);", null);
    }

    // ---- site rules ----

    public JSONObject getSiteProfiles() {
        // Site rules are one JSON object in `site_profiles`, keyed by lowercase host. Missing or
        // corrupt data reads as no rules at all.
        try {
            return new JSONObject(prefs.getString("site_profiles", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Null for URLs without a host, such as about: or data: pages, and for hosts that have no
     * rule.
     */
    public JSONObject getSiteSettings(String url) {
        String host = normalizeHost(url);
        return host.isEmpty() ? null : getSiteProfiles().optJSONObject(host);
    }

    /**
     * A site value overrides the global default only when the rule has the key. A rule that lacks
     * the key falls back to `dflt`.
     */
    public boolean isSiteFeatureEnabled(String url, String key, boolean dflt) {
        JSONObject site = getSiteSettings(url);
        return site != null && site.has(key) ? site.optBoolean(key, dflt) : dflt;
    }

    // Applies the rules of url's host (or the global settings) to the tab once per host; true
    // when a setting changed, so the page must load again to see it.
    public boolean applySiteSettings(String url) {
        String host = normalizeHost(url);
        // Applying once per host keeps in-site navigation from resetting settings the user has
        // just changed on the page.
        if (webTab == null || host.equals(activeSiteUrl)) {
            return false;
        }
        activeSiteUrl = host;
        WebSettings settings = ((WebView) webTab.primary).getSettings();
        boolean javascript = isSiteFeatureEnabled(url, "javascript", prefs.getBoolean("javascript", true));
        boolean desktop = isSiteFeatureEnabled(url, "desktop", prefs.getBoolean("desktop", false));
        boolean autoplay = isSiteFeatureEnabled(url, "media_autoplay", prefs.getBoolean("media_autoplay", true));
        String oldAgent = settings.getUserAgentString();
        // JS counts as changed when it differs from the wanted value. Autoplay counts as changed
        // when the current gesture requirement equals `autoplay`: the setting must end up as its
        // opposite. For example, it requires a gesture while autoplay is wanted.
        boolean changed = settings.getJavaScriptEnabled() != javascript || settings.getMediaPlaybackRequiresUserGesture() == autoplay;
        settings.setJavaScriptEnabled(javascript);
        settings.setMediaPlaybackRequiresUserGesture(!autoplay);
        webTab.setDesktopMode(desktop);
        // If the agent string differs after `setDesktopMode`, the page was loaded with the old
        // agent and must load again.
        changed |= !TextUtils.equals(oldAgent, settings.getUserAgentString());
        desktopMode = desktop;
        JSONObject site = getSiteSettings(url);
        if (browserController != null) {
            // Hosts without a rule go back to 100% zoom, so a previous host's zoom does not carry
            // over.
            browserController.setZoomPercent(site == null ? 100 : site.optInt("zoom_percent", 100));
        }
        return changed;
    }

    // Keeps the canvas position of a host that has a rule, and with withFlags the tab's
    // switches too, so the rule follows what the user changed.
    public void saveSiteProfile(String url, boolean withFlags) {
        JSONObject all = getSiteProfiles();
        JSONObject site = all.optJSONObject(normalizeHost(url));
        WebView view = webView();
        // Only hosts that already have a rule are saved. Browsing a host without one never creates
        // a rule.
        if (site == null || view == null) {
            return;
        }
        try {
            site.put("canvas_x", view.getScrollX()).put("canvas_y", view.getScrollY());
            if (withFlags) {
                WebSettings settings = view.getSettings();
                site.put("desktop", desktopMode).put("javascript", settings.getJavaScriptEnabled())
                        .put("media_autoplay", !settings.getMediaPlaybackRequiresUserGesture());
            }
            // The whole profile map is written back, because `site` is an object inside `all` and
            // was edited in place.
            prefs.edit().putString("site_profiles", all.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    public void saveCurrentSiteProfile(boolean withFlags) {
        saveSiteProfile(currentUrl, withFlags);
    }

    // host "" drops every rule; the tab goes back to the global settings.
    public void resetSiteRules(String host, String message, boolean refresh) {
        JSONObject all = getSiteProfiles();
        if (host.isEmpty()) {
            all = new JSONObject();
        } else {
            all.remove(host);
        }
        prefs.edit().putString("site_profiles", all.toString()).apply();
        // Clearing the applied host forces the next call to apply again, so the tab picks up the
        // global settings or the remaining rule at once.
        activeSiteUrl = "";
        applySiteSettings(currentUrl);
        // Rule changes are part of the synced documents, so a debounced cloud push is scheduled.
        scheduleSyncSave();
        showToast(message);
        // Only the site-rules list is re-rendered; another screen that is showing is left
        // untouched.
        if (refresh && currentPage == Screen.SITE_PROFILES) {
            render(currentPage);
        }
    }

    /**
     * Edits one host's rule: zoom, user agent and four switches, each starting from the rule or,
     * when the rule lacks it, the global setting.
     */
    public void showSiteRuleDialog(String host) {
        if (host.isEmpty()) {
            showToast("当前网页没有可设置的网站");
            return;
        }
        JSONObject site = getSiteProfiles().optJSONObject(host);
        EditText zoom = createEditText("缩放 %（60-100000）", site == null ? "100" : String.valueOf(site.optInt("zoom_percent", 100)));
        zoom.setInputType(InputType.TYPE_CLASS_NUMBER);
        EditText agent = createEditText("自定义 UA（可留空）", site == null ? "" : site.optString("user_agent", ""));
        // Each switch lives in a one-element array. The multi-choice lambda writes into that cell,
        // and the show listener receives the same cells, so it reads the final choices.
        boolean[][] flags = new boolean[4][1];
        String[] keys = {"desktop", "javascript", "media_autoplay", "resource_sniff"};
        boolean[] checked = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // The global defaults are off for desktop (index 0) and on for the other three,
            // matching the defaults used in `applySiteSettings`.
            boolean global = prefs.getBoolean(keys[i], i != 0);
            checked[i] = flags[i][0] = site == null ? global : site.optBoolean(keys[i], global);
        }
        LinearLayout box = createCardLayout();
        box.setPadding(dp(16), dp(4), dp(16), 0);
        box.addView(zoom);
        box.addView(agent);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(host).setView(box)
                .setMultiChoiceItems(new String[] {"桌面模式", "JavaScript", "自动播放", "资源嗅探"}, checked,
                        (d, which, on) -> flags[which][0] = on)
                .setNegativeButton("取消", null).setPositiveButton("保存", null).create();
        // No listener is set on the save button itself; the show listener gets the fields, host,
        // existing rule and switch cells.
        dialog.setOnShowListener(new DialogShowListener(dialog, zoom, agent, this, host, site, flags[0], flags[1], flags[2], flags[3]));
        dialog.show();
    }

    // ---- lists ----

    public SharedPreferences getBrowserPrefs() {
        return prefs;
    }

    /**
     * The preferences file named "pro", which holds the sync revision and the pairing code.
     */
    public SharedPreferences getProPrefs() {
        return proPrefs;
    }

    /**
     * Reads a newline-separated list. Blank lines are dropped, so an absent key, which reads as
     * "", gives an empty list.
     */
    public List<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        for (String line : prefs.getString(key, "").split("\n")) {
            if (!line.trim().isEmpty()) {
                list.add(line);
            }
        }
        return list;
    }

    // Newest first, one entry per URL, at most max entries.
    public void saveRecentEntry(String key, String title, String url, int max) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> lines = new ArrayList<>();
        try {
            lines.add(new JSONObject().put("title", title).put("url", url).put("time", System.currentTimeMillis()).toString());
        } catch (Exception e) {
            return;
        }
        for (String line : getStringList(key)) {
            // With max 3, the new entry is followed by up to two older lines whose url differs. A
            // line with the same URL is dropped, which moves that URL to the top.
            if (lines.size() < max && !url.equals(entry(line).optString("url"))) {
                lines.add(line);
            }
        }
        prefs.edit().putString(key, TextUtils.join("\n", lines)).apply();
    }

    /**
     * An unparseable line becomes an empty object, so `optString("url")` on it is "" and never
     * matches a real URL.
     */
    public static JSONObject entry(String line) {
        try {
            return new JSONObject(line);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    // Search engines and shortcuts are stored as JSON arrays of {name, url}.
    ArrayList<String[]> pairs(String key) {
        ArrayList<String[]> pairs = new ArrayList<>();
        // On malformed JSON, the pairs read before the error are kept and the rest are skipped.
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                pairs.add(new String[] {array.getJSONObject(i).optString("name"), array.getJSONObject(i).optString("url")});
            }
        } catch (Exception ignored) {
        }
        return pairs;
    }

    /**
     * Writes `{name, url}` objects in list order. A failure part way still saves the items added
     * before it.
     */
    void putPairs(String key, ArrayList<String[]> pairs) {
        JSONArray array = new JSONArray();
        try {
            for (String[] pair : pairs) {
                array.put(new JSONObject().put("name", pair[0]).put("url", pair[1]));
            }
        } catch (Exception ignored) {
        }
        prefs.edit().putString(key, array.toString()).apply();
    }

    /**
     * Engines come from `search_engines`. If none are stored, a single built-in engine is
     * returned, so the list is never empty.
     */
    public ArrayList<SearchEngine> loadSearchEngines() {
        ArrayList<SearchEngine> engines = new ArrayList<>();
        for (String[] pair : pairs("search_engines")) {
            engines.add(new SearchEngine(pair[0], pair[1]));
        }
        if (engines.isEmpty()) {
            engines.add(new SearchEngine("百度", "https://www.baidu.com/s?wd=%s"));
        }
        return engines;
    }

    public void saveSearchEngines(ArrayList<SearchEngine> engines) {
        ArrayList<String[]> pairs = new ArrayList<>();
        for (SearchEngine e : engines) {
            pairs.add(new String[] {e.name, e.url});
        }
        putPairs("search_engines", pairs);
    }

    public ArrayList<Shortcut> loadShortcuts() {
        ArrayList<Shortcut> shortcuts = new ArrayList<>();
        for (String[] pair : pairs("shortcuts")) {
            shortcuts.add(new Shortcut(pair[0], pair[1]));
        }
        // The defaults appear only while the key has never been written. Once the user saves, even
        // an empty list, no defaults are added.
        if (!prefs.contains("shortcuts")) {
            shortcuts.add(new Shortcut("百度", "https://www.baidu.com"));
            shortcuts.add(new Shortcut("4399小游戏", "https://www.4399.com"));
        }
        return shortcuts;
    }

    public void saveShortcuts(ArrayList<Shortcut> shortcuts) {
        ArrayList<String[]> pairs = new ArrayList<>();
        for (Shortcut s : shortcuts) {
            pairs.add(new String[] {s.name, s.url});
        }
        putPairs("shortcuts", pairs);
    }

    // ---- media and downloads ----

    // Called on WebView threads; the list itself is only touched on the main thread.
    public void offerResourceSniff(String url, String referer, String userAgent, String cookies, String mimeType) {
        // Only media types or media-looking URLs are offered, and only while sniffing is on for
        // the current page's host, or globally when the host has no setting.
        if (isMediaResource(url, mimeType)
                && isSiteFeatureEnabled(currentUrl, "resource_sniff", prefs.getBoolean("resource_sniff", true))) {
            // The recorder runs on the main thread, where `mediaList` is kept.
            mainHandler.post(new DownloadRecorder(this, url, referer, userAgent, cookies, mimeType));
        }
    }

    /**
     * Only the source and playing flag are stored; the type argument is not kept.
     */
    public void updateMediaState(String src, String type, boolean playing) {
        mediaSrc = src;
        mediaPlaying = playing;
    }

    DownloadManager downloads() {
        return (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // DownloadManager rows, minus those hidden by "清理已完成".
    public ArrayList getDownloadRecords() {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        Set<String> hidden = getHiddenDownloadIds();
        // The cursor is closed by try-with-resources. A null cursor skips the loop, and a runtime
        // error returns the rows read so far.
        try (Cursor c = downloads().query(new DownloadManager.Query())) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                // Hidden ids are stored as decimal strings, so the row id is compared in that
                // form.
                if (!hidden.contains(Long.toString(id))) {
                    tasks.add(new DownloadTask(id, c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                            column(c, DownloadManager.COLUMN_TITLE), column(c, DownloadManager.COLUMN_URI)));
                }
            }
        } catch (RuntimeException ignored) {
        }
        return tasks;
    }

    /**
     * Gives "" for a missing column or a null value, so callers never see null.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        String value = index < 0 ? null : c.getString(index);
        return value == null ? "" : value;
    }

    /**
     * Returns a copy, because the set returned by `getStringSet` must not be modified in place.
     */
    public Set<String> getHiddenDownloadIds() {
        return new HashSet<>(prefs.getStringSet("hidden_download_ids", new HashSet<>()));
    }

    // Enqueues the URL again in place of the failed row; an automatic retry happens once per row.
    public boolean retryDownloadTask(DownloadTask task, boolean auto) {
        // For an automatic retry, `add` returns false when the id was already there, so each row
        // is auto-retried at most once. Rows without a URL cannot be enqueued again.
        if ((auto && !autoRetried.add(task.id)) || TextUtils.isEmpty(task.url)) {
            return false;
        }
        // The new request carries the URL's current cookies. A negative id means it was not
        // enqueued, and the failed row is then kept.
        long id = DownloadBridge.enqueue(this, task.url, "", "", getCookies(task.url), null, null);
        if (id < 0) {
            return false;
        }
        // The old row is removed only after the new one exists, so the download list never loses
        // both.
        downloads().remove(task.id);
        // The replacement row is marked too, so if it also fails it will not be retried
        // automatically.
        autoRetried.add(id);
        return true;
    }

    /**
     * Rebuilds the downloads screen only while it is showing.
     */
    public void refreshDownloadList() {
        if (currentPage == Screen.DOWNLOADS) {
            render(Screen.DOWNLOADS);
        }
    }

    public void showCacheSize(TextView label) {
        label.setText("正在计算缓存大小…");
        // The size is computed on a new thread from the cache directory; the label shows the
        // waiting text until then.
        new Thread(new CallbackTask(this, getCacheDir(), label, 4)).start();
    }

    // Any WebView clears the cache all pages share; a throwaway one does it and is destroyed.
    public void clearWebCache(TextView label) {
        // `clearCache(true)` also deletes files on disk, not only the memory cache.
        WebView scratch = new WebView(this);
        scratch.clearCache(true);
        // The follow-up is posted to the main loop with the scratch view and a label task, so it
        // runs after this call returns.
        mainHandler.post(new RunnableTask(scratch, new RunnableTask(this, label, 10), 11));
    }

    // ---- ball ----

    public void cancelPendingTask() {
        // Removes any pending run of the ball controller from the main handler.
        if (ballController != null) {
            mainHandler.removeCallbacks(ballController);
        }
    }

    /**
     * Forgetting the saved coordinates makes `positionBall` fall back to the default spot.
     */
    public void resetBallPosition() {
        prefs.edit().remove("ball_x").remove("ball_y").apply();
        positionBall();
    }

    void positionBall() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // By default the ball sits 50dp (60dp on tablets) in from the right edge and halfway down.
        // Saved pixel coordinates override both.
        ball.setX(prefs.getInt("ball_x", width - dp(isTablet ? 60 : 50)));
        ball.setY(prefs.getInt("ball_y", height / 2));
    }

    // ---- messages ----

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast offers only two lengths. 3000 ms maps to LENGTH_LONG and 2000 ms to LENGTH_SHORT, and
     * the position flag is not applied.
     */
    public void showToast(long durationMs, String message, boolean top) {
        Toast.makeText(this, message, durationMs > 2500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts plain text on the clipboard and confirms with a short toast.
     */
    public void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        showToast("已复制");
    }

    /**
     * The report checks only the scheme of `currentUrl`, the tab's JavaScript setting and the
     * incognito preference.
     */
    public void showSecurityCheck() {
        WebView view = webView();
        boolean https = currentUrl.startsWith("https://");
        String text = "连接：" + (https ? "HTTPS 加密" : "未加密，请勿输入密码")
                + "\nJavaScript：" + (view != null && view.getSettings().getJavaScriptEnabled() ? "开启" : "关闭")
                + "\n无痕浏览：" + (prefs.getBoolean("incognito", false) ? "开启" : "关闭");
        new AlertDialog.Builder(this).setTitle("安全检查").setMessage(text).setPositiveButton("知道了", null).show();
    }

    // ---- UI builders ----

    public int dp(int value) {
        // Converts dp to pixels, rounded. At density 2.75, `dp(44)` is 121.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A filled rectangle whose corners are rounded by `radius` pixels.
     */
    static GradientDrawable round(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    /**
     * Full-width parameters with the given height and vertical margins.
     */
    public static LinearLayout.LayoutParams createLayoutParams(int height, int top, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
        params.topMargin = top;
        params.bottomMargin = bottom;
        return params;
    }

    /**
     * A plain vertical LinearLayout, used both as a screen card and as a text column.
     */
    public LinearLayout createCardLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * A title with an optional subtitle, using 15sp or 17sp titles depending on `isCompact`.
     */
    public View createSectionHeader(String title, String subtitle) {
        LinearLayout header = texts(title, subtitle, isCompact ? 15 : 17);
        header.setPadding(0, dp(6), 0, dp(6));
        return header;
    }

    LinearLayout texts(String title, String subtitle, int size) {
        LinearLayout texts = createCardLayout();
        texts.addView(createLabel(title, TITLE_COLOR, size, true));
        // The subtitle is 4sp smaller than the title, in grey, and capped at two lines. Null or
        // empty subtitles add no view.
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView sub = createLabel(subtitle, COLOR_OFF, size - 4, false);
            sub.setMaxLines(2);
            texts.addView(sub);
        }
        return texts;
    }

    public TextView createLabel(String text, int color, int sizeSp, boolean bold) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextColor(color);
        label.setTextSize(sizeSp);
        if (bold) {
            label.setTypeface(label.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return label;
    }

    /**
     * A single-line dark-theme field with its hint and starting text already set.
     */
    public EditText createEditText(String hint, String value) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setText(value);
        edit.setSingleLine(true);
        edit.setTextColor(TITLE_COLOR);
        edit.setHintTextColor(COLOR_OFF);
        edit.setTextSize(isCompact ? 12 : 13);
        return edit;
    }

    public void configureUrlInput(EditText edit) {
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_GO);
        edit.setOnTouchListener(new FloatingBallTouchListener(this, 0));
        // Any editor action, not only Go, loads the typed text and returns to the browser;
        // returning true consumes the action.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            loadUrl(v.getText().toString());
            returnToBrowser();
            return true;
        });
    }

    public View createButton(String label) {
        TextView button = createLabel(label, TITLE_COLOR, isCompact ? 11 : 12, false);
        button.setGravity(Gravity.CENTER);
        button.setBackground(round(CARD_COLOR, dp(14)));
        return button;
    }

    public void addTextButton(LinearLayout parent, String label, View.OnClickListener listener) {
        View button = createButton(label);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 makes all buttons in the row share its width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1.0f);
        params.setMargins(dp(2), 0, dp(2), 0);
        parent.addView(button, params);
    }

    /**
     * An icon resource wins over a glyph. With neither, the result is null, and the row then has
     * no leading view.
     */
    View icon(String glyph, int iconRes, int color) {
        if (iconRes != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(iconRes);
            return image;
        }
        return glyph == null ? null : createLabel(glyph, color, 16, true);
    }

    LinearLayout row(String title, String subtitle, View lead, View trail, int bg, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(10), dp(8), dp(10), dp(8));
        row.setBackground(round(bg, dp(14)));
        if (lead != null) {
            row.addView(lead, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        LinearLayout texts = texts(title, subtitle, isCompact ? 12 : 13);
        texts.setPadding(dp(6), 0, dp(6), 0);
        // The text column takes the space left between the 24dp leading icon and the optional
        // trailing view.
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (trail != null) {
            row.addView(trail);
        }
        row.setOnClickListener(listener);
        return row;
    }

    /**
     * A non-zero accent colors the glyph; 0 falls back to the title color.
     */
    public View createMenuTile(String title, String subtitle, String glyph, int iconRes, int bgColor, int accent, View.OnClickListener listener) {
        return row(title, subtitle, icon(glyph, iconRes, accent == 0 ? TITLE_COLOR : accent), null, bgColor, listener);
    }

    /**
     * The badge, when given, is a small bold label in the accent color at the right end of the
     * row.
     */
    public LinearLayout createOptionCard(String title, String subtitle, String badge, String glyph, int iconRes, int accent, View.OnClickListener listener) {
        TextView badgeView = badge == null ? null : createLabel(badge, accent, isCompact ? 9 : 10, true);
        return row(title, subtitle, icon(glyph, iconRes, accent), badgeView, CARD_COLOR, listener);
    }

    /**
     * An oval background outlined 1dp in the text color.
     */
    public View createCircleButton(String text, int textColor, int bgColor, View.OnClickListener listener) {
        TextView button = createLabel(text, textColor, 16, true);
        button.setGravity(Gravity.CENTER);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(bgColor);
        oval.setStroke(dp(1), textColor);
        button.setBackground(oval);
        button.setOnClickListener(listener);
        return button;
    }

    public View createPillButton(String text, int style, boolean primary, View.OnClickListener listener) {
        TextView button = createLabel(text, TITLE_COLOR, isCompact ? 12 : 13, primary);
        button.setGravity(Gravity.CENTER);
        // Primary buttons fill with the accent color. Style 2 uses color 0 with a grey outline,
        // giving an outline-only pill. All others use the card color.
        GradientDrawable bg = round(primary ? ACCENT_COLOR : style == 2 ? 0 : CARD_COLOR, dp(22));
        if (style == 2) {
            bg.setStroke(dp(1), COLOR_OFF);
        }
        button.setBackground(bg);
        button.setOnClickListener(listener);
        return button;
    }

    public View wrapInScrollView(LinearLayout content, int sidePadding) {
        ScrollView scroll = new ScrollView(this);
        content.setPadding(sidePadding, dp(10), sidePadding, dp(18));
        // Height wrap-content lets the card grow taller than the screen so the scroll view can
        // scroll it.
        scroll.addView(content, new FrameLayout.LayoutParams(-1, -2));
        return scroll;
    }

    public void addNavButtons(LinearLayout parent, View.OnClickListener listener) {
        LinearLayout nav = new LinearLayout(this);
        // The first button always runs MenuClickListener code 0; the second runs the caller's
        // listener.
        addTextButton(nav, "返回", new MenuClickListener(this, 0));
        addTextButton(nav, "刷新", listener);
        parent.addView(nav, createLayoutParams(dp(36), dp(4), dp(4)));
    }

    /**
     * Screen width in dp minus 40, clamped to the range and converted back to pixels. With a 200dp
     * screen and `(240, 320)`, 160 rises to 240. With a 400dp screen, 360 is capped to 320.
     */
    public int clampDialogWidth(int minDp, int maxDp) {
        int widthDp = (int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density);
        return dp(Math.max(minDp, Math.min(maxDp, widthDp - 40)));
    }

    /**
     * Strips an http or https scheme and keeps at most 40 characters, adding an ellipsis when cut.
     */
    public String truncateTitle(String url) {
        String text = url == null ? "" : url.replaceFirst("^https?://", "");
        return text.length() > 40 ? text.substring(0, 40) + "…" : text;
    }

    // ---- statics ----

    public static String normalizeHost(String url) {
        // Returns "" for null or host-less input, and otherwise the lowercase host, so site-rule
        // keys compare the same whatever the case of the address.
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    /**
     * Accepts 4399.com and its subdomains, plus any host ending in "4399.cn".
     */
    public static boolean is4399Host(String url) {
        String host = normalizeHost(url);
        return host.equals("4399.com") || host.endsWith(".4399.com") || host.endsWith("4399.cn");
    }

    public static boolean isGameUrl(String url) {
        if (!is4399Host(url)) {
            return false;
        }
        String host = normalizeHost(url);
        String path = Uri.parse(url.trim()).getPath();
        // A game is a 4399 URL on a sda. or h5. subdomain, or one whose path starts with /flash/
        // or /h5/.
        return host.startsWith("sda.") || host.startsWith("h5.") || (path != null && (path.startsWith("/flash/") || path.startsWith("/h5/")));
    }

    public static boolean isGamePage(String url) {
        return isGameUrl(url);
    }

    /**
     * True for the bare root of a 4399 host: no path, an empty path, or "/".
     */
    public static boolean is4399RootUrl(String url) {
        if (!is4399Host(url)) {
            return false;
        }
        String path = Uri.parse(url.trim()).getPath();
        return path == null || path.isEmpty() || path.equals("/");
    }

    public static boolean handle4399Login(MainActivity activity, MediaHolder tab, WebView view, String url) {
        // A game that falls back to the 4399 root returns to the page the game was opened from.
        if (!is4399RootUrl(url) || !isGameUrl(activity.currentUrl) || TextUtils.isEmpty(activity.gameReturnUrl)) {
            return false;
        }
        String back = activity.gameReturnUrl;
        // The return URL is cleared before loading, so the redirect is followed only once per
        // stored URL.
        activity.gameReturnUrl = "";
        view.stopLoading();
        activity.loadUrlInTab(tab, back);
        return true;
    }

    /**
     * Schemes the WebView handles itself, compared without case.
     */
    public static boolean isWebViewScheme(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("blob:") || lower.startsWith("javascript:");
    }

    // The http(s) URL inside an intent: or app link (e.g. its browser_fallback_url), else "".
    public static String extractHttpUrl(String url) {
        // Decodes first, so a percent-encoded address inside the link can be found. The match
        // stops at ';', '#', whitespace or a quote, which end a field in intent URLs.
        Matcher m = Pattern.compile("https?://[^;#\\s\"']+").matcher(Uri.decode(url));
        return m.find() ? m.group() : "";
    }

    /**
     * The MIME type is checked first and covers video, audio, HLS ("mpegurl") and DASH
     * ("dash+xml"). Otherwise the URL is matched against `MEDIA_EXT`.
     */
    public static boolean isMediaResource(String url, String mime) {
        String type = mime == null ? "" : mime.toLowerCase(Locale.ROOT);
        if (type.startsWith("video/") || type.startsWith("audio/") || type.contains("mpegurl") || type.contains("dash+xml")) {
            return true;
        }
        return url != null && MEDIA_EXT.matcher(url).find();
    }

    /**
     * Returns the first header whose name matches, ignoring case. A missing header, a null map or
     * a null value gives "".
     */
    public static String findHeaderIgnoreCase(MainActivity activity, Map<String, String> headers, String name) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey())) {
                    return e.getValue() == null ? "" : e.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Joins the items with newlines and no leading separator, skipping items that `opt` returns as
     * null.
     */
    public static String joinJsonLines(JSONArray array) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item != null) {
                out.append(out.length() == 0 ? "" : "\n").append(item);
            }
        }
        return out.toString();
    }

    // Short label for the shortcut grid.
    public static String abbreviate(String name) {
        return name.length() > 6 ? name.substring(0, 6) : name;
    }

    /**
     * The lowercase hex SHA-256 of the object's `toString()`, so the same keys in a different
     * order give a different digest.
     */
    public static String digestJson(JSONObject json) {
        return Hashing.sha256().hashString(json.toString(), StandardCharsets.UTF_8).toString();
    }

    /**
     * Sums file lengths recursively. Files return null from `listFiles`, which ends the recursion,
     * and unreadable directories count as 0.
     */
    public static long directorySize(File file) {
        long total = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            total += directorySize(children[i]);
        }
        return total;
    }

    /**
     * Divides by 1048576, so 5242880 bytes gives "5.0 MB". The decimal separator follows the
     * device locale.
     */
    public static String formatSizeLocalized(long bytes) {
        return String.format(Locale.getDefault(), "%.1f MB", bytes / 1048576.0);
    }

    /**
     * The WebView cookie header for the URL, or "" when it has none.
     */
    public static String getCookies(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        return cookies == null ? "" : cookies;
    }

    /**
     * Draws the QR matrix one pixel per module cell, row by row, into a square bitmap of `size`.
     * If encoding fails, the bitmap is left all white.
     */
    public static Bitmap createQrBitmap(int size, String text) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (Exception e) {
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }

    // Late layouts undo the canvas, so it is applied now and again twice while the navigation is
    // current: the site's zoom, and with restoreScroll its saved position (or the top). The rule is
    // read now, before the page-finish save that follows writes the current position into it.
    public static void scheduleRetries(MainActivity activity, WebView view, boolean restoreScroll) {
        // The navigation is fixed now. A newer navigation, or a tab whose view was replaced, makes
        // every pending run return without touching the view.
        long generation = activity.navigationGeneration;
        JSONObject site = activity.getSiteSettings(activity.currentUrl);
        Runnable apply = () -> {
            // Runs at once, then again at 350 ms and 1200 ms after this call; each run is checked
            // again against the current view.
            if (generation != activity.navigationGeneration || view != activity.webView()) {
                return;
            }
            if (restoreScroll) {
                view.scrollTo(site == null ? 0 : site.optInt("canvas_x"), site == null ? 0 : site.optInt("canvas_y"));
            }
            if (site != null && activity.browserController != null) {
                activity.browserController.setZoomPercent(site.optInt("zoom_percent", 100));
            }
        };
        apply.run();
        for (long delay : new long[] {350L, 1200L}) {
            activity.mainHandler.postDelayed(apply, delay);
        }
    }

    // Reports media as soon as it starts playing, between the polls of RunnableTask 8.
    public static void injectMediaObserver(WebView view) {
        // The window flag makes a second injection into the same page a no-op. The listener uses
        // the capture phase because media play events do not bubble. blob: sources are reported as
        // playing but never offered as resources.
        view.evaluateJavascript("(function(){if(window.__owwObserver)return;window.__owwObserver=1;"
                + "document.addEventListener('play',function(e){var v=e.target,m=window.__owwMedia;if(!v||!m)return;"
                + "var s=v.currentSrc||v.src||'',t=v.getAttribute('type')||'';m.onState('1',s,t);"
                + "if(s&&s.indexOf('blob:')!==0)m.onResource(s,t);},true);})();", null);
    }

    // ---- cloud: login, Pro, sync, pairing ----

    public AuthSessionManager apiClient;
    // The signed-in account's last account-status or order-status reply; isPro reads it.
    public JSONObject accountInfo = new JSONObject();
    /**
     * The order created by `startPurchase`; payment checks do nothing while it is null, and
     * sign-out clears it.
     */
    public String orderId;
    /**
     * True while a pairing poll chain is running, so `buildPairingUrl` starts no second one.
     */
    public boolean pairingPolling;
    /**
     * One shared instance, so `removeCallbacks` in `scheduleSyncSave` can find and cancel the
     * pending push.
     */
    final Runnable syncSave = () -> syncData(false, false);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The client is created here, after `onCreate` has loaded the first page, so
        // `scheduleSyncSave` checks it for null.
        apiClient = new AuthSessionManager(this);
        if (isLoggedIn()) {
            requestStatus(false);
        }
    }

    /**
     * Request code 7 is the one `openAuthActivity` uses for results, so only returns from login
     * reach these branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Signed out: the old account's reply and order unlock and show nothing. Signed in: read
        // the account, and fetch the cloud copy when sync is on.
        if (requestCode == 7 && !isLoggedIn()) {
            accountInfo = new JSONObject();
            orderId = null;
            payUrl = null;
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            requestStatus(false);
            if (prefs.getBoolean("cloud_sync", false)) {
                syncData(true, false);
            }
        }
    }

    /**
     * Signed in means the session store holds a saved session.
     */
    public boolean isLoggedIn() {
        return ((UserSession) apiClient.secondaryStore).loadSession() != null;
    }

    /**
     * With `forResult`, the login's return comes back through `onActivityResult` code 7.
     */
    public void openAuthActivity(boolean forResult) {
        Intent intent = new Intent(this, AuthActivity.class);
        if (forResult) {
            startActivityForResult(intent, 7);
        } else {
            startActivity(intent);
        }
    }

    /**
     * False while no reply has been received or the reply has no `pro` key.
     */
    public boolean isPro() {
        return accountInfo.optBoolean("pro");
    }

    /**
     * Non-Pro users get a toast and are sent to the Pro screen in place of the requested one.
     */
    public void gatePro(Screen screen) {
        if (isPro()) {
            setScreen(screen);
            return;
        }
        showToast("该功能需要 Pro");
        setScreen(Screen.PRO);
    }

    /**
     * Asks for account-status with an empty body; StatusCallback code 3 handles the reply.
     */
    public void requestStatus(boolean announce) {
        apiClient.requestAsync("account-status", new JSONObject(), new StatusCallback(this, announce, 3));
    }

    /**
     * Login comes first. When signed out, the auth screen is opened for a result and no order is
     * created.
     */
    public void startPurchase(String channel) {
        if (!isLoggedIn()) {
            showToast("请先登录");
            openAuthActivity(true);
            return;
        }
        apiClient.requestAsync("order-create", payload("channel", channel), new StatusCallback(this, false, 4));
    }

    // Each call starts a new poll id; a pending check or a reply with an older id does nothing.
    public void schedulePaymentCheck(long delayMs) {
        // `resetState` also bumps the id, so rendering any screen cancels a check that is still
        // pending.
        long id = ++purchasePollId;
        mainHandler.postDelayed(() -> {
            // Checks only while this is still the newest poll and an order exists.
            if (id == purchasePollId && orderId != null) {
                purchaseCheckPending = true;
                apiClient.requestAsync("order-status", payload("order_id", orderId), new PurchaseResultCallback(this, id));
            }
        }, delayMs);
    }

    // pull fetches and imports the cloud copy; otherwise this device's settings are pushed on top
    // of the revision last seen.
    public void syncData(boolean pull, boolean show) {
        // Marks a cloud request as running. The reply's callback receives the direction, and for a
        // push also the exact snapshot that was sent.
        cloudBusy = true;
        if (pull) {
            apiClient.requestAsync("sync-pull", new JSONObject(), new SyncCallback(this, show, true, null));
            return;
        }
        JSONObject local = exportConfigJson();
        JSONObject body = payload("documents", local);
        try {
            // The last revision stored in the "pro" preferences, 0 when none has been stored yet,
            // is sent so the push builds on the copy this device last saw.
            body.put("base_revision", proPrefs.getLong("revision", 0));
        } catch (JSONException ignored) {
        }
        apiClient.requestAsync("sync-push", body, new SyncCallback(this, show, false, local));
    }

    /**
     * Always pushes; pulling goes through `syncData(true, …)`.
     */
    public void startSettingsSync(boolean show) {
        syncData(false, show);
    }

    // A silent push 3 s after the last change, when signed in with sync on and not incognito.
    public void scheduleSyncSave() {
        // Each change cancels the pending push before scheduling a new one. Changes at 0 s and 2 s
        // lead to one push at 5 s. Any of the guards failing leaves nothing scheduled.
        mainHandler.removeCallbacks(syncSave);
        if (apiClient != null && prefs.getBoolean("cloud_sync", false) && !prefs.getBoolean("incognito", false) && isLoggedIn()) {
            mainHandler.postDelayed(syncSave, 3000);
        }
    }

    // The documents of a sync, in the shape SyncCallback imports.
    public JSONObject exportConfigJson() {
        JSONObject doc = new JSONObject();
        try {
            String engine = prefs.getString("search_engine", "百度");
            // Stays "" when the chosen engine name matches no stored engine.
            String searchUrl = "";
            for (SearchEngine e : loadSearchEngines()) {
                if (e.name.equals(engine)) {
                    searchUrl = e.url;
                }
            }
            JSONArray shortcuts = new JSONArray();
            for (Shortcut s : loadShortcuts()) {
                shortcuts.put(new JSONObject().put("name", s.name).put("url", s.url));
            }
            // Bookmarks and history are exported as arrays of their JSON lines (unparseable lines
            // become empty objects), next to a subset of settings, the homepage data, all site
            // rules and the current URL.
            doc.put("bookmarks", jsonLines("bookmarks")).put("history", jsonLines("history"))
                    .put("settings", new JSONObject().put("desktop", prefs.getBoolean("desktop", false))
                            .put("javascript", prefs.getBoolean("javascript", true)).put("text_zoom", prefs.getInt("text_zoom", 100))
                            .put("search_engine", engine).put("search_url", searchUrl)
                            .put("resource_sniff", prefs.getBoolean("resource_sniff", true)).put("web_helper", prefs.getBoolean("web_helper", true)))
                    .put("homepage", new JSONObject().put("homepage", homepage())
                            .put("home_layout", prefs.getString("home_layout", "default")).put("shortcuts", shortcuts))
                    .put("site_profiles", getSiteProfiles())
                    .put("session", new JSONObject().put("url", currentUrl));
        } catch (JSONException ignored) {
        }
        return doc;
    }

    /**
     * Parses each stored line of the key into an object, keeping list order.
     */
    JSONArray jsonLines(String key) {
        JSONArray array = new JSONArray();
        for (String line : getStringList(key)) {
            array.put(entry(line));
        }
        return array;
    }

    // The phone opens this page to submit settings. Showing it starts the poll for them, which
    // stops once the page is left.
    public String buildPairingUrl() {
        // The poll starts only while the phone-setup screen shows and no chain is running; the
        // first poll comes 3 s later.
        if (currentPage == Screen.PHONE_SETUP && !pairingPolling) {
            pairingPolling = true;
            mainHandler.postDelayed(this::pollPairing, 3000);
        }
        String base = prefs.getString("cloud_base_url", getString(R.string.cloud_base_url));
        // Trailing slashes of the base are stripped before "/pair/" is added, so "base//" and
        // "base" give the same URL. The base comes from the `cloud_base_url` preference, or from
        // the string resource when none is saved.
        return base.replaceAll("/+$", "") + "/pair/" + pairingCode();
    }

    /**
     * Leaving the phone-setup screen or finishing the activity ends the chain and clears the flag,
     * so a later visit can start a new one.
     */
    public void pollPairing() {
        if (currentPage != Screen.PHONE_SETUP || isFinishing()) {
            pairingPolling = false;
            return;
        }
        apiClient.requestAsync("pair-poll", payload("code", pairingCode()), new StatusCallback(this, false, 5));
    }

    /**
     * Created once and then reused, so the pairing URL and the poll always use the same code until
     * `pair_code` is removed.
     */
    String pairingCode() {
        String code = proPrefs.getString("pair_code", "");
        if (code.isEmpty()) {
            // A random UUID without dashes: 32 hex characters.
            code = UUID.randomUUID().toString().replace("-", "");
            proPrefs.edit().putString("pair_code", code).apply();
        }
        return code;
    }

    /**
     * A one-key request body. `put` only throws for values JSON cannot hold, and then the object
     * comes back empty.
     */
    static JSONObject payload(String key, Object value) {
        JSONObject o = new JSONObject();
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
        }
        return o;
    }
}

/*
 * Drives the browser activity under Robolectric and reads its state straight from its fields and
 * preferences. Each test gets a fresh MainActivity built through setup. The helpers reach screens,
 * switches and listeners by walking the view tree under contentContainer and matching visible
 * text. click climbs from a matched TextView to the nearest ancestor with a click listener, clicks
 * it, then drains the main looper so posted work lands before the asserts. Tests cover back-key
 * handling, the screen stack, setting switches, site rules, history and bookmarks, reader-mode
 * replies, and the static input and URL helpers.
 */
package unnamed.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.ActionClickListener;
import unnamed.CallbackTask;
import unnamed.MediaHolder;
import unnamed.MenuClickListener;
import unnamed.Screen;
import unnamed.SettingToggleListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt by start before every test, so screen, tab and stack state never carry over between
     * tests.
     */
    MainActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    WebView tab() {
        // Casts the current tab's primary view; every test here relies on it being a WebView.
        return (WebView) a.webTab.primary;
    }

    void idle() {
        // Runs the work already queued on the main looper, so posted UI updates, dialogs and
        // toasts happen before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens the tree depth-first in pre-order, root first: for a root with children A and B the
     * list is root, A, A's descendants, B, B's descendants.
     */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Finds the first exact text match in pre-order and returns null when there is none; Switches
     * and Buttons are TextViews, so their labels match too, but ballLayer and dialogs are not
     * searched.
     */
    TextView text(String s) {
        for (View v : views(a.contentContainer)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
                return (TextView) v;
            }
        }
        return null;
    }

    // Clicks the control that shows s (or its clickable row).
    void click(String s) {
        View v = text(s);
        // Climbs parents until one has a click listener, so a label inside a row clicks the row
        // itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /**
     * Unlike text, matches only Switches, and fails the test with the label as its message when
     * none is found.
     */
    Switch toggle(String label) {
        for (View v : views(a.contentContainer)) {
            if (v instanceof Switch && ((Switch) v).getText().toString().equals(label)) {
                return (Switch) v;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void startBuildsShellAndTab_backKeyWalksBack() {
        // Checks the view order the later asserts depend on: contentContainer at index 0 and
        // ballLayer at index 1 of rootLayout.
        assertSame(a.rootLayout, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(a.contentContainer, a.rootLayout.getChildAt(0));
        assertSame(a.ballLayer, a.rootLayout.getChildAt(1));
        assertNotNull(tab().getSettings());
        // The tab starts on the same home URL that resolveInput returns for empty input.
        assertEquals("https://www.baidu.com", shadowOf(tab()).getLastLoadedUrl());
        assertTrue(tab().getSettings().getJavaScriptEnabled());
        // Scripts and frames over plain HTTP stay out of secure pages.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, tab().getSettings().getMixedContentMode());
        // First run: the navigator with its welcome card, the ball hidden.
        assertEquals(Screen.NAVIGATOR, a.currentPage);
        assertNotNull(text("欢迎使用"));
        assertEquals(View.GONE, a.ballLayer.getVisibility());
        // From the first-run navigator, back goes to the browser page, which places
        // browserController in contentContainer with the tab as its first child and shows the
        // ball.
        a.onBackPressed();
        assertEquals(Screen.BROWSER, a.currentPage);
        assertSame(a.browserController, a.contentContainer.getChildAt(0));
        assertSame(tab(), a.browserController.getChildAt(0));
        assertEquals(View.VISIBLE, a.ballLayer.getVisibility());
        // When the tab has history, back goes back inside the tab instead of changing screen, and
        // sets historyNavigation.
        shadowOf(tab()).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(tab()).getGoBackInvocations());
        assertTrue(a.historyNavigation);
        // With no history (and no ball) back leads to the navigator and its screens, then closes.
        shadowOf(tab()).setCanGoBack(false);
        a.getBrowserPrefs().edit().putBoolean("web_helper", false).apply();
        a.onBackPressed();
        assertEquals(Screen.NAVIGATOR, a.currentPage);
        // Opening settings from the navigator pushes a screen, so the first back only pops to the
        // navigator and the next one finishes the activity.
        click("设置");
        a.onBackPressed();
        assertEquals(Screen.NAVIGATOR, a.currentPage);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyListenerIdIsWiredToAControl() throws Exception {
        // payUrl and cloudBusy are set before the screens are drawn, and PRO_PURCHASE is drawn
        // again with payUrl null and its 手机查看介绍 button clicked, so controls shown only in those
        // states are also reached.
        a.payUrl = "http://127.0.0.1:8787/pay/1";
        a.cloudBusy = true;
        Set<String> seen = new TreeSet<>();
        // ballLayer does not change with the screen, so it is collected once.
        collect(a.ballLayer, seen);
        for (Screen s : Screen.values()) {
            // Every Screen value is drawn in turn and the seen set accumulates over all of them.
            a.setScreen(s);
            assertEquals(s, a.currentPage);
            collect(a.contentContainer, seen);
        }
        a.payUrl = null;
        a.setScreen(Screen.PRO_PURCHASE);
        collect(a.contentContainer, seen);
        click("手机查看介绍");
        collect(a.contentContainer, seen);
        Set<String> want = new TreeSet<>();
        // Expected ids are AC0 to AC29 and MC0 to MC29 (60) plus SW0 to SW8 (9), 69 in all;
        // comparing what is left against an empty TreeSet makes a failure print the missing ids in
        // sorted order.
        for (int i = 0; i <= 29; i++) {
            want.add("AC" + i);
            want.add("MC" + i);
            if (i <= 8) {
                want.add("SW" + i);
            }
        }
        want.removeAll(seen);
        assertEquals(new TreeSet<String>(), want);
    }

    /**
     * Records the action id of every ActionClickListener or MenuClickListener set as a click
     * listener, and of every SettingToggleListener set as a checked-change listener, anywhere
     * under root. CompoundButton has no public getter for its checked-change listener, so the
     * private mOnCheckedChangeListener field is read by reflection.
     */
    static void collect(View root, Set<String> seen) throws Exception {
        Field f = CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
        f.setAccessible(true);
        for (View v : views(root)) {
            Object l = shadowOf(v).getOnClickListener();
            if (l instanceof ActionClickListener) {
                seen.add("AC" + ((ActionClickListener) l).actionId);
            } else if (l instanceof MenuClickListener) {
                seen.add("MC" + ((MenuClickListener) l).actionId);
            }
            if (v instanceof CompoundButton && f.get(v) instanceof SettingToggleListener) {
                seen.add("SW" + ((SettingToggleListener) f.get(v)).action);
            }
        }
    }

    @Test
    public void screensStackAndPop() {
        a.setScreen(Screen.SETTINGS);
        a.setScreen(Screen.ABOUT);
        // 返回 pops one screen, ABOUT back to SETTINGS; popScreen then reaches the navigator below
        // it and returns true.
        click("返回");
        assertEquals(Screen.SETTINGS, a.currentPage);
        assertTrue(a.popScreen());
        assertEquals(Screen.NAVIGATOR, a.currentPage);
        // After returnToBrowser there is nothing to pop, so popScreen returns false.
        a.returnToBrowser();
        assertFalse(a.popScreen());
        // ABOUT's back falls back to ABOUT itself when nothing is left to pop.
        new ActionClickListener(a, 16).onClick(null);
        assertEquals(Screen.ABOUT, a.currentPage);
    }

    @Test
    public void settingSwitchesChangePrefsTabAndBall() {
        a.returnToBrowser();
        a.setScreen(Screen.SETTINGS);
        // Each switch stores its preference at once and applies it to the tab; desktop mode
        // switches to a user agent containing X11.
        toggle("桌面模式").setChecked(true);
        assertTrue(a.getBrowserPrefs().getBoolean("desktop", false));
        assertTrue(tab().getSettings().getUserAgentString().contains("X11"));
        assertTrue(a.desktopMode);
        toggle("JavaScript").setChecked(false);
        assertFalse(tab().getSettings().getJavaScriptEnabled());
        toggle("无痕浏览").setChecked(true);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, and turning incognito on also clears the
        // tab's history.
        assertEquals(2, tab().getSettings().getCacheMode());
        assertTrue(shadowOf(tab()).wasClearHistoryCalled());
        toggle("自动播放媒体").setChecked(false);
        // Turning autoplay off means media playback requires a user gesture.
        assertTrue(tab().getSettings().getMediaPlaybackRequiresUserGesture());
        toggle("网页助手悬浮球").setChecked(false);
        toggle("资源嗅探").setChecked(false);
        toggle("下载失败自动重试").setChecked(true);
        assertTrue(a.getBrowserPrefs().getBoolean("download_auto_retry", false));
        // Back on the page: one reload for the changed settings, and no ball.
        int reloads = shadowOf(tab()).getReloadInvocations();
        a.returnToBrowser();
        assertEquals(reloads + 1, shadowOf(tab()).getReloadInvocations());
        assertEquals(View.GONE, a.ballLayer.getVisibility());
        // A sniffed request is dropped while sniffing is off.
        a.offerResourceSniff("https://v.example/a.m3u8", "", "", "", "");
        idle();
        assertTrue(a.mediaList.isEmpty());
    }

    /**
     * Opens the add-rule dialog, writes zoom into every EditText whose hint starts with 缩放, and
     * confirms with the positive button. It idles before reading the fields, so queued dialog work
     * runs, and again after the click, so the save and its toast land.
     */
    AlertDialog saveRule(String zoom) {
        click("添加当前网站");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        List<View> fields = views(d.getWindow().getDecorView());
        for (View v : fields) {
            if (v instanceof EditText && ((EditText) v).getHint().toString().startsWith("缩放")) {
                ((EditText) v).setText(zoom);
            }
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return d;
    }

    @Test
    public void siteRuleDialogClampsZoomAndSaves() {
        a.setScreen(Screen.SITE_PROFILES);
        assertNotNull(text("暂无网站规则"));
        // 30 is raised to 60, non-numeric abc falls back to 100, and 99999999 is capped at 100000,
        // so every stored zoom here stays within 60 to 100000.
        saveRule("30");
        assertEquals("网站规则已保存", ShadowToast.getTextOfLatestToast());
        // The rule is keyed by the host of the tab's current page. It takes the tab's present
        // settings, JavaScript on and desktop off, and saving again for the same host replaces it.
        JSONObject rule = a.getSiteProfiles().optJSONObject("www.baidu.com");
        assertEquals(60, rule.optInt("zoom_percent"));
        assertTrue(rule.optBoolean("javascript"));
        assertFalse(rule.optBoolean("desktop"));
        assertEquals(Screen.SITE_PROFILES, a.currentPage);
        assertNotNull(text("www.baidu.com"));
        saveRule("abc");
        assertEquals(100, a.getSiteProfiles().optJSONObject("www.baidu.com").optInt("zoom_percent"));
        saveRule("99999999");
        assertEquals(100000, a.getSiteProfiles().optJSONObject("www.baidu.com").optInt("zoom_percent"));
        click("清空全部规则");
        assertEquals("全部网站规则已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.getSiteProfiles().length());
        assertNotNull(text("暂无网站规则"));
    }

    @Test
    public void siteRulesApplyWhenPageStarts() throws Exception {
        a.returnToBrowser();
        // Rules are one JSON string under site_profiles, mapping each host to its desktop,
        // javascript and zoom_percent values.
        a.getBrowserPrefs().edit().putString("site_profiles", new JSONObject().put("m.example.com",
                new JSONObject().put("desktop", true).put("javascript", false).put("zoom_percent", 150)).toString()).apply();
        // Calls onPageStarted directly, as a page load would, so the rule for the URL's host is
        // applied.
        shadowOf(tab()).getWebViewClient().onPageStarted(tab(), "https://m.example.com/a", null);
        assertTrue(a.desktopMode);
        assertFalse(tab().getSettings().getJavaScriptEnabled());
        assertEquals(150, a.browserController.getZoomPercent());
        // Changed rules stop the first start so the page loads again with them.
        assertEquals("https://m.example.com/a", a.siteRuleRestartUrl);
        // A host with no rule gets the defaults back: desktop off, JavaScript on, zoom 100.
        shadowOf(tab()).getWebViewClient().onPageStarted(tab(), "https://other.example/", null);
        assertFalse(a.desktopMode);
        assertTrue(tab().getSettings().getJavaScriptEnabled());
        assertEquals(100, a.browserController.getZoomPercent());
    }

    @Test
    public void historyAndBookmarksLists() {
        a.setScreen(Screen.BOOKMARKS);
        assertNotNull(text("暂无书签"));
        a.setScreen(Screen.HISTORY);
        assertNotNull(text("暂无历史记录"));
        a.returnToBrowser();
        // Twenty-five different pages and then a repeat of /3 leave 20 entries with /3 first, so
        // the list is newest first and capped at 20.
        for (int i = 0; i < 25; i++) {
            shadowOf(tab()).getWebViewClient().onPageFinished(tab(), "https://h.example/" + i);
        }
        shadowOf(tab()).getWebViewClient().onPageFinished(tab(), "https://h.example/3");
        List<String> history = a.getStringList("history");
        assertEquals(20, history.size());
        assertEquals("https://h.example/3", MainActivity.entry(history.get(0)).optString("url"));
        // With incognito set, a finished page is not recorded and the newest entry stays /3.
        a.getBrowserPrefs().edit().putBoolean("incognito", true).apply();
        shadowOf(tab()).getWebViewClient().onPageFinished(tab(), "https://secret.example/");
        assertEquals("https://h.example/3", MainActivity.entry(a.getStringList("history").get(0)).optString("url"));
        a.saveRecentEntry("bookmarks", "书签一", "https://b.example/", 200);
        a.setScreen(Screen.BOOKMARKS);
        // Clicking a bookmark loads its URL and returns to the browser.
        click("书签一");
        assertEquals(Screen.BROWSER, a.currentPage);
        assertEquals("https://b.example/", shadowOf(tab()).getLastLoadedUrl());
        a.setScreen(Screen.BOOKMARKS);
        // The row sits two levels above the title text; a long press on it deletes the bookmark
        // and redraws the empty list.
        View row = (View) text("书签一").getParent().getParent();
        row.performLongClick();
        assertTrue(a.getStringList("bookmarks").isEmpty());
        assertNotNull(text("暂无书签"));
    }

    @Test
    public void aboutCommonConsoleShortcutsNavigator() {
        a.setScreen(Screen.ABOUT);
        assertNotNull(text("关于"));
        // 安全检查 opens a dialog, and 联系我们 puts a fixed text on the clipboard.
        click("安全检查");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click("联系我们");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", cm.getPrimaryClip().getItemAt(0).getText().toString());
        a.setScreen(Screen.CONSOLE);
        // Every EditText on the console screen gets the script, and 运行 evaluates it unchanged in
        // the current tab.
        for (View v : views(a.contentContainer)) {
            if (v instanceof EditText) {
                ((EditText) v).setText("document.title");
            }
        }
        click("运行");
        assertEquals("document.title", shadowOf(tab()).getLastEvaluatedJavascript());
        a.setScreen(Screen.SHORTCUT_MANAGER);
        // 添加当前网页 appends a shortcut for currentUrl at the end of the list, and 完成 leaves the
        // manager for the navigator, where a shortcut tile loads its URL in the browser.
        int before = a.loadShortcuts().size();
        click("添加当前网页");
        assertEquals(before + 1, a.loadShortcuts().size());
        assertEquals(a.currentUrl, a.loadShortcuts().get(before).url);
        click("完成");
        assertEquals(Screen.NAVIGATOR, a.currentPage);
        click("4399小游");
        assertEquals(Screen.BROWSER, a.currentPage);
        assertEquals("https://www.4399.com", shadowOf(tab()).getLastLoadedUrl());
    }

    @Test
    public void readerTextAppliesOnlyToTheCurrentTab() {
        a.setScreen(Screen.READING);
        // The dark reading switch is set before reader mode starts, so the script injected later
        // contains #000.
        toggle("深色阅读").setChecked(true);
        click("开启阅读模式");
        assertTrue(a.readerMode);
        assertEquals(Screen.BROWSER, a.currentPage);
        // The throwaway WebView's script result, as its callback hands it over.
        WebView scratch = new WebView(a);
        // CallbackTask receives the extraction result still JSON-quoted; the text is unquoted and
        // its < and > escaped as entities before it goes into the script evaluated in the tab.
        new CallbackTask(a.webTab, "\"标题\\n正文 <b>\"", scratch, 5).run();
        String js = shadowOf(tab()).getLastEvaluatedJavascript();
        assertTrue(js.contains("正文 &lt;b&gt;") && js.contains("#000"));
        assertTrue(shadowOf(scratch).wasDestroyCalled());
        // A reply for a tab that has been replaced is dropped.
        MediaHolder old = a.webTab;
        // createTab replaces webTab, so a reply carrying the old holder is not evaluated in the
        // new tab, though its scratch WebView is still destroyed.
        a.createTab();
        WebView scratch2 = new WebView(a);
        new CallbackTask(old, "\"旧\"", scratch2, 5).run();
        assertNull(shadowOf(tab()).getLastEvaluatedJavascript());
        assertTrue(shadowOf(scratch2).wasDestroyCalled());
    }

    @Test
    public void inputAndUrlRules() {
        assertEquals("https://example.com", a.resolveInput(" example.com "));
        assertEquals("https://www.baidu.com/s?wd=%E7%8C%AB%20%E7%8B%97", a.resolveInput("猫 狗"));
        assertEquals("https://www.baidu.com", a.resolveInput(""));
        // normalizeHost returns an empty string for unparseable input and for null.
        assertEquals("", MainActivity.normalizeHost("not a url"));
        assertEquals("", MainActivity.normalizeHost(null));
        // extractHttpUrl takes S.browser_fallback_url from an intent: URI and percent-decodes it;
        // it returns an empty string for a scheme with no HTTP fallback.
        assertEquals("https://m.example.com/x", MainActivity.extractHttpUrl("intent://x#Intent;S.browser_fallback_url=https%3A%2F%2Fm.example.com%2Fx;end"));
        assertEquals("", MainActivity.extractHttpUrl("weixin://dl/business"));
        // isMediaResource matches on the URL's extension even when a query follows and the MIME
        // type is empty, and rejects an HTML URL typed text/html.
        assertTrue(MainActivity.isMediaResource("https://a/b.m3u8?x=1", ""));
        assertFalse(MainActivity.isMediaResource("https://a/b.html", "text/html"));
    }
}

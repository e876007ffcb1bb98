/*
 * Builds each non-browser screen as a column of cards, pills, notes, switches, QR images and
 * button rows, added top to bottom into c. Every case reads activity state at build time and wires
 * clicks either to numbered listeners or to lambdas that change stored data and call
 * refreshUi(null) to show the change. Cases that break get the shared back pill at the end;
 * NAVIGATOR, ABOUT and RESOURCES return early and supply their own or none. Some cases hand views
 * back to the activity, such as the pairing and payment status labels, so their text can be
 * changed later.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The screens of the browser. MainActivity.setScreen shows one; build fills the page column of
 * every screen but BROWSER, which is the tab itself.
 */
public enum Screen {
    ABOUT, BOOKMARKS, BROWSER, COMMON, CONSOLE, DOWNLOADS, HISTORY, NAVIGATOR, PHONE_SETUP, PRO,
    PRO_PURCHASE, READING, RESOURCES, SETTINGS, SHORTCUT_MANAGER, SITE_DATA, SITE_PROFILES;

    /**
     * build only appends to c and never clears it, so the caller must supply an empty column.
     */
    public void build(MainActivity a, LinearLayout c) {
        switch (this) {
            case NAVIGATOR: {
                c.addView(a.createSectionHeader("导航", a.truncateTitle(a.currentUrl)));
                // The welcome card and its two buttons show while welcome_seen is false, which is
                // also its value when unset.
                if (!a.getBrowserPrefs().getBoolean("welcome_seen", false)) {
                    option(a, c, "欢迎使用", "点按悬浮球打开网页助手", null);
                    buttons(a, c, "开始使用", new MenuClickListener(a, 13), "跳过", new MenuClickListener(a, 15));
                }
                EditText input = a.createEditText("搜索或输入网址", "");
                a.configureUrlInput(input);
                c.addView(input, MainActivity.createLayoutParams(a.dp(40), a.dp(2), a.dp(2)));
                buttons(a, c, "访问", new PasteActionListener(a, input, 2));
                for (Shortcut s : a.loadShortcuts()) {
                    // Each shortcut gets its own row; the lambda captures s, so the URL opened is
                    // the one listed when the screen was built.
                    buttons(a, c, MainActivity.abbreviate(s.name), v -> open(a, s.url));
                }
                option(a, c, "返回网页", a.truncateTitle(a.currentUrl), new MenuClickListener(a, 16));
                // Any home_layout other than simple, including the unset default, shows the full
                // grid; simple keeps only the settings button.
                if (!"simple".equals(a.getBrowserPrefs().getString("home_layout", "default"))) {
                    buttons(a, c, "书签", new ActionClickListener(a, 22), "历史", new ActionClickListener(a, 23), "下载", new ActionClickListener(a, 24));
                    buttons(a, c, "资源", new ActionClickListener(a, 26), "常用", new MenuClickListener(a, 17), "设置", new MenuClickListener(a, 18));
                    buttons(a, c, "网站规则", new ActionClickListener(a, 10), "快捷方式", new ActionClickListener(a, 0), "手机设置", new ActionClickListener(a, 2));
                    // The label reflects isPro at build time and changes only when the screen is
                    // built again.
                    buttons(a, c, a.isPro() ? "Pro 已解锁" : "Pro", new ActionClickListener(a, 3), "账号", new ActionClickListener(a, 11));
                } else {
                    buttons(a, c, "设置", new MenuClickListener(a, 18));
                }
                return;
            }
            case SHORTCUT_MANAGER: {
                c.addView(a.createSectionHeader("快捷方式", "点按删除"));
                // The list is loaded once; every delete and add lambda edits this same list, saves
                // it whole and refreshes, and the rebuilt screen loads a fresh list.
                ArrayList<Shortcut> shortcuts = a.loadShortcuts();
                for (Shortcut s : shortcuts) {
                    option(a, c, s.name, s.url, v -> {
                        shortcuts.remove(s);
                        a.saveShortcuts(shortcuts);
                        a.refreshUi(null);
                    });
                }
                empty(a, c, shortcuts.isEmpty(), "暂无快捷方式");
                buttons(a, c, "添加当前网页", v -> {
                    // No duplicate check is made, so adding the same page twice lists it twice.
                    shortcuts.add(new Shortcut(MainActivity.normalizeHost(a.currentUrl), a.currentUrl));
                    a.saveShortcuts(shortcuts);
                    a.refreshUi(null);
                }, "完成", new ActionClickListener(a, 1));
                break;
            }
            case PHONE_SETUP: {
                c.addView(a.createSectionHeader("手机设置", "手机扫码填写主页和快捷方式"));
                // A null or empty pairing URL leaves out the QR and the link, but the waiting note
                // and copy button are still shown.
                String url = a.buildPairingUrl();
                if (url != null && !url.isEmpty()) {
                    qr(a, c, url);
                    note(a, c, url);
                }
                // The label is kept in pairingStatus so its text can be updated later.
                a.pairingStatus = note(a, c, "等待手机提交设置");
                buttons(a, c, "复制链接", new ActionClickListener(a, 28));
                break;
            }
            case PRO: {
                // isPro is read once, so the header and the benefit buttons agree within this
                // build.
                boolean pro = a.isPro();
                c.addView(a.createSectionHeader("Pro", pro ? "Pro 已开通" : "未开通 Pro"));
                if (!pro) {
                    pill(a, c, "购买 Pro", true, new ActionClickListener(a, 8));
                    // The benefits, each leading to the purchase.
                    buttons(a, c, "云同步", new MenuClickListener(a, 2), "阅读模式", new MenuClickListener(a, 4), "网站数据", new MenuClickListener(a, 5));
                    buttons(a, c, "手机续看", new MenuClickListener(a, 6), "下载管理", new MenuClickListener(a, 7), "更多", new MenuClickListener(a, 8));
                }
                option(a, c, "手机查看介绍", null, new ActionClickListener(a, 6));
                buttons(a, c, "刷新状态", new MenuClickListener(a, 3), "账号", new ActionClickListener(a, 11));
                c.addView(a.createSectionHeader("Pro 工具", null));
                buttons(a, c, "阅读", new MenuClickListener(a, 9), "网站数据", new MenuClickListener(a, 10), "下载", new MenuClickListener(a, 12));
                c.addView(a.createSectionHeader("云同步", null));
                toggle(a, c, "云同步", "cloud_sync", false, 1);
                buttons(a, c, "立即同步", new ActionClickListener(a, 29), "删除云端数据", new MenuClickListener(a, 1));
                // The cancel row appears only if cloudBusy is true when the screen is built.
                if (a.cloudBusy) {
                    buttons(a, c, "取消", new MenuClickListener(a, 29));
                }
                break;
            }
            case PRO_PURCHASE: {
                c.addView(a.createSectionHeader("购买 Pro", "选择支付方式"));
                // Without a payment URL the screen offers the methods; once payUrl is set, the
                // same screen shows its QR and the waiting state.
                if (a.payUrl == null || a.payUrl.isEmpty()) {
                    pill(a, c, "支付宝", true, new ActionClickListener(a, 4));
                    pill(a, c, "微信支付", true, new ActionClickListener(a, 5));
                    option(a, c, "手机查看介绍", null, new ActionClickListener(a, 6));
                } else {
                    qr(a, c, a.payUrl);
                    // The label is kept in statusText so later checks can change it without a
                    // rebuild.
                    a.statusText = note(a, c, "正在等待支付平台确认，状态将自动刷新…");
                    // Building the page dropped any pending check; it goes on from here.
                    a.schedulePaymentCheck(3000);
                    buttons(a, c, "立即刷新", new MenuClickListener(a, 19), "刷新", new MenuClickListener(a, 20));
                }
                break;
            }
            case SITE_PROFILES: {
                c.addView(a.createSectionHeader("网站规则", "每个网站单独的缩放、UA 与开关"));
                JSONObject profiles = a.getSiteProfiles();
                // keys() walks the stored object itself, so rows come in that object's own key
                // order.
                for (Iterator<String> it = profiles.keys(); it.hasNext(); ) {
                    String host = it.next();
                    JSONObject p = profiles.optJSONObject(host);
                    // With zoom 120, desktop true and javascript false the summary is 缩放 120% · 桌面
                    // · 禁用脚本; a missing zoom reads 100, a missing javascript counts as enabled,
                    // and a non-object value gives an empty summary.
                    String summary = p == null ? "" : "缩放 " + p.optInt("zoom_percent", 100) + "%"
                            + (p.optBoolean("desktop") ? " · 桌面" : "") + (p.optBoolean("javascript", true) ? "" : " · 禁用脚本");
                    // The lambda captures host, so each card edits its own site's rule.
                    option(a, c, host, summary, v -> a.showSiteRuleDialog(host));
                }
                empty(a, c, profiles.length() == 0, "暂无网站规则");
                pill(a, c, "添加当前网站", true, v -> a.showSiteRuleDialog(MainActivity.normalizeHost(a.currentUrl)));
                buttons(a, c, "清空全部规则", new ActionClickListener(a, 14), "恢复全局默认", new ActionClickListener(a, 15));
                break;
            }
            case ABOUT: {
                c.addView(a.createSectionHeader("关于", "手表浏览器 版本 0.2.1"));
                option(a, c, "安全检查", null, new ActionClickListener(a, 17));
                option(a, c, "联系我们", "1234567890（点按复制）", new MenuClickListener(a, 14));
                option(a, c, "升级 Pro", null, new ActionClickListener(a, 12));
                pill(a, c, "返回", false, new ActionClickListener(a, 16));
                // ABOUT returns early because it adds its own back pill with listener 16.
                return;
            }
            case BOOKMARKS: {
                c.addView(a.createSectionHeader("书签", "点按打开，长按删除"));
                entries(a, c, "bookmarks", "暂无书签");
                buttons(a, c, "历史", new MenuClickListener(a, 26), "返回网页", new ActionClickListener(a, 9));
                break;
            }
            case HISTORY: {
                c.addView(a.createSectionHeader("历史", "最近 20 条，无痕浏览时不记录"));
                entries(a, c, "history", "暂无历史记录");
                // Clearing removes the history key entirely rather than writing an empty list.
                buttons(a, c, "清空历史", v -> {
                    a.getBrowserPrefs().edit().remove("history").apply();
                    a.refreshUi(null);
                }, "书签", new MenuClickListener(a, 28), "返回网页", new ActionClickListener(a, 13));
                break;
            }
            case DOWNLOADS: {
                c.addView(a.createSectionHeader("下载", "文件保存在“下载”目录"));
                ArrayList records = a.getDownloadRecords();
                for (Object o : records) {
                    DownloadTask t = (DownloadTask) o;
                    if (t.status == 16 && a.getBrowserPrefs().getBoolean("download_auto_retry", false)) {
                        a.retryDownloadTask(t, true);
                    }
                    // An empty title falls back to the shortened URL; status 8 reads done, 16
                    // failed, and any other status reads in progress.
                    option(a, c, t.title.isEmpty() ? a.truncateTitle(t.url) : t.title, t.status == 8 ? "已完成" : t.status == 16 ? "失败" : "下载中", null);
                }
                empty(a, c, records.isEmpty(), "暂无下载任务");
                buttons(a, c, "重试失败", new ActionClickListener(a, 19), "清理已完成", new ActionClickListener(a, 20));
                toggle(a, c, "失败自动重试", "download_auto_retry", false, 2);
                buttons(a, c, "资源", new MenuClickListener(a, 21), "返回网页", new ActionClickListener(a, 18));
                break;
            }
            case RESOURCES: {
                c.addView(a.createSectionHeader("资源嗅探", a.mediaList.size() + " 个已识别的音视频资源"));
                if (a.mediaPlaying) {
                    note(a, c, "正在播放：" + a.truncateTitle(a.mediaSrc));
                }
                // Rows iterate a copy, so mediaList may change during the loop; the download
                // lambda reads the entry's fields at click time, so later updates to that entry
                // are used.
                for (DownloadEntry e : new ArrayList<>(a.mediaList)) {
                    option(a, c, a.truncateTitle(e.url), e.mimeType, null);
                    // No Content-Disposition is known for sniffed media, so the file name comes
                    // from the URL and the MIME type.
                    buttons(a, c, "下载", v -> DownloadBridge.enqueue(a, e.url, e.referer, e.userAgent, e.cookies, null, e.mimeType),
                            "复制链接", v -> a.copyToClipboard(e.url));
                }
                empty(a, c, a.mediaList.isEmpty(), "暂未发现音视频资源，播放后会出现在这里");
                // This switch and the one on SETTINGS share the resource_sniff pref and id 7.
                toggle(a, c, "资源嗅探", "resource_sniff", true, 7);
                buttons(a, c, "下载列表", new MenuClickListener(a, 23));
                pill(a, c, "返回", false, new MenuClickListener(a, 22));
                // Returns early because it adds its own back pill with listener 22 instead of the
                // shared one.
                return;
            }
            case READING: {
                c.addView(a.createSectionHeader("阅读模式", "只保留正文"));
                // The pill flips the mode from the value read at build time and then goes straight
                // back to the page.
                pill(a, c, a.readerMode ? "关闭阅读模式" : "开启阅读模式", true, v -> {
                    a.toggleReaderMode(!a.readerMode, true);
                    a.returnToBrowser();
                });
                toggle(a, c, "深色阅读", "reader_dark", false, 0);
                break;
            }
            case SITE_DATA: {
                // An empty host still builds the rest of the screen, and the rule editor is then
                // opened with that empty host.
                String host = MainActivity.normalizeHost(a.currentUrl);
                c.addView(a.createSectionHeader("当前网站数据", host.isEmpty() ? "当前网页没有网站" : host));
                // The cache label starts empty; showCacheSize and clearWebCache both receive it to
                // write their text.
                TextView cache = note(a, c, "");
                a.showCacheSize(cache);
                buttons(a, c, "清理缓存", v -> a.clearWebCache(cache));
                option(a, c, "编辑本站规则", null, v -> a.showSiteRuleDialog(host));
                break;
            }
            case COMMON: {
                c.addView(a.createSectionHeader("常用功能", a.truncateTitle(a.currentUrl)));
                buttons(a, c, "复制地址", new MenuActionListener(a, 4), "粘贴访问", new MenuActionListener(a, 5));
                buttons(a, c, "分享网页", new MenuActionListener(a, 6), "全屏浏览", new MenuActionListener(a, 7));
                // The QR encodes the current URL, so a phone can continue on the same page.
                qr(a, c, a.currentUrl);
                note(a, c, "手机扫码继续浏览");
                option(a, c, "Pro 浏览工具", null, new ActionClickListener(a, 7));
                break;
            }
            case SETTINGS: {
                c.addView(a.createSectionHeader("设置", null));
                // Each switch's id picks what SettingToggleListener does, and the pref key only
                // sets its shown state. The defaults here must match those used where the prefs
                // are read, or a fresh install shows a switch in the wrong position.
                toggle(a, c, "网页助手悬浮球", "web_helper", true, 3);
                toggle(a, c, "桌面模式", "desktop", false, 4);
                toggle(a, c, "无痕浏览", "incognito", false, 5);
                toggle(a, c, "JavaScript", "javascript", true, 6);
                toggle(a, c, "资源嗅探", "resource_sniff", true, 7);
                toggle(a, c, "自动播放媒体", "media_autoplay", true, 8);
                toggle(a, c, "深色阅读", "reader_dark", false, 0);
                toggle(a, c, "下载失败自动重试", "download_auto_retry", false, 2);
                buttons(a, c, "重置悬浮球", new MenuClickListener(a, 11), "网站规则", new ActionClickListener(a, 10));
                buttons(a, c, "快捷方式", new ActionClickListener(a, 27), "控制台", new MenuClickListener(a, 25));
                buttons(a, c, "关于", v -> a.setScreen(ABOUT), "购买 Pro", new ActionClickListener(a, 21));
                buttons(a, c, "导航", new MenuClickListener(a, 24));
                break;
            }
            case CONSOLE: {
                c.addView(a.createSectionHeader("控制台", "在当前网页运行脚本"));
                EditText code = a.createEditText("document.title", "");
                code.setSingleLine(false);
                c.addView(code);
                TextView output = note(a, c, "");
                pill(a, c, "运行", true, v -> {
                    // The WebView is fetched at click time, so the script runs in whatever page is
                    // open then.
                    WebView view = a.webView();
                    if (view == null) {
                        output.setText("没有打开的网页");
                    } else {
                        // The result arrives later as JSON text (a string title comes back in
                        // quotes) and is written into the output label.
                        view.evaluateJavascript(code.getText().toString(), output::setText);
                    }
                });
                break;
            }
            default:
                // BROWSER builds nothing here: the tab itself is that screen, and no back pill is
                // added.
                return;
        }
        // The shared back pill, always placed last, for every case that breaks.
        pill(a, c, "返回", false, new MenuClickListener(a, 0));
    }

    /**
     * Loads and then shows the browser screen, as the URL box does, but without its empty-input
     * check.
     */
    static void open(MainActivity a, String url) {
        a.loadUrl(url);
        a.returnToBrowser();
    }

    static void option(MainActivity a, LinearLayout c, String title, String subtitle, View.OnClickListener l) {
        c.addView(a.createOptionCard(title, subtitle, null, null, 0, MainActivity.ACCENT_COLOR, l), MainActivity.createLayoutParams(-2, a.dp(2), a.dp(4)));
    }

    static void pill(MainActivity a, LinearLayout c, String text, boolean primary, View.OnClickListener l) {
        c.addView(a.createPillButton(text, primary ? 0 : 2, primary, l), MainActivity.createLayoutParams(a.dp(42), a.dp(2), a.dp(4)));
    }

    static TextView note(MainActivity a, LinearLayout c, String text) {
        // Compact layouts use text size 10 instead of 11.
        TextView label = a.createLabel(text, MainActivity.COLOR_OFF, a.isCompact ? 10 : 11, false);
        c.addView(label, MainActivity.createLayoutParams(-2, a.dp(2), a.dp(4)));
        return label;
    }

    static void empty(MainActivity a, LinearLayout c, boolean isEmpty, String text) {
        if (isEmpty) {
            note(a, c, text);
        }
    }

    static void buttons(MainActivity a, LinearLayout c, String t1, View.OnClickListener l1) {
        buttons(a, c, t1, l1, null, null, null, null);
    }

    static void buttons(MainActivity a, LinearLayout c, String t1, View.OnClickListener l1, String t2, View.OnClickListener l2) {
        buttons(a, c, t1, l1, t2, l2, null, null);
    }

    // Up to three buttons side by side.
    static void buttons(MainActivity a, LinearLayout c, String t1, View.OnClickListener l1, String t2, View.OnClickListener l2, String t3, View.OnClickListener l3) {
        LinearLayout row = new LinearLayout(a);
        a.addTextButton(row, t1, l1);
        // t2 and t3 are checked separately, so a t3 without a t2 still gives a two-button row.
        if (t2 != null) {
            a.addTextButton(row, t2, l2);
        }
        if (t3 != null) {
            a.addTextButton(row, t3, l3);
        }
        c.addView(row, MainActivity.createLayoutParams(a.dp(36), a.dp(2), a.dp(4)));
    }

    static void toggle(MainActivity a, LinearLayout c, String label, String pref, boolean dflt, int id) {
        Switch s = new Switch(a);
        s.setText(label);
        s.setTextColor(MainActivity.TITLE_COLOR);
        // The checked state is read from prefs at build time; the switch writes nothing itself,
        // and the listener chosen by id does.
        s.setChecked(a.getBrowserPrefs().getBoolean(pref, dflt));
        s.setOnCheckedChangeListener(new SettingToggleListener(a, id));
        c.addView(s, MainActivity.createLayoutParams(a.dp(40), 0, 0));
    }

    static void qr(MainActivity a, LinearLayout c, String text) {
        int size = a.clampDialogWidth(64, 160);
        ImageView image = new ImageView(a);
        image.setImageBitmap(MainActivity.createQrBitmap(size, text));
        // -1 is opaque white, which gives the code a light backdrop under any theme.
        image.setBackgroundColor(-1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Gravity 1 is CENTER_HORIZONTAL.
        params.gravity = 1;
        params.topMargin = params.bottomMargin = a.dp(5);
        c.addView(image, params);
    }

    // Bookmarks or history: tap opens, long press deletes.
    static void entries(MainActivity a, LinearLayout c, String key, String emptyText) {
        // The list is copied, so a long-press delete edits this private list and writes it back
        // whole, joined by newlines, as the stored value.
        ArrayList<String> lines = new ArrayList<>(a.getStringList(key));
        for (String line : lines) {
            JSONObject e = MainActivity.entry(line);
            String url = e.optString("url");
            String title = e.optString("title");
            View row = a.createOptionCard(title.isEmpty() ? a.truncateTitle(url) : title, a.truncateTitle(url), null, null, 0, 0, v -> open(a, url));
            row.setOnLongClickListener(v -> {
                // remove(line) drops the first equal line, so one press removes only one of two
                // identical entries.
                lines.remove(line);
                a.getBrowserPrefs().edit().putString(key, String.join("\n", lines)).apply();
                a.refreshUi(null);
                return true;
            });
            c.addView(row, MainActivity.createLayoutParams(-2, a.dp(2), a.dp(4)));
        }
        empty(a, c, lines.isEmpty(), emptyText);
    }
}

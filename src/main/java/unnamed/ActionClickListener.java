/*
 * Runs one UI step in MainActivity when a view is clicked, chosen by a fixed integer code. Each
 * instance stores the activity and a code when it is built, and onClick switches on that code.
 * Most codes call setScreen. Others start a purchase, reset site rules, retry or hide download
 * records, or copy a pairing URL. Codes 6 and 25 build a screen in place: each fills a card
 * layout, clears activity.contentContainer and adds the card wrapped in a scroll view. Several
 * codes lead to the same screen, and any code outside 0 to 28 falls to the settings sync default.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;
import com.sydxky.oww.browser.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Holds nothing but its two final fields, so one instance can be attached to many views, and every
 * click runs the same branch again.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 have their own cases; every other value,
     * negatives included, runs the default branch.
     */
    public final int actionId;
    /**
     * The activity whose screens, preferences, download records and views the chosen branch reads
     * and changes.
     */
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        MainActivity activity = this.activity;
        // Some codes share a target, so changing one case does not change its twins: codes 0 and
        // 27 open SHORTCUT_MANAGER; 3 and 7 open PRO; 8, 12 and 21 open PRO_PURCHASE; and 9, 13
        // and 18 open BROWSER.
        switch (actionId) {
            case 0:
                activity.setScreen(Screen.SHORTCUT_MANAGER);
                return;
            case 1:
                activity.setScreen(Screen.NAVIGATOR);
                return;
            case 2:
                activity.setScreen(Screen.PHONE_SETUP);
                return;
            case 3:
                activity.setScreen(Screen.PRO);
                return;
            case 4:
                // The two purchase codes differ only in the channel string handed to
                // startPurchase.
                activity.startPurchase("alipay");
                return;
            case 5:
                activity.startPurchase("wxpay");
                return;
            case 6:
                // Builds the QR page without calling setScreen. State is reset first, then the
                // container is emptied, and currentPage is assigned PRO_PURCHASE directly.
                activity.resetState();
                activity.contentContainer.removeAllViews();
                activity.currentPage = Screen.PRO_PURCHASE;
                LinearLayout createCardLayout = activity.createCardLayout();
                createCardLayout.addView(activity.createSectionHeader("手机打开 Pro 介绍", "使用手机扫码查看完整权益与购买说明"));
                // This one value is used twice: as the requested bitmap size and as both the width
                // and the height of the image view, so the view's frame is always square.
                int clampDialogWidth = activity.clampDialogWidth(64, 160);
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(MainActivity.createQrBitmap(clampDialogWidth, "https://www.vendor.example/app/promo/"));
                // -1 as an ARGB int is opaque white, which shows as a white border inside the 8 dp
                // padding around the bitmap.
                imageView.setBackgroundColor(-1);
                imageView.setPadding(activity.dp(8), activity.dp(8), activity.dp(8), activity.dp(8));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(clampDialogWidth, clampDialogWidth);
                // Gravity value 1 is CENTER_HORIZONTAL, which centres the square across the card's
                // width.
                params.gravity = 1;
                params.topMargin = activity.dp(5);
                params.bottomMargin = activity.dp(5);
                createCardLayout.addView(imageView, params);
                // The text size is 9 on compact layouts and 10 otherwise. The label is centred and
                // capped at three lines.
                TextView createLabel = activity.createLabel("使用手机扫码打开 Pro 介绍页\nhttps://www.vendor.example/app/promo/", MainActivity.COLOR_OFF, activity.isCompact ? 9 : 10, false);
                createLabel.setGravity(Gravity.CENTER);
                createLabel.setMaxLines(3);
                createCardLayout.addView(createLabel, MainActivity.createLayoutParams(-2, activity.dp(1), activity.dp(6)));
                // The nav buttons get a MenuClickListener with code 27; that code belongs to
                // MenuClickListener and is unrelated to this class's case 27.
                activity.addNavButtons(createCardLayout, new MenuClickListener(activity, 27));
                // The second argument to wrapInScrollView is dp(32) on tablets and dp(18)
                // otherwise.
                activity.contentContainer.addView(activity.wrapInScrollView(createCardLayout, activity.isTablet ? activity.dp(32) : activity.dp(18)));
                return;
            case 7:
                activity.setScreen(Screen.PRO);
                return;
            case 8:
                activity.setScreen(Screen.PRO_PURCHASE);
                return;
            case 9:
                activity.setScreen(Screen.BROWSER);
                return;
            case 10:
                activity.setScreen(Screen.SITE_PROFILES);
                return;
            case 11:
                activity.openAuthActivity(true);
                return;
            case 12:
                activity.setScreen(Screen.PRO_PURCHASE);
                return;
            case 13:
                activity.setScreen(Screen.BROWSER);
                return;
            case 14:
                // Codes 14 and 15 make the same call, resetSiteRules with an empty first argument
                // and true as the last; only the message text differs.
                activity.resetSiteRules("", "全部网站规则已清空", true);
                return;
            case 15:
                activity.resetSiteRules("", "已恢复全局默认设置", true);
                return;
            case 16:
                // The click ends when popScreen returns true; only when it returns false does the
                // app fall back to the ABOUT screen.
                if (activity.popScreen()) {
                    return;
                }
                activity.setScreen(Screen.ABOUT);
                return;
            case 17:
                activity.showSecurityCheck();
                return;
            case 18:
                activity.setScreen(Screen.BROWSER);
                return;
            case 19:
                // Retry every failed download task
                int retriedCount = 0;
                // A record counts only if its status is 16 and retryDownloadTask(task, false)
                // returns true. For example, three such records where one retry returns false give
                // a count of 2 in the toast.
                ArrayList downloadRecords = activity.getDownloadRecords();
                int size = downloadRecords.size();
                for (int index = 0; index < size; index++) {
                    DownloadTask downloadTask = (DownloadTask) downloadRecords.get(index);
                    if (downloadTask.status == 16 && activity.retryDownloadTask(downloadTask, false)) {
                        retriedCount++;
                    }
                }
                activity.showToast(retriedCount > 0 ? "已重试 " + retriedCount + " 个失败任务" : "没有可重试的失败任务");
                // The list is refreshed after the loop whether or not anything was retried.
                activity.refreshDownloadList();
                return;
            case 20:
                // Hide completed tasks from the list; the downloaded files stay on disk
                Set<String> hiddenDownloadIds = activity.getHiddenDownloadIds();
                // Each record with status 8 has its id added to the hidden set as a decimal string
                // from Long.toString; for example, id 42 becomes "42".
                ArrayList downloadRecords2 = activity.getDownloadRecords();
                int size2 = downloadRecords2.size();
                int hiddenCount = 0;
                for (int index = 0; index < size2; index++) {
                    DownloadTask downloadTask2 = (DownloadTask) downloadRecords2.get(index);
                    if (downloadTask2.status == 8) {
                        hiddenDownloadIds.add(Long.toString(downloadTask2.id));
                        hiddenCount++;
                    }
                }
                // When no record matches, nothing is written to preferences and the screen is left
                // as it is.
                if (hiddenCount == 0) {
                    activity.showToast("没有已完成任务");
                    return;
                }
                // The set is stored under "hidden_download_ids" with apply(), which commits the
                // edit asynchronously; after that the DOWNLOADS screen is set.
                activity.getBrowserPrefs().edit().putStringSet("hidden_download_ids", hiddenDownloadIds).apply();
                activity.showToast("已清理 " + hiddenCount + " 个任务，本地文件已保留");
                activity.setScreen(Screen.DOWNLOADS);
                return;
            case 21:
                activity.setScreen(Screen.PRO_PURCHASE);
                return;
            case 22:
                activity.setScreen(Screen.BOOKMARKS);
                return;
            case 23:
                activity.setScreen(Screen.HISTORY);
                return;
            case 24:
                activity.setScreen(Screen.DOWNLOADS);
                return;
            case 25:
                String str;
                // Builds the web assistant panel in place. Before any view is built,
                // browserDisabled is set, the current WebView is paused and the floating ball
                // layer is hidden. Null checks let the panel open even when there is no tab or no
                // ball layer.
                activity.browserDisabled = true;
                MediaHolder tab = activity.webTab;
                if (tab != null) {
                    ((WebView) tab.primary).onPause();
                }
                View view2 = activity.ballLayer;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                LinearLayout createCardLayout2 = activity.createCardLayout();
                // The subtitle depends on the "incognito" preference, which is read with a default
                // of false.
                createCardLayout2.addView(activity.createSectionHeader("网页助手", activity.getBrowserPrefs().getBoolean("incognito", false) ? "无痕浏览已开启" : "当前网页快捷操作"));
                MediaHolder tab2 = activity.webTab;
                // The title becomes an empty string when there is no tab or the WebView returns no
                // title. Because it is trimmed, a title made only of spaces also ends up empty and
                // is shown as the generic current-page label.
                if (tab2 == null || ((WebView) tab2.primary).getTitle() == null) {
                    str = "";
                } else {
                    str = ((WebView) activity.webTab.primary).getTitle().trim();
                }
                // The tile's second line is currentUrl passed through truncateTitle;
                // MenuActionListener code 1 handles its click.
                createCardLayout2.addView(activity.createMenuTile(str.isEmpty() ? "当前网页" : str, activity.truncateTitle(activity.currentUrl), null, R.drawable.ic_current_page_orbit, Color.rgb(20, 39, 30), 0, new MenuActionListener(activity, 1)), MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(6)));
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(activity.dp(12), activity.dp(10), activity.dp(12), activity.dp(10));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(MainActivity.CARD_COLOR);
                gradientDrawable.setCornerRadius(activity.dp(20));
                linearLayout.setBackground(gradientDrawable);
                linearLayout.addView(activity.createLabel("网址", MainActivity.COLOR_OFF, activity.isCompact ? 10 : 11, true));
                // The URL field starts with currentUrl and selects all of it on focus, so typing
                // replaces the whole address.
                EditText createEditText = activity.createEditText("输入或粘贴网址", activity.currentUrl);
                createEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                createEditText.setSelectAllOnFocus(true);
                activity.configureUrlInput(createEditText);
                linearLayout.addView(createEditText, MainActivity.createLayoutParams(activity.dp(38), activity.dp(4), activity.dp(6)));
                LinearLayout linearLayout2 = new LinearLayout(activity);
                linearLayout2.setGravity(Gravity.CENTER);
                View createButton = activity.createButton("粘贴");
                View createButton2 = activity.createButton("复制");
                View createButton3 = activity.createButton("访问");
                // The three buttons share the same EditText and differ only by PasteActionListener
                // code 0, 1 or 2, so each one works on whatever text the field holds at click
                // time.
                createButton.setOnClickListener(new PasteActionListener(activity, createEditText, 0));
                createButton2.setOnClickListener(new PasteActionListener(activity, createEditText, 1));
                createButton3.setOnClickListener(new PasteActionListener(activity, createEditText, 2));
                // Each button gets its own LayoutParams with width 0 and weight 1, which splits
                // the row into three equal parts.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, activity.dp(34), 1.0f);
                layoutParams.setMargins(activity.dp(2), 0, activity.dp(2), 0);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, activity.dp(34), 1.0f);
                params2.setMargins(activity.dp(2), 0, activity.dp(2), 0);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, activity.dp(34), 1.0f);
                params3.setMargins(activity.dp(2), 0, activity.dp(2), 0);
                linearLayout2.addView(createButton, layoutParams);
                linearLayout2.addView(createButton2, params2);
                linearLayout2.addView(createButton3, params3);
                // -1 is MATCH_PARENT, so the button row spans the full width of the URL box.
                linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, activity.dp(34)));
                createCardLayout2.addView(linearLayout, MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(6)));
                LinearLayout linearLayout3 = new LinearLayout(activity);
                linearLayout3.setGravity(Gravity.CENTER);
                activity.addTextButton(linearLayout3, "‹ 上一页", new MenuActionListener(activity, 17));
                activity.addTextButton(linearLayout3, "下一页 ›", new MenuActionListener(activity, 18));
                createCardLayout2.addView(linearLayout3, MainActivity.createLayoutParams(activity.dp(36), activity.dp(1), activity.dp(6)));
                LinearLayout linearLayout4 = new LinearLayout(activity);
                linearLayout4.setGravity(Gravity.CENTER);
                activity.addTextButton(linearLayout4, "↺ 刷新", new MenuActionListener(activity, 19));
                activity.addTextButton(linearLayout4, "★ 书签", new MenuActionListener(activity, 20));
                activity.addTextButton(linearLayout4, "↓ 下载", new MenuActionListener(activity, 21));
                createCardLayout2.addView(linearLayout4, MainActivity.createLayoutParams(activity.dp(36), activity.dp(1), activity.dp(6)));
                LinearLayout linearLayout5 = new LinearLayout(activity);
                linearLayout5.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout5.setPadding(activity.dp(activity.isCompact ? 4 : 8), 0, activity.dp(activity.isCompact ? 4 : 8), 0);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(MainActivity.CARD_COLOR);
                gradientDrawable2.setCornerRadius(activity.dp(8));
                linearLayout5.setBackground(gradientDrawable2);
                TextView createLabel2 = activity.createLabel("⊕", MainActivity.COLOR_OFF, activity.isCompact ? 14 : 16, false);
                createLabel2.setContentDescription("网页画布缩放");
                linearLayout5.addView(createLabel2, new LinearLayout.LayoutParams(activity.dp(activity.isCompact ? 18 : 22), -1));
                linearLayout5.addView(activity.createLabel("缩放", MainActivity.TITLE_COLOR, activity.isCompact ? 11 : 12, true), new LinearLayout.LayoutParams(0, -1, 1.0f));
                BrowserController browserController = activity.browserController;
                // The zoom label reads 100% when browserController is null and uses
                // getZoomPercent() otherwise; for example, 125 is formatted as "125%".
                int zoomPercent = browserController == null ? 100 : browserController.getZoomPercent();
                TextView createLabel3 = activity.createLabel(String.format(Locale.getDefault(), "%d%%", Integer.valueOf(zoomPercent)), MainActivity.TITLE_COLOR, activity.isCompact ? 12 : 13, true);
                createLabel3.setGravity(Gravity.CENTER);
                // Both zoom buttons receive the same label view, so ZoomButtonListener codes 1 and
                // 2 can update the percent shown. The button side is 32 dp on compact layouts and
                // 38 dp otherwise.
                View createCircleButton = activity.createCircleButton("−", MainActivity.COLOR_OFF, 0, new ZoomButtonListener(activity, createLabel3, 1));
                createCircleButton.setContentDescription("缩小网页画布");
                int dp = activity.dp(activity.isCompact ? 32 : 38);
                linearLayout5.addView(createCircleButton, new LinearLayout.LayoutParams(dp, dp));
                linearLayout5.addView(createLabel3, new LinearLayout.LayoutParams(activity.dp(activity.isCompact ? 40 : 50), -1));
                View createCircleButton2 = activity.createCircleButton("+", MainActivity.COLOR_OFF, 0, new ZoomButtonListener(activity, createLabel3, 2));
                createCircleButton2.setContentDescription("放大网页画布");
                linearLayout5.addView(createCircleButton2, new LinearLayout.LayoutParams(dp, dp));
                createCardLayout2.addView(linearLayout5, MainActivity.createLayoutParams(activity.dp(46), activity.dp(1), activity.dp(6)));
                int mutedColor = MainActivity.COLOR_MUTED;
                // The common-functions card is created here but added after the resource card, so
                // the resource card appears above it on screen.
                LinearLayout createOptionCard = activity.createOptionCard("常用功能", "复制地址、粘贴访问、分享网页与全屏浏览", "快捷", null, R.drawable.ic_common_functions, mutedColor, new MenuActionListener(activity, 22));
                // The media count here and the download, history and bookmark counts further down
                // are read once, when the panel is built.
                String str2 = activity.mediaList.size() + " 个已识别的音视频资源";
                int readerStyle = MainActivity.RESOURCE_ACCENT_COLOR;
                createCardLayout2.addView(activity.createOptionCard("资源嗅探", str2, "资源", "▶", 0, readerStyle, new MenuActionListener(activity, 2)), MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(4)));
                createCardLayout2.addView(createOptionCard, MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(4)));
                // The badge reads as unlocked when isPro() returns true and shows "Pro" otherwise.
                createCardLayout2.addView(activity.createOptionCard("Pro 浏览工具", "阅读模式、当前网站数据、二维码与手机继续打开", activity.isPro() ? "已解锁" : "Pro", "◇", 0, MainActivity.PRO_ACCENT_COLOR, new MenuActionListener(activity, 3)), MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(4)));
                LinearLayout linearLayout6 = new LinearLayout(activity);
                linearLayout6.setGravity(Gravity.CENTER);
                activity.addTextButton(linearLayout6, "复制地址", new MenuActionListener(activity, 4));
                activity.addTextButton(linearLayout6, "粘贴访问", new MenuActionListener(activity, 5));
                activity.addTextButton(linearLayout6, "分享网页", new MenuActionListener(activity, 6));
                activity.addTextButton(linearLayout6, "全屏浏览", new MenuActionListener(activity, 7));
                createCardLayout2.addView(linearLayout6, MainActivity.createLayoutParams(activity.dp(36), activity.dp(1), activity.dp(6)));
                createCardLayout2.addView(activity.createOptionCard("浏览数据", "下载 " + activity.getDownloadRecords().size() + " · 历史 " + activity.getStringList("history").size() + " · 书签 " + activity.getStringList("bookmarks").size(), "列表", null, R.drawable.ic_browsing_data, readerStyle, new MenuActionListener(activity, 8)), MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(4)));
                LinearLayout linearLayout7 = new LinearLayout(activity);
                linearLayout7.setGravity(Gravity.CENTER);
                activity.addTextButton(linearLayout7, "下载", new MenuActionListener(activity, 9));
                activity.addTextButton(linearLayout7, "历史", new MenuActionListener(activity, 10));
                activity.addTextButton(linearLayout7, "书签", new MenuActionListener(activity, 11));
                createCardLayout2.addView(linearLayout7, MainActivity.createLayoutParams(activity.dp(36), activity.dp(1), activity.dp(6)));
                createCardLayout2.addView(activity.createMenuTile("打开工具箱", "功能、设置、媒体与浏览数据", "⚡", 0, Color.rgb(22, 30, 44), mutedColor, new MenuActionListener(activity, 12)), MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(4)));
                createCardLayout2.addView(activity.createOptionCard("浏览器设置", "无痕、桌面模式、缩放与脚本", "设置", "⚙", 0, MainActivity.ACCENT_COLOR, new MenuActionListener(activity, 13)), MainActivity.createLayoutParams(-2, activity.dp(2), activity.dp(6)));
                createCardLayout2.addView(activity.createPillButton("继续浏览网页", 0, true, new MenuActionListener(activity, 14)), MainActivity.createLayoutParams(activity.dp(48), activity.dp(2), activity.dp(4)));
                createCardLayout2.addView(activity.createPillButton("重置悬浮球位置", 0, false, new MenuActionListener(activity, 15)), MainActivity.createLayoutParams(activity.dp(44), activity.dp(2), activity.dp(4)));
                createCardLayout2.addView(activity.createPillButton("返回主页", 2, false, new MenuActionListener(activity, 16)), MainActivity.createLayoutParams(activity.dp(44), activity.dp(2), activity.dp(16)));
                // The container is cleared only after the whole panel is built. The panel is then
                // added inside a scroll view, with dp(30) passed on tablets and dp(14) otherwise.
                activity.contentContainer.removeAllViews();
                activity.contentContainer.addView(activity.wrapInScrollView(createCardLayout2, activity.isTablet ? activity.dp(30) : activity.dp(14)));
                return;
            case 26:
                activity.setScreen(Screen.RESOURCES);
                return;
            case 27:
                activity.setScreen(Screen.SHORTCUT_MANAGER);
                return;
            case 28:
                // Copies the string from buildPairingUrl to the clipboard; the screen does not
                // change.
                activity.copyToClipboard(activity.buildPairingUrl());
                return;
            default:
                // Reached by every code not matched above, so a new code added without its own
                // case starts settings sync.
                activity.startSettingsSync(true);
                return;
        }
    }
}

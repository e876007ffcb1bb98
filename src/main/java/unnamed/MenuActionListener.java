/*
 * Dispatches a click on the helper panel by the kind fixed at construction. Most kinds only switch
 * screens; the rest act on the current page through the tab's WebView, the clipboard or an intent,
 * and usually end on the browser screen. webView is looked up on every click, so an action after a
 * tab rebuild reaches the new tab; it is null when no tab exists, and the page actions then do
 * nothing to the page.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sydxky.oww.browser.MainActivity;

/** Controls of the web helper panel (ActionClickListener 25), one id each. */
public final class MenuActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MenuActionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        WebView webView = activity.webTab == null ? null : (WebView) activity.webTab.primary;
        switch (kind) {
            case 2:
                activity.setScreen(Screen.RESOURCES);
                return;
            case 3:
                activity.setScreen(Screen.PRO);
                return;
            case 4:
                activity.copyToClipboard(activity.currentUrl);
                return;
            case 5:
                // Pasting reuses the URL box's rules, so empty clipboard text shows a toast
                // instead of loading.
                PasteActionListener.visit(activity, PasteActionListener.clipboardText(activity));
                return;
            case 6:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, activity.currentUrl);
                // A missing share target is reported with a toast instead of crashing the panel.
                try {
                    activity.startActivity(Intent.createChooser(send, "分享网页"));
                } catch (ActivityNotFoundException e) {
                    activity.showToast("没有可用的分享方式");
                }
                return;
            case 7:
                BallController.toggleFullscreen(activity);
                activity.returnToBrowser();
                return;
            case 8:
            // Three kinds lead to the downloads screen, and 12 and 16 both lead to the navigator.
            case 9:
            case 21:
                activity.setScreen(Screen.DOWNLOADS);
                return;
            case 10:
                activity.setScreen(Screen.HISTORY);
                return;
            case 11:
                activity.setScreen(Screen.BOOKMARKS);
                return;
            case 12:
            case 16:
                activity.setScreen(Screen.NAVIGATOR);
                return;
            case 13:
                activity.setScreen(Screen.SETTINGS);
                return;
            case 15:
                activity.resetBallPosition();
                activity.returnToBrowser();
                return;
            case 17:
            case 18:
                // historyNavigation tells the page client this is a history move, not a new navigation.
                if (webView != null && (kind == 17 ? webView.canGoBack() : webView.canGoForward())) {
                    activity.historyNavigation = true;
                    if (kind == 17) webView.goBack(); else webView.goForward();
                }
                activity.returnToBrowser();
                return;
            case 19:
                // With no tab the reload is skipped, but the browser screen is still shown.
                if (webView != null) webView.reload();
                activity.returnToBrowser();
                return;
            case 20:
                // The bookmark label falls back to the URL when the WebView has no title or only
                // whitespace.
                String title = webView == null || webView.getTitle() == null ? "" : webView.getTitle().trim();
                activity.saveRecentEntry("bookmarks", title.isEmpty() ? activity.currentUrl : title, activity.currentUrl, 200);
                activity.showToast("已加入书签");
                return;
            case 22:
                activity.setScreen(Screen.COMMON);
                return;
            default:
                // 1 (current page tile) and 14 (继续浏览网页)
                activity.returnToBrowser();
        }
    }
}

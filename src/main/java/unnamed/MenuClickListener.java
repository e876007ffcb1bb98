/*
 * One click handler shared by many menu items: the actionId fixed at construction selects which
 * MainActivity action runs. Most ids open a screen through setScreen or gatePro. Others go back,
 * reset and schedule a payment check, refresh the UI, copy a fixed text or open a confirmation
 * dialog. Ids 0 to 28 each have a branch, and any other id, negative ones included, falls to the
 * default branch.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.sydxky.oww.browser.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final int actionId;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        Screen downloads = Screen.DOWNLOADS;
        Screen navigator = Screen.NAVIGATOR;
        Screen proPurchase = Screen.PRO_PURCHASE;
        MainActivity activity = this.activity;
        switch (actionId) {
            case 0: {
                // When popScreen returns false, falls back to the browser screen.
                if (!activity.popScreen()) activity.setScreen(Screen.BROWSER);
                return;
            }
            case 1: {
                // Only the positive button acts, through an AcknowledgeAction with action 2; the
                // negative button has no listener and just closes the dialog.
                new AlertDialog.Builder(activity).setTitle("删除云端数据").setMessage("将永久删除当前账号的小烤鱼浏览器云备份。本机书签、历史和设置不会删除。").setNegativeButton("取消", null).setPositiveButton("删除", new AcknowledgeAction(activity, 2)).show();
                return;
            }
            case 2: {
                // Ids 2 and 4 to 8 all open the purchase screen directly.
                activity.setScreen(proPurchase);
                return;
            }
            case 3: {
                activity.requestStatus(false);
                return;
            }
            case 4: {
                activity.setScreen(proPurchase);
                return;
            }
            case 5: {
                activity.setScreen(proPurchase);
                return;
            }
            case 6: {
                activity.setScreen(proPurchase);
                return;
            }
            case 7: {
                activity.setScreen(proPurchase);
                return;
            }
            case 8: {
                activity.setScreen(proPurchase);
                return;
            }
            case 9: {
                // Ids 9, 10 and 12 pass their target screen to gatePro instead of calling
                // setScreen.
                activity.gatePro(Screen.READING);
                return;
            }
            case 10: {
                activity.gatePro(Screen.SITE_DATA);
                return;
            }
            case 11: {
                activity.resetBallPosition();
                return;
            }
            case 12: {
                activity.gatePro(downloads);
                return;
            }
            case 13: {
                // Ids 13 and 15 both record welcome_seen before opening the navigator; apply
                // writes the preference asynchronously.
                activity.getBrowserPrefs().edit().putBoolean("welcome_seen", true).apply();
                activity.setScreen(navigator);
                return;
            }
            case 14: {
                activity.copyToClipboard("1234567890");
                return;
            }
            case 15: {
                activity.getBrowserPrefs().edit().putBoolean("welcome_seen", true).apply();
                activity.setScreen(navigator);
                return;
            }
            case 16: {
                activity.returnToBrowser();
                return;
            }
            case 17: {
                activity.setScreen(Screen.COMMON);
                return;
            }
            case 18: {
                activity.setScreen(Screen.SETTINGS);
                return;
            }
            case 19:
                // paymentCheckCount is reset before schedulePaymentCheck(0L) runs, so that call
                // sees a count of 0.
                activity.paymentCheckCount = 0;
                activity.schedulePaymentCheck(0L);
                return;
            case 20: {
                // Ids 20 and 27 both refresh the UI with a null argument.
                activity.refreshUi(null);
                return;
            }
            case 21: {
                activity.setScreen(Screen.RESOURCES);
                return;
            }
            case 22: {
                // Like id 0, but the fallback is returnToBrowser rather than the browser screen.
                if (!activity.popScreen()) activity.returnToBrowser();
                return;
            }
            case 23: {
                activity.setScreen(downloads);
                return;
            }
            case 24: {
                activity.setScreen(navigator);
                return;
            }
            case 25: {
                activity.setScreen(Screen.CONSOLE);
                return;
            }
            case 26: {
                activity.setScreen(Screen.HISTORY);
                return;
            }
            case 27: {
                activity.refreshUi(null);
                return;
            }
            case 28: {
                activity.setScreen(Screen.BOOKMARKS);
                return;
            }
            default:
                // The default branch clears the cloud busy flag, increments cloudGeneration and
                // refreshes the UI.
                activity.cloudBusy = false;
                activity.cloudGeneration += 1;
                activity.refreshUi(null);
                return;
        }
    }
}

package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.sydxky.oww.browser.MainActivity;

/**
 * One listener class serves many buttons. actionId picks the action, and any id outside 0 to 28
 * falls to the default branch.
 */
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
                int i = MainActivity.COLOR_BLACK;
                // Back action: pops a screen, or shows the browser when nothing is left to pop.
                if (!activity.popScreen()) activity.setScreen(Screen.BROWSER);
                return;
            }
            case 1: {
                int i = MainActivity.COLOR_BLACK;
                // Confirmation dialog. The cancel button does nothing; only the delete button runs
                // AcknowledgeAction with id 2.
                new AlertDialog.Builder(activity).setTitle("删除云端数据").setMessage("将永久删除当前账号的小烤鱼浏览器云备份。本机书签、历史和设置不会删除。").setNegativeButton("取消", null).setPositiveButton("删除", new AcknowledgeAction(activity, 2)).show();
                return;
            }
            case 2: {
                int i = MainActivity.COLOR_BLACK;
                // Ids 2 and 4 to 8 all open the purchase screen.
                activity.setScreen(proPurchase);
                return;
            }
            case 3: {
                int i = MainActivity.COLOR_BLACK;
                activity.requestStatus(false);
                return;
            }
            case 4: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(proPurchase);
                return;
            }
            case 5: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(proPurchase);
                return;
            }
            case 6: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(proPurchase);
                return;
            }
            case 7: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(proPurchase);
                return;
            }
            case 8: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(proPurchase);
                return;
            }
            case 9: {
                int i = MainActivity.COLOR_BLACK;
                // Ids 9, 10 and 12 open their screen only through gatePro.
                activity.gatePro(Screen.READING);
                return;
            }
            case 10: {
                int i = MainActivity.COLOR_BLACK;
                activity.gatePro(Screen.SITE_DATA);
                return;
            }
            case 11: {
                int i = MainActivity.COLOR_BLACK;
                activity.resetBallPosition();
                return;
            }
            case 12: {
                int i = MainActivity.COLOR_BLACK;
                activity.gatePro(downloads);
                return;
            }
            case 13: {
                int i = MainActivity.COLOR_BLACK;
                // Ids 13 and 15 do the same thing: they mark the welcome as seen before showing
                // the navigator. apply saves asynchronously.
                activity.getBrowserPrefs().edit().putBoolean("welcome_seen", true).apply();
                activity.setScreen(navigator);
                return;
            }
            case 14: {
                int i = MainActivity.COLOR_BLACK;
                activity.copyToClipboard("1234567890");
                return;
            }
            case 15: {
                int i = MainActivity.COLOR_BLACK;
                activity.getBrowserPrefs().edit().putBoolean("welcome_seen", true).apply();
                activity.setScreen(navigator);
                return;
            }
            case 16: {
                int i = MainActivity.COLOR_BLACK;
                activity.returnToBrowser();
                return;
            }
            case 17: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(Screen.COMMON);
                return;
            }
            case 18: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(Screen.SETTINGS);
                return;
            }
            case 19:
                // Sets the countdown to zero and schedules it with no delay.
                activity.paymentCheckCount = 0;
                activity.scheduleCountdown(0L);
                return;
            case 20: {
                int i = MainActivity.COLOR_BLACK;
                activity.refreshUi(null);
                return;
            }
            case 21: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(Screen.RESOURCES);
                return;
            }
            case 22: {
                int i = MainActivity.COLOR_BLACK;
                // Unlike id 0, this falls back to returnToBrowser instead of setting the browser
                // screen.
                if (!activity.popScreen()) activity.returnToBrowser();
                return;
            }
            case 23: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(downloads);
                return;
            }
            case 24: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(navigator);
                return;
            }
            case 25: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(Screen.CONSOLE);
                return;
            }
            case 26: {
                int i = MainActivity.COLOR_BLACK;
                activity.setScreen(Screen.HISTORY);
                return;
            }
            case 27: {
                int i = MainActivity.COLOR_BLACK;
                activity.refreshUi(null);
                return;
            }
            case 28: {
                int i = MainActivity.COLOR_BLACK;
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

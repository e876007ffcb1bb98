/*
 * Runs later on the main thread and leaves the purchase screen for the Pro screen only if the user
 * is still there and the activity is not finishing.
 */
package unnamed;

import com.sydxky.oww.browser.MainActivity;

/** Kind 5: after a confirmed purchase, moves from the purchase page to the Pro page. */
public final class Controller implements Runnable {
    public final MainActivity activity;

    public Controller(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.currentPage == Screen.PRO_PURCHASE && !activity.isFinishing()) {
            activity.setScreen(Screen.PRO);
        }
    }
}

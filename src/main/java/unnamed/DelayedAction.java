/*
 * Posted after a render loss and checked again when it runs, so a late run cannot pull the user
 * back from another screen or build a second tab.
 */
package unnamed;

import com.sydxky.oww.browser.MainActivity;

/** Rebuilds the tab 900 ms after a single render loss and loads the kept URL again. */
public final class DelayedAction implements Runnable {
    public final MainActivity activity;

    public DelayedAction(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Nothing to do if the tab was rebuilt meanwhile or the user left the page.
        if (activity.webTab == null && activity.currentPage == Screen.BROWSER && !activity.isFinishing()) {
            // Showing the page builds a new tab and loads currentUrl into it.
            activity.returnToBrowser();
        }
    }
}

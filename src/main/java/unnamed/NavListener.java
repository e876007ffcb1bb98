/*
 * Switches to the navigator screen on click, where a new address or a shortcut can be opened.
 */
package unnamed;

import android.view.View;

import com.sydxky.oww.browser.MainActivity;

/** "返回主页" on the render-loss page: opens the navigator. */
public final class NavListener implements View.OnClickListener {
    public final MainActivity activity;

    public NavListener(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setScreen(Screen.NAVIGATOR);
    }
}

/*
 * One Runnable with two behaviours chosen by kind: kind 0 asks the input method manager to show
 * the keyboard for the given view. Any other kind marks a long press on the activity and toggles
 * fullscreen. toggleFullscreen is static, so it can be called without an instance.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sydxky.oww.browser.MainActivity;

/** Kind 0 opens the keyboard for a touched text field; kind 1 is the ball's long press. */
public final class BallController implements Runnable {
    public final MainActivity activity;
    public final View view;
    public final int kind;

    public BallController(MainActivity activity, View view, int kind) {
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            return;
        }
        // The release that follows only clears this flag instead of clicking.
        activity.ballLongPressed = true;
        toggleFullscreen(activity);
    }

    // Fullscreen browsing hides the system bars; a long press on the ball leaves it again.
    public static void toggleFullscreen(MainActivity activity) {
        Window window = activity.getWindow();
        // The window's current flag decides the direction: absent means enter fullscreen, present
        // means leave.
        boolean on = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Entering also hides the navigation bar in sticky immersive mode, so bars swiped in hide
        // again; leaving resets visibility to 0, which brings both bars back.
        window.getDecorView().setSystemUiVisibility(on ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        activity.showToast(on ? "全屏浏览：长按悬浮球退出" : "已退出全屏浏览");
    }
}

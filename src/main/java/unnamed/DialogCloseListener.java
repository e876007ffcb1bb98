/*
 * Ends the AuthActivity and every activity below it in the same task through finishAffinity when
 * the user declines to continue.
 */
package unnamed;

import android.content.DialogInterface;

import com.sydxky.oww.browser.auth.AuthActivity;

/** "退出" of the app-policy dialog: this version may not run, so the app closes. */
public final class DialogCloseListener implements DialogInterface.OnClickListener {
    public final AuthActivity activity;

    public DialogCloseListener(AuthActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}

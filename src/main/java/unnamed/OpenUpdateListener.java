/*
 * Hands the policy's download URL to any app that handles ACTION_VIEW, then ends the app's task,
 * so the user leaves this build either way.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sydxky.oww.browser.auth.AuthActivity;

/** "打开更新页" of the app-policy dialog: opens the download page, then closes the app. */
public final class OpenUpdateListener implements DialogInterface.OnClickListener {
    public final AuthActivity activity;
    public final VersionInfo version;

    public OpenUpdateListener(AuthActivity activity, VersionInfo version, int kind) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
        activity.finishAffinity();
    }
}

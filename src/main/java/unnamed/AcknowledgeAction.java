/*
 * Sends a "sync-delete" request with an empty JSON body through the activity's apiClient when the
 * dialog button is pressed; the reply goes to a StatusCallback.
 */
package unnamed;

import android.content.DialogInterface;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

/** Kind 2: the confirmed "删除" of the delete-cloud-data dialog. */
public final class AcknowledgeAction implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public AcknowledgeAction(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.apiClient.requestAsync("sync-delete", new JSONObject(), new StatusCallback(activity, false, 2));
    }
}

/*
 * Attaches the save action to an AlertDialog's positive button once the dialog is showing. It
 * passes the inputs, activity, key, JSON and change-flag arrays it was built with on to a
 * SiteProfileSaveListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText titleInput;
    public final EditText valueInput;
    /**
     * The flag arrays are held by reference and handed to the save listener, so flags set
     * elsewhere on the same arrays are seen when saving.
     */
    public final boolean[] nameChanged;
    public final boolean[] valueChanged;
    public final boolean[] keyChanged;
    public final boolean[] selectionChanged;
    public final JSONObject json;
    public final String key;

    public DialogShowListener(AlertDialog dialog, EditText titleInput, EditText valueInput,
                       MainActivity activity, String key, JSONObject json,
                       boolean[] nameChanged, boolean[] valueChanged,
                       boolean[] keyChanged, boolean[] selectionChanged) {
        this.activity = activity;
        this.dialog = dialog;
        this.titleInput = titleInput;
        this.valueInput = valueInput;
        this.nameChanged = nameChanged;
        this.valueChanged = valueChanged;
        this.keyChanged = keyChanged;
        this.selectionChanged = selectionChanged;
        this.json = json;
        this.key = key;
    }

    @Override
    public void onShow(DialogInterface d) {
        // getButton only yields the button after the dialog is shown, which is why the listener is
        // set here; replacing the click listener also stops the positive button from dismissing
        // the dialog on its own.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SiteProfileSaveListener(
                dialog, titleInput, valueInput, activity,
                key, json, nameChanged, valueChanged, keyChanged, selectionChanged));
    }
}

/*
 * On run, kind 0 targets the label given at construction, and any other kind targets
 * activity.pairingStatus, which is read at run time rather than at construction.
 */
package unnamed;

import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

/**
 * Sets a text on the UI thread. Kind 0 writes the given label; kind 1 writes the phone-setup
 * status label, while that screen is shown.
 */
public final class UiTextTask implements Runnable {
    public final MainActivity activity;
    public final TextView label;
    public final String text;
    public final int kind;

    public UiTextTask(MainActivity activity, TextView label, String text, int kind) {
        this.activity = activity;
        this.label = label;
        this.text = text;
        this.kind = kind;
    }

    public UiTextTask(MainActivity activity, String text, int kind) {
        this(activity, null, text, kind);
    }

    @Override
    public final void run() {
        TextView target = kind == 0 ? label : activity.pairingStatus;
        // Either target may be null, since the three-argument constructor passes no label; in that
        // case nothing is written.
        if (target != null) {
            target.setText(text);
        }
    }
}

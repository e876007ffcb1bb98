/*
 * Changes the controller's zoom by 10 points per click. The label is read back from the
 * controller, so it shows the value the controller kept rather than the requested sum.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import java.util.Locale;

/** Canvas zoom buttons of the web helper: 1 zooms out, 2 zooms in, by 10 points each. */
public final class ZoomButtonListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView label;
    public final int kind;

    public ZoomButtonListener(MainActivity activity, TextView label, int kind) {
        this.activity = activity;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BrowserController controller = activity.browserController;
        if (controller == null) {
            // Without a browser controller the click is ignored and the label is left unchanged.
            return;
        }
        // Kind 1 subtracts and any other kind adds; from 100 the result is 90 or 110.
        controller.setZoomPercent(controller.getZoomPercent() + (kind == 1 ? -10 : 10));
        label.setText(String.format(Locale.getDefault(), "%d%%", controller.getZoomPercent()));
    }
}

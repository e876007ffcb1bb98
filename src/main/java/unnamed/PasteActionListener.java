/*
 * Serves the navigator's URL box with three actions chosen by kind; clipboardText and visit are
 * static, so the helper panel's paste-and-visit shares the same clipboard reading and empty-input
 * check.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sydxky.oww.browser.MainActivity;

/** The URL box's buttons: 0 pastes the clipboard into it, 1 copies it, 2 visits it. */
public final class PasteActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    public final int kind;

    public PasteActionListener(MainActivity activity, EditText input, int kind) {
        this.activity = activity;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            String text = clipboardText(activity);
            // The text is already trimmed, so a clipboard holding only spaces counts as empty and
            // the box keeps its content.
            if (text.isEmpty()) {
                activity.showToast("剪贴板为空");
            } else {
                input.setText(text);
            }
        } else if (kind == 1) {
            activity.copyToClipboard(input.getText().toString());
        } else {
            visit(activity, input.getText().toString());
        }
    }

    public static String clipboardText(MainActivity activity) {
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // No clip, no items, or an item without text all give an empty string, so callers never
        // get null.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(activity);
        return text == null ? "" : text.toString().trim();
    }

    // Opens typed text (loadUrl turns it into a URL or a search) in the tab and shows the page.
    public static void visit(MainActivity activity, String text) {
        // Whitespace-only input is rejected here, but the untrimmed text is what goes on to
        // loadUrl.
        if (text.trim().isEmpty()) {
            activity.showToast("请输入网址或关键词");
            return;
        }
        activity.loadUrl(text);
        activity.returnToBrowser();
    }
}

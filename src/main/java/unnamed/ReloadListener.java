/*
 * Loads the URL fixed at construction rather than currentUrl, so the card reopens the lost page
 * even if currentUrl has changed since.
 */
package unnamed;

import android.view.View;

import com.sydxky.oww.browser.MainActivity;

/** Reloads a kept URL in a fresh tab (the render-loss page's card and button). */
public final class ReloadListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public ReloadListener(MainActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // With no tab, loadUrl builds one and shows it.
        activity.loadUrl(url);
    }
}

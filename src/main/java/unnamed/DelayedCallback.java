/*
 * Runs after the page client has stopped a load; it reads currentUrl when it runs, so the URL
 * loaded is the activity's latest, not one captured when posted.
 */
package unnamed;

import android.webkit.WebView;

/** Restarts a load that onPageStarted stopped to apply the site's rules first. */
public final class DelayedCallback implements Runnable {
    public final int kind;
    public final BrowserWebViewClient client;

    public DelayedCallback(int kind, BrowserWebViewClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final void run() {
        // A tab replaced in the meantime is left alone.
        if (client.tab == client.activity.webTab) {
            ((WebView) client.tab.primary).loadUrl(client.activity.currentUrl);
        }
    }
}

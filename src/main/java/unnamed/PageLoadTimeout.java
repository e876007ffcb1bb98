/*
 * Captures the load generation when armed, and run compares it with the activity's current one:
 * armed at 5, a run finding 6 or any other value does nothing. The nulls stand in for the request
 * and the error.
 */
package unnamed;

import android.webkit.WebView;

/**
 * The pending 18 s page-load timeout (MainActivity.pageLoadTimeout). The page client cancels it on
 * finish, error and render loss; when it fires for the load it was armed for, that load ends as a
 * main-frame error does.
 */
public final class PageLoadTimeout implements Runnable {
    public final BrowserWebViewClient client;
    public final WebView view;
    public final long loadGeneration;

    public PageLoadTimeout(BrowserWebViewClient client, WebView view, long loadGeneration) {
        this.client = client;
        this.view = view;
        this.loadGeneration = loadGeneration;
    }

    @Override
    public final void run() {
        if (client.activity.loadGeneration == loadGeneration) {
            client.onReceivedError(view, null, null);
        }
    }
}

// Stand-in for the media library's DefaultHlsPlaylistTracker.MediaPlaylistBundle under its obfuscated name.
package unnamed;

import android.net.Uri;

public final class y9 {
    public boolean m;        // a delayed load is pending
    public Uri loadingUri;

    /** loadPlaylistImmediately. */
    public void b(Uri uri) {
        loadingUri = uri;
    }
}

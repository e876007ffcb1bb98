// Stand-in for the media library's DefaultHlsPlaylistTracker.MediaPlaylistBundle.
package unnamed;

import android.net.Uri;

public final class MediaPlaylistBundle {
    public boolean loadPending;   // a delayed load is pending
    public Uri loadingUri;

    public void loadPlaylistImmediately(Uri uri) {
        // This stub only records the uri; the library's bundle starts loading the playlist at
        // once.
        loadingUri = uri;
    }
}

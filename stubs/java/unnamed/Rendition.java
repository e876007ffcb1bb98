// Stand-in for the media library's HlsMultivariantPlaylist.Rendition (its media playlist URL).
package unnamed;

import android.net.Uri;

public final class Rendition {
    public final Uri url;

    public Rendition(Uri url) {
        this.url = url;
    }
}

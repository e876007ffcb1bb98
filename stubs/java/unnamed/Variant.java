// Stand-in for the media library's HlsMultivariantPlaylist.Variant (its media playlist URL).
package unnamed;

import android.net.Uri;

public final class Variant {
    public final Uri url;

    public Variant(Uri url) {
        this.url = url;
    }
}

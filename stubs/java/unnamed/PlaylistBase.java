// Stand-in for the media library's HlsPlaylist (common base of HLS playlists).
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class PlaylistBase implements ManifestData {
    public final String baseUri;
    public final List tags;
    public final boolean hasIndependentSegments;

    public PlaylistBase(String baseUri, List tags, boolean hasIndependentSegments) {
        this.baseUri = baseUri;
        this.tags = Collections.unmodifiableList(tags);
        this.hasIndependentSegments = hasIndependentSegments;
    }
}

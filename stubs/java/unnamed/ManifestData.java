// Stand-in for the media library's FilterableManifest: a manifest that copies itself keeping only some streams.
package unnamed;

import java.util.List;

public interface ManifestData {
    // streamKeys holds StreamKey objects.
    Object copy(List streamKeys);
}

// Stand-in for the media library's ParsingLoadable.Parser (manifest parser).
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface ManifestLoader {
    Object parseManifest(Uri uri, ParserContext context) throws IOException;
}

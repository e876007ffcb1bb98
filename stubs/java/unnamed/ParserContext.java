// Stand-in for the InputStream the media library's manifest parsers read.
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class ParserContext extends FilterInputStream {
    public ParserContext(InputStream in) {
        super(in);
    }
}

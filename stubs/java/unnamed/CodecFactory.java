// Stand-in for the media library's MediaCodecAdapter.Factory.
package unnamed;

import java.io.IOException;

public interface CodecFactory {
    CodecWrapper createCodec(CodecInfo info) throws IOException;
}

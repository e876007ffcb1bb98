// Stand-in for the media library's MediaCodecAdapter.Configuration (which codec, and how to configure it).
package unnamed;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

public final class CodecInfo {
    // Stand-in for the media library's MediaCodecInfo: only the codec name is read.
    public static final class Descriptor {
        public final String name;

        public Descriptor(String name) {
            this.name = name;
        }
    }

    public final Descriptor descriptor;
    public final MediaFormat mediaFormat;
    public final Surface surface;
    public final MediaCrypto crypto;

    public CodecInfo(Descriptor descriptor, MediaFormat mediaFormat, Surface surface, MediaCrypto crypto) {
        this.descriptor = descriptor;
        this.mediaFormat = mediaFormat;
        this.surface = surface;
        this.crypto = crypto;
    }
}

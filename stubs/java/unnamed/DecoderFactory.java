// Stand-in for the media library's DefaultAudioSink (a shell built from its builder, and the shared AudioTrack release executor).
package unnamed;

import java.util.concurrent.ExecutorService;

public final class DecoderFactory {
    public static final Object g0 = new Object();
    public static ExecutorService h0;
    public static int i0;   // pending releases

    public DecoderFactory(CodecSelector builder) {
    }
}

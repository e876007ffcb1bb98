// Stand-in for the media library's DefaultAudioSink (a shell built from its builder, and the shared AudioTrack release executor).
package unnamed;

import java.util.concurrent.ExecutorService;

public final class DecoderFactory {
    public static final Object releaseExecutorLock = new Object();
    public static ExecutorService releaseExecutor;
    public static int pendingReleaseCount;

    /**
     * The builder is ignored, unlike in DefaultAudioSink.
     */
    public DecoderFactory(CodecSelector builder) {
    }
}

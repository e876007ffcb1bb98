// Stand-in for the media library's HandlerThread suppliers of AsynchronousMediaCodecAdapter.Factory.
package unnamed;

import android.os.HandlerThread;

public final class ThreadHolder {
    public final int trackType;
    public final int kind;

    // kind 0 supplies the codec callback thread, kind 1 the input queueing thread.
    public ThreadHolder(int trackType, int kind) {
        this.trackType = trackType;
        this.kind = kind;
    }

    public Object get() {
        String track = trackType == 1 ? "Audio" : trackType == 2 ? "Video" : "Unknown(" + trackType + ")";
        return new HandlerThread((kind == 0 ? "ExoPlayer:MediaCodecAsyncAdapter:" : "ExoPlayer:MediaCodecQueueingThread:") + track);
    }
}

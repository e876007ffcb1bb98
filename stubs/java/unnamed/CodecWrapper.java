// Stand-in for the media library's AsynchronousMediaCodecAdapter: a codec driven from a callback thread and a queueing thread.
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

public final class CodecWrapper extends MediaCodec.Callback {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final HandlerThread queueingThread;

    public CodecWrapper(MediaCodec codec, HandlerThread callbackThread, HandlerThread queueingThread) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.queueingThread = queueingThread;
    }

    /** Starts the callback thread and takes the codec's callbacks on it, configures the codec, starts the queueing thread, then the codec. */
    public static void configure(CodecWrapper wrapper, MediaFormat format, Surface surface, MediaCrypto crypto) {
        wrapper.callbackThread.start();
        wrapper.codec.setCallback(wrapper, new Handler(wrapper.callbackThread.getLooper()));
        wrapper.codec.configure(format, surface, crypto, 0);
        wrapper.queueingThread.start();
        wrapper.codec.start();
    }

    /** Stops both threads and releases the codec. */
    public void release() {
        try {
            queueingThread.quit();
            callbackThread.quit();
        } finally {
            codec.release();
        }
    }

    // Buffers are not queued by anything in this app, so the codec's callbacks have no work.
    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    /**
     * Output buffers are dropped; the real adapter's callback queues their indices.
     */
    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
    }

    /**
     * Errors are dropped; the real adapter's callback stores one and throws it from the next
     * dequeue.
     */
    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }
}

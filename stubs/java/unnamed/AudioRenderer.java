// Stand-in for the media library's MediaCodecAudioRenderer (a shell: playback lives in a player).
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class AudioRenderer implements Renderer {
    public final TimeSource codecSelector;
    public final RenderEventListener listener;
    public final DecoderFactory audioSink;

    public AudioRenderer(Context context, TimeSource codecSelector, Handler handler, RenderEventListener listener, DecoderFactory audioSink) {
        this.codecSelector = codecSelector;
        this.listener = listener;
        this.audioSink = audioSink;
    }
}

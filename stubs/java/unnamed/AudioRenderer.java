// Stand-in for the media library's MediaCodecAudioRenderer (a shell: playback lives in a player).
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class AudioRenderer implements Renderer {
    public final RenderEventListener listener;

    public AudioRenderer(Context context, TimeSource codecSelector, Handler handler, RenderEventListener listener, DecoderFactory audioSink) {
        // All arguments but listener are dropped, unlike MediaCodecAudioRenderer.
        this.listener = listener;
    }
}

// Stand-in for the media library's MediaCodecVideoRenderer (a shell: playback lives in a player).
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class VideoRenderer implements Renderer {
    public final RenderEventListener listener;

    public VideoRenderer(Context context, TimeSource codecSelector, Handler handler, RenderEventListener listener) {
        this.listener = listener;
    }
}

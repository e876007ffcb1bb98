// Stand-in for the media library's TextRenderer (a shell: playback lives in a player).
package unnamed;

import android.os.Looper;

public final class TextRenderer implements Renderer {
    public final RenderEventListener output;
    public final Looper outputLooper;

    public TextRenderer(RenderEventListener output, Looper outputLooper) {
        this.output = output;
        this.outputLooper = outputLooper;
    }
}

// Stand-in for the media library's MetadataRenderer (a shell: playback lives in a player).
package unnamed;

import android.os.Looper;

public final class MetadataRenderer implements Renderer {
    public final RenderEventListener output;
    public final Looper outputLooper;

    public MetadataRenderer(RenderEventListener output, Looper outputLooper) {
        this.output = output;
        this.outputLooper = outputLooper;
    }
}

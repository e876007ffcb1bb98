// Stand-in for the media library's SphericalGLSurfaceView under its obfuscated name: its listeners and surface.
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.concurrent.CopyOnWriteArrayList;

public final class vw {
    public final CopyOnWriteArrayList<rd> a = new CopyOnWriteArrayList<>();
    public SurfaceTexture g;
    public Surface h;
}

// Stand-in for the media library's MediaSourceList under its obfuscated name: h is the analytics listener.
package unnamed;

public abstract class pp {
    public final Listener h;

    protected pp(Listener h) {
        this.h = h;
    }

    // The analytics collector hears both the media-source and the DRM events.
    public interface Listener extends MediaSourceListener, DrmSessionListener {
    }
}

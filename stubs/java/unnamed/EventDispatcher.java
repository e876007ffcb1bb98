// Stand-in for the media library's MediaSourceList, as its forwarding listener sees it: the analytics listener and handler.
package unnamed;

import android.os.Handler;

public final class EventDispatcher {
    public final Listener listener;
    public final Handler handler;

    public EventDispatcher(Handler handler, Listener listener) {
        this.listener = listener;
        this.handler = handler;
    }

    // The analytics collector hears both the media-source and the DRM events.
    public interface Listener extends MediaSourceListener, DrmSessionListener {
    }
}

// Stand-in for the media library's MediaSourceList, as its forwarding listener sees it: the analytics handler (and, in pp, the listener).
package unnamed;

import android.os.Handler;

public final class EventDispatcher extends pp {
    public final Handler handler;

    public EventDispatcher(Handler handler, pp.Listener listener) {
        super(listener);
        this.handler = handler;
    }
}

// Stand-in for the media library's ListenerSet: sends each event, with its flag, to every listener.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet {
    public interface Listener {
        void onEvent(int eventFlag, Object event);
    }

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void sendEvent(int eventFlag, Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(eventFlag, event);
        }
    }
}

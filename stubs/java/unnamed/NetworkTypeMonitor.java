// Stand-in for the media library's NetworkTypeObserver (tracks the network type, tells listeners).
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing here watches connectivity, unlike the library's observer, which follows system
 * connectivity broadcasts; the type changes only through updateNetworkType.
 */
public final class NetworkTypeMonitor {
    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }

    // WeakReferences to listeners.
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public final Object lock = new Object();
    public int networkType;

    // The current network type.
    public int getNetworkType() {
        synchronized (lock) {
            return networkType;
        }
    }

    /** Stores a changed type and tells every live listener; dead references are dropped. */
    public static void updateNetworkType(NetworkTypeMonitor monitor, int type) {
        synchronized (monitor.lock) {
            if (monitor.networkType == type) {
                return;
            }
            monitor.networkType = type;
        }
        for (Object item : monitor.listeners) {
            WeakReference ref = (WeakReference) item;
            Listener listener = (Listener) ref.get();
            if (listener == null) {
                monitor.listeners.remove(ref);
            } else {
                listener.onNetworkTypeChanged(type);
            }
        }
    }
}

// Stand-in for the media library's DrmSessionEventListener.EventDispatcher.
package unnamed;

import android.os.Handler;
import android.util.Pair;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class DrmEventDispatcher {
    // (Handler, DrmSessionListener) pairs, shared with the dispatchers made for other windows.
    public final CopyOnWriteArrayList listeners;
    public final int windowIndex;
    public final PeriodId periodId;

    public DrmEventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, PeriodId periodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }

    public void sessionCountChanged(int state) {
        dispatch(l -> l.onDrmSessionCountChanged(windowIndex, periodId, state));
    }

    public void sessionAcquired() {
        dispatch(l -> l.onDrmSessionAcquired(windowIndex, periodId));
    }

    public void sessionClosed() {
        dispatch(l -> l.onSessionClosed(windowIndex, periodId));
    }

    public void sessionReleased() {
        dispatch(l -> l.onDrmSessionReleased(windowIndex, periodId));
    }

    public void upstreamError(Exception error) {
        for (Object o : listeners) {
            Pair entry = (Pair) o;
            MediaEventDispatcher.postOrRun((Handler) entry.first, new CallbackTask(this, entry.second, error, 3));
        }
    }

    private void dispatch(Consumer<DrmSessionListener> event) {
        for (Object o : listeners) {
            Pair entry = (Pair) o;
            DrmSessionListener listener = (DrmSessionListener) entry.second;
            MediaEventDispatcher.postOrRun((Handler) entry.first, () -> event.accept(listener));
        }
    }
}

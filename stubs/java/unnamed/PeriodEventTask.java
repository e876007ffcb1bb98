// Stand-in for the media library's MediaSourceList.ForwardingEventListener posted DRM events: kind 0 keys loaded, 1 keys restored, 2 keys removed.
package unnamed;

import android.util.Pair;

public final class PeriodEventTask implements Runnable {
    public final MediaHolder holder;
    public final Pair pair;
    public final int kind;

    public PeriodEventTask(MediaHolder holder, Pair pair, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.kind = kind;
    }

    @Override
    public void run() {
        EventDispatcher.Listener listener = ((EventDispatcher) holder.secondary).listener;
        int windowIndex = (Integer) pair.first;
        PeriodId periodId = (PeriodId) pair.second;
        switch (kind) {
            case 0:
                listener.onDrmSessionAcquired(windowIndex, periodId);
                return;
            case 1:
                listener.onDrmSessionReleased(windowIndex, periodId);
                return;
            default:
                listener.onSessionClosed(windowIndex, periodId);
        }
    }
}

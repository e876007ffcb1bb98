// Stand-in for the media library's MediaSourceList.ForwardingEventListener posted load events: kind 0 started, 1 completed, 2 canceled.
package unnamed;

import android.util.Pair;

public final class LoadTask implements Runnable {
    public final MediaHolder holder;
    public final Pair pair;
    public final LoadEventData info;
    public final MediaLoadInfo data;
    public final int kind;

    public LoadTask(MediaHolder holder, Pair pair, LoadEventData info, MediaLoadInfo data, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.info = info;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        EventDispatcher.Listener listener = ((EventDispatcher) holder.secondary).listener;
        int windowIndex = (Integer) pair.first;
        PeriodId periodId = (PeriodId) pair.second;
        switch (kind) {
            case 0:
                listener.onLoadStarted(windowIndex, periodId, info, data);
                return;
            case 1:
                listener.onLoadCompleted(windowIndex, periodId, info, data);
                return;
            default:
                listener.onLoadCanceled(windowIndex, periodId, info, data);
        }
    }
}

// Stand-in for the media library's MediaSourceList.ForwardingEventListener posted media events: kind 0 upstream discarded, 1 downstream format changed.
package unnamed;

import android.util.Pair;

public final class ChunkEventTask implements Runnable {
    public final MediaHolder holder;
    public final Pair pair;
    public final MediaLoadInfo data;
    public final int kind;

    public ChunkEventTask(MediaHolder holder, Pair pair, MediaLoadInfo data, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        EventDispatcher.Listener listener = ((EventDispatcher) holder.secondary).listener;
        if (kind == 0) {
            listener.onUpstreamDiscarded((Integer) pair.first, (PeriodId) pair.second, data);
        } else {
            listener.onDownstreamFormatChanged((Integer) pair.first, (PeriodId) pair.second, data);
        }
    }
}

// Stand-in for the media library's MediaSourceList.ForwardingEventListener posted DRM session acquired (with its state).
package unnamed;

import android.util.Pair;

public final class IndexEventTask implements Runnable {
    public final MediaHolder holder;
    public final Pair pair;
    public final int state;

    // kind is always 3 (session acquired).
    public IndexEventTask(MediaHolder holder, Pair pair, int state, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.state = state;
    }

    @Override
    public void run() {
        ((EventDispatcher) holder.secondary).listener.onDrmSessionCountChanged((Integer) pair.first, (PeriodId) pair.second, state);
    }
}

// Stand-in for the media library's MediaSourceList.ForwardingEventListener posted load error.
package unnamed;

import android.util.Pair;

import java.io.IOException;

public final class LoadErrorTask implements Runnable {
    public final MediaHolder holder;
    public final Pair pair;
    public final LoadEventData info;
    public final MediaLoadInfo data;
    public final IOException error;
    public final boolean wasCanceled;

    // kind is always 1 (the load error).
    public LoadErrorTask(MediaHolder holder, Pair pair, LoadEventData info, MediaLoadInfo data, IOException error, boolean wasCanceled, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.info = info;
        this.data = data;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public void run() {
        ((EventDispatcher) holder.secondary).listener.onLoadError((Integer) pair.first, (PeriodId) pair.second, info, data, error, wasCanceled);
    }
}

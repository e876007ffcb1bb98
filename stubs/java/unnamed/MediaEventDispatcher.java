// Stand-in for the media library's MediaSourceEventListener.EventDispatcher.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class MediaEventDispatcher {
    // (Handler, MediaSourceListener) pairs, shared with the dispatchers made for other windows.
    public final CopyOnWriteArrayList listeners;
    public final int windowIndex;
    public final PeriodId periodId;

    public MediaEventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, PeriodId periodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }

    public void loadStarted(LoadEventData info, MediaLoadInfo data) {
        dispatch(l -> l.onLoadStarted(windowIndex, periodId, info, data));
    }

    public void loadCompleted(LoadEventData info, MediaLoadInfo data) {
        dispatch(l -> l.onLoadCompleted(windowIndex, periodId, info, data));
    }

    public void loadCanceled(LoadEventData info, MediaLoadInfo data) {
        dispatch(l -> l.onLoadCanceled(windowIndex, periodId, info, data));
    }

    public void loadError(LoadEventData info, MediaLoadInfo data, IOException error, boolean wasCanceled) {
        dispatch(l -> l.onLoadError(windowIndex, periodId, info, data, error, wasCanceled));
    }

    public void upstreamDiscarded(MediaLoadInfo data) {
        dispatch(l -> l.onUpstreamDiscarded(windowIndex, periodId, data));
    }

    // Downstream format changed.
    public void downstreamFormatChanged(MediaLoadInfo data) {
        for (Object o : listeners) {
            Pair entry = (Pair) o;
            postOrRun((Handler) entry.first, new CallbackTask(this, entry.second, data, 8));
        }
    }

    public void downstreamFormatChanged(int trackType, Format format, int selectionReason, Object selectionData, long mediaTimeUs) {
        // Data type 1 is media; times in ms, unset and end-of-source kept as they are.
        long timeMs = mediaTimeUs <= -9223372036854775807L ? mediaTimeUs : mediaTimeUs / 1000;
        downstreamFormatChanged(new MediaLoadInfo(1, trackType, format, selectionReason, selectionData, timeMs, -9223372036854775807L));
    }

    private void dispatch(Consumer<MediaSourceListener> event) {
        for (Object o : listeners) {
            Pair entry = (Pair) o;
            MediaSourceListener listener = (MediaSourceListener) entry.second;
            postOrRun((Handler) entry.first, () -> event.accept(listener));
        }
    }

    // Runs at once on the handler's own thread, else posts.
    static void postOrRun(Handler handler, Runnable task) {
        // Unlike the library's Util.postOrRun, this stub does not skip a handler whose looper
        // thread has died, and it does not report whether the task was run or posted.
        if (handler.getLooper() == Looper.myLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}

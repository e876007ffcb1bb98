// Stand-in for the media library's CompositeMediaSource: its dispatchers and the hooks that map a child's events.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeSource {
    public final MediaEventDispatcher eventDispatcher = new MediaEventDispatcher(new CopyOnWriteArrayList(), 0, null);
    public final DrmEventDispatcher drmEventDispatcher = new DrmEventDispatcher(new CopyOnWriteArrayList(), 0, null);

    public MediaEventDispatcher createEventDispatcher(PeriodId periodId) {
        return new MediaEventDispatcher(eventDispatcher.listeners, 0, periodId);
    }

    // A null result drops the child's event.
    public PeriodId resolvePeriodId(Object childId, PeriodId periodId) {
        return periodId;
    }

    public int resolveWindowIndex(int windowIndex, Object childId) {
        return windowIndex;
    }

    public long resolveMediaTime(long mediaTimeMs, Object childId) {
        return mediaTimeMs;
    }
}

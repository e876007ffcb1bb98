// Stand-in for the media library's DefaultAnalyticsCollector.MediaPeriodQueueTracker.
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class MediaPeriodQueueTracker {
    public final Period period = new Period();
    public List mediaPeriodQueue = Collections.EMPTY_LIST;
    public final HashMap mediaPeriodTimelines = new HashMap();   // period id -> timeline
    public PeriodKey currentPlayerMediaPeriod;                    // the period the player is in
    public PeriodKey playingMediaPeriod;
    public PeriodKey readingMediaPeriod;

    /** The queued period (or, with an empty queue, the playing one) whose uid is the player's current period. */
    public static PeriodKey findCurrentPlayerMediaPeriodInQueue(Player player, List queue, PeriodKey playing, Period period) {
        Object uid = ((ExoPlayerImpl) player).playbackInfo.periodId.periodUid;
        for (Object id : queue) {
            // This stub matches on the period uid alone; the library also needs the ad group and
            // ad index to match the player's current ad.
            if (uid.equals(((PeriodKey) id).periodUid)) {
                return (PeriodKey) id;
            }
        }
        return queue.isEmpty() && playing != null && uid.equals(playing.periodUid) ? playing : null;
    }

    /** Every tracked period gets the timeline. */
    public void updateMediaPeriodTimelines(Object timeline) {
        mediaPeriodTimelines.clear();
        for (Object id : mediaPeriodQueue) {
            mediaPeriodTimelines.put(id, timeline);
        }
        for (PeriodKey id : new PeriodKey[] {currentPlayerMediaPeriod, playingMediaPeriod, readingMediaPeriod}) {
            if (id != null) {
                mediaPeriodTimelines.put(id, timeline);
            }
        }
    }
}

// Stand-in for the media library's MediaPeriodQueueTracker under its obfuscated name.
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class t8 {
    public final yy a = new yy();
    public List b = Collections.EMPTY_LIST;   // queued period ids
    public final HashMap c = new HashMap();   // period id -> timeline
    public PeriodKey d;                              // the period the player is in
    public PeriodKey e;                              // playing period
    public PeriodKey f;                              // reading period

    /** The queued period (or, with an empty queue, the playing one) whose uid is the player's current period. */
    public static PeriodKey b(is player, List queue, PeriodKey playing, yy period) {
        Object uid = ((ud) player).g0.b.periodUid;
        for (Object id : queue) {
            if (uid.equals(((PeriodKey) id).periodUid)) {
                return (PeriodKey) id;
            }
        }
        return queue.isEmpty() && playing != null && uid.equals(playing.periodUid) ? playing : null;
    }

    /** updateMediaPeriodTimelines: every tracked period gets the timeline. */
    public void d(Object timeline) {
        c.clear();
        for (Object id : b) {
            c.put(id, timeline);
        }
        for (PeriodKey id : new PeriodKey[] {d, e, f}) {
            if (id != null) {
                c.put(id, timeline);
            }
        }
    }
}

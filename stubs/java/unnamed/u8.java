// Stand-in for the media library's DefaultAnalyticsCollector under its obfuscated name.
package unnamed;

import java.util.HashMap;

public class u8 {
    public final t8 h = new t8();
    public is k;
    // Event flag -> the event time last sent with it.
    public final HashMap eventTimes = new HashMap();
    public final ListenerSet listeners = new ListenerSet();

    /** The event time of an event about the given period. */
    public f0 M(cp periodId) {
        return new f0(periodId);
    }

    /** sendEvent: remembers the event time for the flag, then tells the listeners. */
    public void Q(f0 eventTime, int eventFlag, Object event) {
        eventTimes.put(eventFlag, eventTime);
        listeners.e(eventFlag, event);
    }
}

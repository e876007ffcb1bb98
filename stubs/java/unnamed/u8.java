// Stand-in for the media library's DefaultAnalyticsCollector under its obfuscated name.
package unnamed;

public class u8 {
    public final t8 h = new t8();
    public is k;
    public final ListenerSet listeners = new ListenerSet();

    /** The event time of an event about the given period. */
    public f0 M(PeriodKey periodId) {
        return new f0(periodId);
    }

    /** sendEvent: tells the listeners. */
    public void Q(f0 eventTime, int eventFlag, Object event) {
        listeners.e(eventFlag, event);
    }
}

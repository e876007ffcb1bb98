// Stand-in for the media library's DefaultAnalyticsCollector.
package unnamed;

public class DefaultAnalyticsCollector {
    public final MediaPeriodQueueTracker mediaPeriodQueueTracker = new MediaPeriodQueueTracker();
    public Player player;
    public final ListenerSet listeners = new ListenerSet();

    /** The event time of an event about the given period. */
    public EventTime generateEventTime(PeriodKey periodId) {
        return new EventTime(periodId);
    }

    /** Tells the listeners. */
    public void sendEvent(EventTime eventTime, int eventFlag, Object event) {
        // eventTime is dropped; the real collector first stores it under the flag.
        listeners.sendEvent(eventFlag, event);
    }
}

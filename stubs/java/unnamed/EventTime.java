// Stand-in for the media library's AnalyticsListener.EventTime.
package unnamed;

public final class EventTime {
    public final PeriodKey periodId;

    public EventTime(PeriodKey periodId) {
        this.periodId = periodId;
    }
}

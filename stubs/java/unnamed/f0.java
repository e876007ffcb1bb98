// Stand-in for the media library's AnalyticsListener.EventTime under its obfuscated name.
package unnamed;

public final class f0 {
    public final PeriodKey periodId;

    public f0(PeriodKey periodId) {
        this.periodId = periodId;
    }
}

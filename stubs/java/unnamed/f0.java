// Stand-in for the media library's AnalyticsListener.EventTime under its obfuscated name.
package unnamed;

public final class f0 {
    public final cp periodId;

    public f0(cp periodId) {
        this.periodId = periodId;
    }
}

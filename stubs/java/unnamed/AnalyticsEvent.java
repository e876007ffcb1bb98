// Stand-in for a media-library listener event; kind 25 is audio disabled.
package unnamed;

public final class AnalyticsEvent {
    public final int kind;

    public AnalyticsEvent(int kind) {
        this.kind = kind;
    }
}

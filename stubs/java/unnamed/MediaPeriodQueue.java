// Stand-in for the media library's MediaPeriodQueue.
package unnamed;

public final class MediaPeriodQueue {
    public final DefaultAnalyticsCollector analyticsCollector;

    public MediaPeriodQueue(DefaultAnalyticsCollector analyticsCollector) {
        this.analyticsCollector = analyticsCollector;
    }
}

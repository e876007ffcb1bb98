// Stand-in for the media library's PlaybackInfo.
package unnamed;

public final class PlaybackInfo {
    public final Timeline timeline;
    public final PeriodKey periodId;   // playing period id
    public final long discontinuityStartPositionUs;
    public final long positionUs;

    public PlaybackInfo(Timeline timeline, PeriodKey periodId, long discontinuityStartPositionUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.discontinuityStartPositionUs = discontinuityStartPositionUs;
        this.positionUs = positionUs;
    }
}

// Stand-in for the media library's ExoPlayerImpl: the player state its posted callbacks update.
package unnamed;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayerImpl implements Player {
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    public int pendingPlayWhenReadyChangeReason;
    public PlaybackInfo playbackInfo;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public final Period period = new Period();
    public final List mediaSourceHolderSnapshots = new ArrayList(); // one per media source, in playlist order
    public DefaultAnalyticsCollector analyticsCollector;
    public VideoSize videoSize;
    public final ListenerSet listeners = new ListenerSet();
    public Surface videoOutput;

    /** Takes the new playback info (the reasons and positions go to listeners). */
    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int mediaItemTransitionReason, boolean repeatCurrentMediaItem) {
        // This stub only stores the new info and ignores every other argument; the library's
        // ExoPlayerImpl also works out what changed and tells its listeners.
        this.playbackInfo = playbackInfo;
    }

    public void setVideoOutputInternal(Surface surface) {
        videoOutput = surface;
    }

    public Timeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }
}

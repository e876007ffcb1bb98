// Stand-in for the media library's ExoPlayerImpl under its obfuscated name: the player state its posted callbacks update.
package unnamed;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;

public class ud implements is {
    public int G;          // pending operation acks
    public int H;          // pending discontinuity reason
    public boolean I;      // a discontinuity is pending
    public int J;          // pending play-when-ready change reason
    public cs g0;          // playback info
    public int h0;         // masking window index
    public long i0;        // masking window position (ms)
    public final yy n = new yy();
    public final List o = new ArrayList(); // one td per media source, in playlist order
    public u8 r;           // analytics collector
    public g10 e0;         // video size
    public final ListenerSet l = new ListenerSet();
    public Surface videoOutput;

    /** updatePlaybackInfo: takes the new playback info (the reasons and positions go to listeners). */
    public void J(cs playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int mediaItemTransitionReason, boolean repeatCurrentMediaItem) {
        g0 = playbackInfo;
    }

    /** setVideoOutputInternal. */
    public void G(Surface surface) {
        videoOutput = surface;
    }

    /** getCurrentTimeline. */
    public az j() {
        return g0.a;
    }
}

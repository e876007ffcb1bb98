// Stand-in for the media library's ExoPlayerImplInternal.PlaybackInfoUpdate.
package unnamed;

public final class PlaybackInfoUpdate {
    /**
     * Final here, while the library's update replaces it through setPlaybackInfo.
     */
    public final PlaybackInfo playbackInfo;
    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public boolean hasPlayWhenReadyChangeReason;
    public int playWhenReadyChangeReason;

    public PlaybackInfoUpdate(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }
}

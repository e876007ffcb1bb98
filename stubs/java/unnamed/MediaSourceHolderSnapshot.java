// Stand-in for the media library's ExoPlayerImpl.MediaSourceHolderSnapshot.
package unnamed;

public final class MediaSourceHolderSnapshot {
    public Timeline timeline;
}

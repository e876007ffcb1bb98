// Stand-in for the media library's video-size-changed listener event.
package unnamed;

public final class VideoSizeChangedEvent {
    public final VideoSize size;

    public VideoSizeChangedEvent(VideoSize size) {
        this.size = size;
    }
}

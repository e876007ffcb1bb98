// Stand-in for the media library's VideoSize.
package unnamed;

public final class VideoSize {
}

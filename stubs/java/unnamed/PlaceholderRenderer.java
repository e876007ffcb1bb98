// Stand-in for the media library's CameraMotionRenderer (a shell: playback lives in a player).
package unnamed;

public final class PlaceholderRenderer implements Renderer {
}

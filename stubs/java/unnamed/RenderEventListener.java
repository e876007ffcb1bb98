// Stand-in for the media library's renderer outputs (video, audio, text and metadata listeners as one type).
package unnamed;

public interface RenderEventListener {
}

// Stand-in for the media library's Renderer.
package unnamed;

public interface Renderer {
}

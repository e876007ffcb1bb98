// Stand-in for the media library's ExtractorsFactory.
package unnamed;

public interface ExtractorsFactory {
}

// Stand-in for the media library's Extractor.
package unnamed;

public interface Extractor {
}

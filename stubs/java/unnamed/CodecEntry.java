// Stand-in for the media library's AudioProcessor.
package unnamed;

public interface CodecEntry {
}

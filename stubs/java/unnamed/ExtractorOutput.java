// Stand-in for the media library's ExtractorOutput.
package unnamed;

public interface ExtractorOutput {
    Encoder track(int id, int type);
}

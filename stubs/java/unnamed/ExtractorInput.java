// Stand-in for the media library's ExtractorInput (the reads the PS seeker makes). peekFully declares
// no checked exception: its caller declares none.
package unnamed;

public interface ExtractorInput {
    long getPosition();

    long getLength();

    // Copies the next length bytes without moving the read position.
    void peekFully(byte[] target, int offset, int length);
}

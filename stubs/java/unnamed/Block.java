// Stand-in for the media library's TrackEncryptionBox: whether samples are encrypted, the per-sample
// IV size, and the constant IV used when that size is 0.
package unnamed;

public final class Block {
    public boolean active;
    public int payloadSize;
    public byte[] payload;
}

// Stand-in for the media library's DecoderInputBuffer. Flag 1 is a keyframe, 4 the end of the stream.
package unnamed;

public final class InputBuffer {
    public int flags;
    public long timeUs;
    public byte[] data;

    public void addFlag(int flag) {
        flags |= flag;
    }
}

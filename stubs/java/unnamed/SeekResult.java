// Stand-in for the media library's BinarySearchSeeker.TimestampSearchResult.
package unnamed;

public final class SeekResult {
    public static final SeekResult UNSEEKED = new SeekResult(-3, -9223372036854775807L, -1);

    // 0 target found at position; -1 the window starts after the target (timeUs is its first time);
    // -2 it ends before the target (timeUs is its last time, position its end); -3 nothing found.
    public final int type;
    public final long timeUs;
    public final long position;

    public SeekResult(int type, long timeUs, long position) {
        this.type = type;
        this.timeUs = timeUs;
        this.position = position;
    }
}

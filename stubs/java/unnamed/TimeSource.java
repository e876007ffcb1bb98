// Stand-in for the media library's MediaCodecSelector (kind 12 is the default selector).
package unnamed;

public final class TimeSource {
    // The login steps' "done, no value" result.
    public static final Object UNIT = new Object();

    public final int kind;

    public TimeSource(int kind) {
        this.kind = kind;
    }
}

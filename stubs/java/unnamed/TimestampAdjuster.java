// Stand-in for the media library's TimestampAdjuster (its MPEG-TS/PS form): 33-bit 90 kHz timestamps to
// microseconds, the first one mapped to a start time.
package unnamed;

public final class TimestampAdjuster {
    private static final long WRAP = 1L << 33;
    private final long firstSampleTimestampUs;
    private long offsetUs = -9223372036854775807L;
    private long lastTimestamp = -9223372036854775807L;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    // An unset time passes through. Otherwise the timestamp is unwrapped to the wrap count nearest
    // the last one.
    public long adjust(long time) {
        if (time == -9223372036854775807L) {
            return time;
        }
        if (lastTimestamp != -9223372036854775807L) {
            time += Math.floorDiv(lastTimestamp - time + WRAP / 2, WRAP) * WRAP;
        }
        lastTimestamp = time;
        long timeUs = time * 1_000_000L / 90_000;
        if (offsetUs == -9223372036854775807L) {
            offsetUs = firstSampleTimestampUs - timeUs;
        }
        return timeUs + offsetUs;
    }
}

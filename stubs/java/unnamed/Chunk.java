// Stand-in for the media library's Chunk, with the HLS media chunk's uid and published flag.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Chunk {
    private static final AtomicInteger NEXT_UID = new AtomicInteger();

    public final Format trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    public final long startTimeUs;
    // Sample queues tag the samples this chunk writes with its uid.
    public final int uid = NEXT_UID.getAndIncrement();
    // Samples of an unpublished chunk may not be read or skipped into yet.
    public volatile boolean published;

    public Chunk(DataSource dataSource, DataSpec dataSpec, int type, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs) {
        // dataSource, dataSpec, type and endTimeUs are dropped; the real Chunk keeps them as
        // fields.
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
    }

    // Absolute index in the given sample queue of this chunk's first sample.
    public abstract int getFirstSampleIndex(int trackIndex);
}

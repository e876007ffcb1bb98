/*
 * Adds clipped start and end times and per-track first sample indices to a MediaChunk. The indices
 * array must be assigned before any index is read.
 */
package unnamed;

public abstract class BaseMediaChunk extends MediaChunk {
    public MediaHolder output;
    public int[] firstSampleIndices;
    public final long clippedStartTimeUs;
    public final long clippedEndTimeUs;

    public BaseMediaChunk(DataSource dataSource, DataSpec dataSpec, Format format, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs, long clippedStartTimeUs, long clippedEndTimeUs, long chunkIndex) {
        super(dataSource, dataSpec, format, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs, chunkIndex);
        this.clippedStartTimeUs = clippedStartTimeUs;
        this.clippedEndTimeUs = clippedEndTimeUs;
    }

    /**
     * Fails the state check if firstSampleIndices was never set. A trackIndex outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public final int getFirstSampleIndex(int trackIndex) {
        int[] indices = this.firstSampleIndices;
        Assertions.checkStateNotNull(indices);
        return indices[trackIndex];
    }
}

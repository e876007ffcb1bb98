// Stand-in for the media library's MediaLoadData.
package unnamed;

public final class MediaLoadInfo {
    public final int dataType;
    public final int trackType;
    public final Format trackFormat;
    public final int selectionReason;
    public final Object selectionData;
    public final long startTimeMs;
    public final long endTimeMs;

    public MediaLoadInfo(int dataType, int trackType, Format trackFormat, int selectionReason, Object selectionData, long startTimeMs, long endTimeMs) {
        this.dataType = dataType;
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.selectionReason = selectionReason;
        this.selectionData = selectionData;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }
}

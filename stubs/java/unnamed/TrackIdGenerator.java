// Stand-in for the media library's TsPayloadReader.TrackIdGenerator: ids for the tracks of one program.
package unnamed;

public final class TrackIdGenerator {
    private final String prefix;
    private final int firstTrackId;
    private final int trackIdIncrement;
    public int trackId;
    public String formatId;

    // programNumber -1 leaves the format ids without a program prefix.
    public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
        prefix = programNumber != -1 ? programNumber + "/" : "";
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
    }

    public void generateNewId() {
        trackId = formatId == null ? firstTrackId : trackId + trackIdIncrement;
        formatId = prefix + trackId;
    }

    public void checkInitialized() {
        if (formatId == null) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }
}

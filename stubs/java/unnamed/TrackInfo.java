// Stand-in for the media library's DefaultTrackSelector.TrackInfo: one track of a group, as a selection candidate.
package unnamed;

public abstract class TrackInfo {
    public final Format format;

    public TrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex) {
        this.format = trackGroup.formats[trackIndex];
    }

    // 0: not selectable, 1: selectable alone, 2: selectable adaptively.
    public abstract int getSelectionEligibility();

    public abstract boolean isCompatibleForAdaptation(TrackInfo other);
}

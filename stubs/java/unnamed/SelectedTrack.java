// Stand-in for the media library's ExoTrackSelection.
package unnamed;

public interface SelectedTrack {
}

// Stand-in for the media library's TrackSampleTable (only its track is used).
package unnamed;

public final class Options {
    public Track track;
}

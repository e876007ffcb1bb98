/*
 * Declares what a media period offers on top of loading: preparing with a callback, reading track
 * groups, selecting tracks into streams, seeking and discarding buffered data.
 */
package unnamed;

public interface MediaPeriod extends LoadingComponent {
   void maybeThrowError();

   void discardBuffer(long positionUs);

   void prepare(ResultHandler callback, long positionUs);

   long readDiscontinuity();

   TrackGroupList getTrackGroups();

   long selectTracks(SelectedTrack[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

   long seekUs(long positionUs);

   long seekWithOptions(long positionUs, SeekOptions options);
}

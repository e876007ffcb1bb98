// Stand-in for the media library's HlsSampleStreamWrapper: the state its sample streams read; the loader fills it.
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class SampleStreamWrapper {
    public final int trackType;
    public final MediaEventDispatcher eventDispatcher;
    public boolean prepared;
    public List<TrackGroup> trackGroups = Collections.emptyList();
    public Set<TrackGroup> optionalTrackGroups = Collections.emptySet();
    // -1 marks a track group without a sample queue.
    public int[] trackGroupToSampleQueueIndex = new int[0];
    public SampleQueue[] sampleQueues = new SampleQueue[0];
    public boolean[] sampleQueuesEnabledStates = new boolean[0];
    public int primarySampleQueueIndex = -1;
    public final ArrayList<MediaChunk> mediaChunks = new ArrayList<>();
    public Format upstreamTrackFormat;
    public Format downstreamTrackFormat;
    public boolean loadingFinished;
    public long pendingResetPositionUs = -9223372036854775807L;
    public IOException loadError;

    public SampleStreamWrapper(int trackType, MediaEventDispatcher eventDispatcher) {
        this.trackType = trackType;
        this.eventDispatcher = eventDispatcher;
    }

    public void assertIsPrepared() {
        if (!prepared) {
            throw new IllegalStateException();
        }
    }

    public boolean isPendingReset() {
        return pendingResetPositionUs != -9223372036854775807L;
    }

    public void maybeThrowError() throws IOException {
        // Only a stored loadError is thrown; the library also checks its loader and its chunk
        // source.
        if (loadError != null) {
            throw loadError;
        }
    }
}

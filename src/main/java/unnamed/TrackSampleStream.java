/*
 * Exposes one track group of a SampleStreamWrapper as a sample stream by binding it to one of the
 * owner's sample queues. bind must be called once after the owner is prepared. It records the
 * queue index, or -2 when the group has no queue or its queue is already enabled, or -3 for an
 * optional group with no queue. readData and skipData then use that queue; readData first drops
 * media chunks no enabled queue still reads and holds back unpublished chunks. isReady and
 * maybeThrowError report readiness and errors through the owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

public final class TrackSampleStream implements SampleStream {

  /**
   * Index into owner.trackGroups and owner.trackGroupToSampleQueueIndex.
   */
  public final int groupIndex;

  public final SampleStreamWrapper owner;

  // -1: not bound yet, -2: binding failed, -3: optional track group without a sample queue.
  public int boundIndex;

  public TrackSampleStream(SampleStreamWrapper owner, int groupIndex) {
    this.owner = owner;
    this.groupIndex = groupIndex;
    boundIndex = -1;
  }

  public void bind() {
    // A second bind, or one after a failure, fails here because boundIndex must still be -1.
    Assertions.checkState(boundIndex == -1);
    owner.assertIsPrepared();
    int trackGroupIndex = owner.trackGroupToSampleQueueIndex[groupIndex];
    if (trackGroupIndex == -1) {
      boundIndex =
          owner.optionalTrackGroups.contains(owner.trackGroups.get(groupIndex))
              ? -3
              : -2;
    } else if (!owner.sampleQueuesEnabledStates[trackGroupIndex]) {
      // Marking the queue enabled claims it, so a second stream for the same group gets -2.
      owner.sampleQueuesEnabledStates[trackGroupIndex] = true;
      boundIndex = trackGroupIndex;
    } else {
      boundIndex = -2;
    }
  }

  public boolean isBound() {
    // True only for a real queue index, that is, none of -1, -2 or -3.
    return boundIndex != -1
        && boundIndex != -3
        && boundIndex != -2;
  }

  // SampleStream methods.

  @Override
  public boolean isReady() {
    // An optional group without a queue always counts as ready, so its reader reaches end of
    // stream at once.
    return boundIndex == -3
        || (isBound()
            && !owner.isPendingReset()
            && owner.sampleQueues[boundIndex].isReady(owner.loadingFinished));
  }

  @Override
  public void maybeThrowError() {
    try {
      if (boundIndex == -2) {
        // Binding failed.
        owner.assertIsPrepared();
        throw new SampleQueueBindingException(
            "Unable to bind a sample queue to TrackGroup with MIME type "
                + owner.trackGroups
                    .get(groupIndex)
                    .formats[0]
                    .sampleMimeType
                + ".");
      } else if (boundIndex == -1) {
        // Not bound yet: let the owner report its errors.
        owner.maybeThrowError();
      } else if (boundIndex != -3) {
        // Defer error handling to the owner and the bound sample queue.
        owner.maybeThrowError();
        owner.sampleQueues[boundIndex].maybeThrowError();
      }
    } catch (Throwable thrown) {
      // Checked exceptions from the owner or the queue are rethrown unchanged.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public int readData(
      MediaHolder formatHolder,
      InputBuffer buffer,
      int readFlags) {
    if (boundIndex == -3) {
      // Optional track without samples: signal the end of the stream.
      buffer.addFlag(4);
      return -4;
    } else if (isBound()) {
      int boundIndex = this.boundIndex;
      ArrayList mediaChunks = owner.mediaChunks;
      // Nothing is read while the owner awaits a reset; this is the same -3 an unbound stream
      // returns.
      if (owner.isPendingReset()) {
        return -3;
      }
      if (!mediaChunks.isEmpty()) {
        // Drop leading chunks that no enabled sample queue is reading any more, keeping the last one.
        int previousIndex = 0;
        // Stops at the first chunk whose uid an enabled queue reports as its next source id; at
        // most size - 1 chunks are dropped. With uids 5, 6, 7 and an enabled queue at 6, only
        // chunk 5 is removed.
        while (previousIndex < mediaChunks.size() - 1) {
          int trackGroupIndex = ((MediaChunk) mediaChunks.get(previousIndex)).uid;
          int trackCount = owner.sampleQueues.length;
          boolean foundMatch = false;
          for (int i = 0; i < trackCount; i++) {
            if (owner.sampleQueuesEnabledStates[i]
                && owner.sampleQueues[i].peekSourceId() == trackGroupIndex) {
              foundMatch = true;
              break;
            }
          }

          if (foundMatch) {
            break;
          }
          ++previousIndex;
        }

        Util.removeRange(mediaChunks, 0, previousIndex);
        Chunk first = (MediaChunk) mediaChunks.get(0);
        Format firstFormat = first.trackFormat;
        // A format change is dispatched only when the first remaining chunk's format differs from
        // the one last sent downstream.
        if (!firstFormat.equals(owner.downstreamTrackFormat)) {
          owner.eventDispatcher.downstreamFormatChanged(
              owner.trackType,
              firstFormat,
              first.trackSelectionReason,
              first.trackSelectionData,
              first.startTimeUs);
        }
        owner.downstreamTrackFormat = firstFormat;
        // Samples of an unpublished chunk are held back until it is published.
        if (!mediaChunks.isEmpty() && !((MediaChunk) mediaChunks.get(0)).published) {
          return -3;
        }
      }
      int result = owner.sampleQueues[boundIndex]
          .read(formatHolder, buffer, readFlags, owner.loadingFinished);
      // On -5 the queue has filled formatHolder. For the primary queue, that format is merged with
      // the format of the chunk the queue reads, or with the upstream format when no chunk
      // matches.
      if (result == -5) {
        Format format =
            Objects.requireNonNull(formatHolder.format);
        if (boundIndex == owner.primarySampleQueueIndex) {
          int chunkUid = Assertions.checkedCast(owner.sampleQueues[boundIndex].peekSourceId());
          int chunkIndex = 0;
          while (chunkIndex < mediaChunks.size()
              && ((MediaChunk) mediaChunks.get(chunkIndex)).uid != chunkUid) {
            chunkIndex++;
          }
          Format trackFormat = chunkIndex < mediaChunks.size()
              ? ((MediaChunk) mediaChunks.get(chunkIndex)).trackFormat
              : Objects.requireNonNull(owner.upstreamTrackFormat);
          format = format.withManifestFormatInfo(trackFormat);
        }
        formatHolder.format = format;
      }
      return result;
    }
    // Unbound or failed streams read nothing.
    return -3;
  }

  @Override
  public int skipData(long positionUs) {
    // Unbound streams and pending resets skip nothing.
    if (!isBound()) {
      return 0;
    }
    int boundIndex = this.boundIndex;
    if (owner.isPendingReset()) {
      return 0;
    }
    SampleQueue sampleQueue = owner.sampleQueues[boundIndex];
    int skipCount = sampleQueue.getSkipCount(positionUs, owner.loadingFinished);
    ArrayList mediaChunks = owner.mediaChunks;
    MediaChunk currentChunk =
        mediaChunks.isEmpty() ? null : (MediaChunk) mediaChunks.get(mediaChunks.size() - 1);
    // While the newest chunk is unpublished, skipping stops at that chunk's first sample for this
    // queue: read index 40 and first sample 45 cap a skip of 10 at 5.
    if (currentChunk != null && !currentChunk.published) {
      int bufferedReadCount =
          sampleQueue.getReadIndex();
      int trackEndReadCount =
          currentChunk.getFirstSampleIndex(boundIndex);
      skipCount = Math.min(skipCount, trackEndReadCount - bufferedReadCount);
    }
    sampleQueue.skip(skipCount);
    return skipCount;
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The generic cast is erased, so the original Throwable is thrown as-is; the RuntimeException
    // return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}

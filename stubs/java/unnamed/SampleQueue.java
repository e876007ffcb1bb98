// Stand-in for the media library's SampleQueue (as the HLS sample queue): an in-memory FIFO of the samples its track output receives.
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class SampleQueue implements Encoder {
    private static final class Sample {
        long timeUs;
        int flags;
        byte[] data;
        int sourceId;
        Format format;
    }

    // Uid of the chunk now writing; each committed sample keeps it.
    public int sourceId;
    private final ArrayList<Sample> samples = new ArrayList<>();
    private Format upstreamFormat;
    private Format downstreamFormat;
    private byte[] pending = new byte[0];
    private int pendingLength;
    private int readIndex;

    @Override
    public void format(Format format) {
        upstreamFormat = format;
    }

    @Override
    public void write(int length, ByteBuf data) {
        if (pendingLength + length > pending.length) {
            pending = Arrays.copyOf(pending, Math.max(pendingLength + length, pending.length * 2));
        }
        data.readBytes(pending, pendingLength, length);
        pendingLength += length;
    }

    // The sample is the size bytes that end offset bytes before the end of the data written so far.
    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
        // cryptoData is dropped, so no sample keeps the encryption data that the library stores
        // per sample.
        int end = pendingLength - offset;
        Sample sample = new Sample();
        sample.timeUs = timeUs;
        sample.flags = flags;
        sample.data = Arrays.copyOfRange(pending, end - size, end);
        sample.sourceId = sourceId;
        sample.format = upstreamFormat;
        samples.add(sample);
        System.arraycopy(pending, end, pending, 0, offset);
        pendingLength = offset;
    }

    public boolean isReady(boolean loadingFinished) {
        // The library also reports ready when a new upstream format is waiting to be read; this
        // stub counts only queued samples and loadingFinished.
        return readIndex < samples.size() || loadingFinished;
    }

    public void maybeThrowError() {
        // Nothing held in memory can fail to load.
    }

    public int peekSourceId() {
        return readIndex < samples.size() ? samples.get(readIndex).sourceId : sourceId;
    }

    // Flag 2 requires the format; a sample whose format was not handed out yet yields its format first.
    public int read(MediaHolder formatHolder, InputBuffer buffer, int readFlags, boolean loadingFinished) {
        if (readIndex == samples.size()) {
            if (loadingFinished) {
                buffer.addFlag(4);
                return -4;
            }
            return -3;
        }
        Sample sample = samples.get(readIndex);
        if ((readFlags & 2) != 0 || sample.format != downstreamFormat) {
            downstreamFormat = sample.format;
            formatHolder.format = sample.format;
            return -5;
        }
        buffer.flags = sample.flags;
        buffer.timeUs = sample.timeUs;
        buffer.data = sample.data;
        // Flag 1 (peek) is ignored, so every sample read moves readIndex on, whereas a peek in the
        // library leaves the read position where it was.
        readIndex++;
        return -4;
    }

    // Samples to skip to reach the last keyframe at or before timeUs, or the end of the queue past it.
    public int getSkipCount(long timeUs, boolean allowEndOfQueue) {
        int size = samples.size();
        if (readIndex == size || timeUs < samples.get(readIndex).timeUs) {
            return 0;
        }
        if (allowEndOfQueue && timeUs > samples.get(size - 1).timeUs) {
            return size - readIndex;
        }
        int count = 0;
        for (int i = readIndex; i < size && samples.get(i).timeUs <= timeUs; i++) {
            if ((samples.get(i).flags & 1) != 0) {
                count = i - readIndex;
            }
        }
        return count;
    }

    public int getReadIndex() {
        return readIndex;
    }

    public void skip(int count) {
        Assertions.checkArgument(count >= 0 && readIndex + count <= samples.size());
        readIndex += count;
    }
}

// Stand-in for the media library's MediaChunkIterator.EMPTY: an iterator over no chunks.
package unnamed;

import java.util.NoSuchElementException;

public final class DefaultCursor implements MediaChunkIterator {
    public DefaultCursor(int kind) {
    }

    @Override
    public long getChunkStartTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public long getChunkEndTimeUs() {
        throw new NoSuchElementException();
    }
}

/*
 * Chunk iteration: next advances, and the two getters give the current chunk's start and end.
 */
package unnamed;

/**
 * EMPTY is a single shared DefaultCursor, created once with the interface.
 */
public interface MediaChunkIterator {
    DefaultCursor EMPTY = new DefaultCursor(19);

    long getChunkStartTimeUs();

    boolean next();

    long getChunkEndTimeUs();
}

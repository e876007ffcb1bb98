/*
 * Base for chunks that carry a sequence index. It passes type 1 to Chunk and gives the next index
 * as one more, or -1 when the index is unknown.
 */
package unnamed;

public abstract class MediaChunk extends Chunk {
   public final long chunkIndex;

   public MediaChunk(DataSource dataSource, DataSpec dataSpec, Format format, int selectionReason, Object selectionData, long startTimeUs, long endTimeUs, long chunkIndex) {
      super(dataSource, dataSpec, 1, format, selectionReason, selectionData, startTimeUs, endTimeUs);
      // getClass throws NullPointerException early for a null format.
      format.getClass();
      this.chunkIndex = chunkIndex;
   }

   public long getNextChunkIndex() {
      long chunkIndex = this.chunkIndex;
      return chunkIndex != -1L ? 1L + chunkIndex : -1L;
   }

   public abstract boolean isLoadCompleted();
}

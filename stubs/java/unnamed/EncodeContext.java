// Stand-in for the media library's TrackFragment: the state of the current fMP4 fragment of a track.
package unnamed;

public final class EncodeContext {
    public StreamState defaults;
    // The fragment's own encryption box, overriding the sample description's.
    public Block block;
    // Samples in each track run.
    public int[] runSizes;
    public int runCount;
    public long nextTime;
    public boolean nextTimeFromHeader;
    // Per-sample IVs and subsample tables (senc), and whether the fragment has them.
    public final ByteBuf sampleData = new ByteBuf();
    public boolean definesData;
    public boolean dataNeedsFill;
    public boolean[] hasSubsamples;
}

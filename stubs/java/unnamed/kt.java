// Stand-in for the media library's ProgressiveMediaPeriod under its obfuscated name.
package unnamed;

public class kt {
    public interface SourceInfoListener {
        void t(long durationUs, boolean seekable, boolean live);
    }

    public fv C;        // seek map
    public Object v;    // ICY headers
    public long D;      // duration (us)
    public boolean E;   // live
    public int F;       // data type
    public boolean J;   // length known
    public SourceInfoListener k;
    public boolean z;   // prepared

    /** maybeFinishPrepare. */
    public void o() {
        z = C != null;
    }
}

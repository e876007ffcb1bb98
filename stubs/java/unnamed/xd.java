// Stand-in for the media library's ExoPlayerImplInternal.PlaybackInfoUpdate under its obfuscated name.
package unnamed;

public final class xd {
    public final cs b;
    public int c;       // operation acks
    public boolean d;   // position discontinuity
    public int e;       // discontinuity reason
    public boolean f;   // has a play-when-ready change reason
    public int g;       // play-when-ready change reason

    public xd(cs b) {
        this.b = b;
    }
}

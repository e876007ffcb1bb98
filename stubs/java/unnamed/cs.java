// Stand-in for the media library's PlaybackInfo under its obfuscated name.
package unnamed;

public final class cs {
    public final az a;   // timeline
    public final PeriodKey b;   // playing period id
    public final long d; // discontinuity start position (us)
    public final long r; // position (us)

    public cs(az a, PeriodKey b, long d, long r) {
        this.a = a;
        this.b = b;
        this.d = d;
        this.r = r;
    }
}

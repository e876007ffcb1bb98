// Stand-in for the media library's Timeline.Period under its obfuscated name.
package unnamed;

public final class yy {
    public long i;   // position in window (us)
}

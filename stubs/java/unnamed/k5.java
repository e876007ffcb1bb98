// Stand-in for a media-library listener event under its obfuscated name; kind 3 is video disabled.
package unnamed;

public final class k5 {
    public k5(f0 eventTime, i8 counters, int kind) {
    }
}

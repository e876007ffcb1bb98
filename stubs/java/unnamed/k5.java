// Stand-in for a media-library listener event under its obfuscated name; kind 3 is video disabled.
package unnamed;

public final class k5 {
    public final f0 eventTime;
    public final i8 counters;
    public final int kind;

    public k5(f0 eventTime, i8 counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }
}

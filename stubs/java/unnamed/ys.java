// Stand-in for the media library's PlaylistTimeline under its obfuscated name: the child timelines joined.
package unnamed;

public final class ys extends az {
    public final az[] l;

    public ys(az... l) {
        this.l = l;
        for (az child : l) {
            periods.putAll(child.periods);
        }
    }
}

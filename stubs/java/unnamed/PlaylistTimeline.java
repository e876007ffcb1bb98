// Stand-in for the media library's PlaylistTimeline: the child timelines joined.
package unnamed;

public final class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        this.timelines = timelines;
        for (Timeline child : timelines) {
            periods.putAll(child.periods);
        }
    }
}

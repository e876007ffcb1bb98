// Stand-in for the media library's StreamKey: names one stream of a group in a manifest.
package unnamed;

public final class StreamKey {
    public final int groupIndex;
    public final int streamIndex;

    public StreamKey(int groupIndex, int streamIndex) {
        this.groupIndex = groupIndex;
        this.streamIndex = streamIndex;
    }
}

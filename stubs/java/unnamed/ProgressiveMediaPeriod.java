// Stand-in for the media library's ProgressiveMediaPeriod.
package unnamed;

public class ProgressiveMediaPeriod {
    public interface Listener {
        void onSourceInfoRefreshed(long durationUs, boolean seekable, boolean live);
    }

    public SeekMap seekMap;
    public Object icyHeaders;
    public long durationUs;
    public boolean isLive;
    public int dataType;
    public boolean isLengthKnown;
    public Listener listener;
    public boolean prepared;

    public void maybeFinishPrepare() {
        // The library also waits for every track format and then calls back; here a seek map alone
        // suffices.
        prepared = seekMap != null;
    }
}

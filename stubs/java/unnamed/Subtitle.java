// Stand-in for the media library's Subtitle: cues indexed by event time.
package unnamed;

import java.util.List;

public interface Subtitle {
    // Index of the first event after timeUs, or -1 if there is none.
    int getIndexForTimeUs(long timeUs);

    int getEventTimeCount();

    long getSampleTimeUs(int index);

    List getCuesAtTimeUs(long timeUs);
}

// Stand-in for the media library's Timeline: its periods by uid.
package unnamed;

import java.util.LinkedHashMap;

public class Timeline {
    // Period uid -> position of the period in its window (us).
    public final LinkedHashMap periods = new LinkedHashMap();

    public boolean isEmpty() {
        return periods.isEmpty();
    }

    public Period getPeriodByUid(Object uid, Period period) {
        period.positionInWindowUs = (Long) periods.get(uid);
        return period;
    }
}

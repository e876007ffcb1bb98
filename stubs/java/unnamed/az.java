// Stand-in for the media library's Timeline under its obfuscated name: its periods by uid.
package unnamed;

import java.util.LinkedHashMap;

public class az {
    // Period uid -> position of the period in its window (us).
    public final LinkedHashMap periods = new LinkedHashMap();

    /** isEmpty. */
    public boolean p() {
        return periods.isEmpty();
    }

    /** getPeriodByUid. */
    public yy g(Object uid, yy period) {
        period.i = (Long) periods.get(uid);
        return period;
    }
}

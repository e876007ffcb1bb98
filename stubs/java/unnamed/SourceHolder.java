// Stand-in for the media library's MediaSourceList.MediaSourceHolder.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SourceHolder {
    // The child's active period ids.
    public final List periods = new ArrayList();
    public final Object uid = new Object();
    public int windowIndexOffset;
}

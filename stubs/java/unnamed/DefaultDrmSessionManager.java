// Stand-in for the media library's DefaultDrmSessionManager.
package unnamed;

import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class DefaultDrmSessionManager {
    public int prepareCallsCount;
    public Looper playbackLooper;
    public final Set preacquiredSessionReferences = new HashSet();

    // Formats without DRM data need no session; others open one that reports to the dispatcher.
    public DrmSessionHandle acquireSession(Looper looper, DrmEventDispatcher eventDispatcher, Format format, boolean shouldReleasePreacquired) {
        // looper and the flag are ignored, and no clear-content placeholder session is made.
        return format.drmData == null ? null : new ProvisionClient(eventDispatcher);
    }
}

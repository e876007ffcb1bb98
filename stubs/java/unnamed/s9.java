// Stand-in for the media library's DefaultDrmSessionManager: p prepare count, t playback looper, n pre-acquired references.
package unnamed;

import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class s9 {
    public int p;
    public Looper t;
    public final Set n = new HashSet();

    // Formats without DRM data need no session; others open one that reports to the dispatcher.
    public DrmSessionHandle g(Looper looper, DrmEventDispatcher eventDispatcher, Format format, boolean shouldReleasePreacquired) {
        return format.drmData == null ? null : new ProvisionClient(eventDispatcher);
    }
}

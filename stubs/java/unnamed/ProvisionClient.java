// Stand-in for the media library's DefaultDrmSession, as the provisioning manager sees it.
package unnamed;

public final class ProvisionClient implements DrmSessionHandle {
    public final DrmEventDispatcher eventDispatcher;
    // 2 opening (waiting for provisioning), 1 error.
    public int state = 2;
    public DrmSessionError error;

    public ProvisionClient(DrmEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    // errorSource 1: the DRM framework's response; 3: provisioning itself (6002 provisioning failed, 6006 system error).
    public void onProvisionError(Exception e, int errorSource) {
        // The library also takes the exception's type into account when choosing the code; here
        // only errorSource decides it.
        error = new DrmSessionError(e, errorSource == 3 ? 6002 : 6006);
        state = 1;
        eventDispatcher.upstreamError(e);
    }
}

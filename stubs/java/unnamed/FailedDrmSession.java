// Stand-in for the media library's ErrorStateDrmSession: a session that failed before it opened.
package unnamed;

public final class FailedDrmSession implements DrmSessionHandle {
    public final DrmSessionError error;

    public FailedDrmSession(DrmSessionError error) {
        this.error = error;
    }
}

// Stand-in for the media library's DefaultDrmSessionManager.PreacquiredSessionReference.
package unnamed;

public final class PreacquiredSessionReference {
    public final DrmEventDispatcher eventDispatcher;
    public DrmSessionHandle session;
    public boolean isReleased;
    public final DefaultDrmSessionManager manager;

    public PreacquiredSessionReference(DefaultDrmSessionManager manager, DrmEventDispatcher eventDispatcher) {
        this.manager = manager;
        this.eventDispatcher = eventDispatcher;
    }
}

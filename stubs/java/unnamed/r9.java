// Stand-in for the media library's DefaultDrmSessionManager.PreacquiredSessionReference: e dispatcher, f session, g released, h manager.
package unnamed;

public final class r9 {
    public final DrmEventDispatcher e;
    public DrmSessionHandle f;
    public boolean g;
    public final s9 h;

    public r9(s9 h, DrmEventDispatcher e) {
        this.h = h;
        this.e = e;
    }
}

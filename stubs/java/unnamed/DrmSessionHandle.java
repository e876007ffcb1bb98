// Stand-in for the media library's DrmSession.
package unnamed;

public interface DrmSessionHandle {
}

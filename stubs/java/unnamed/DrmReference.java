// Stand-in for the media library's DrmSessionManager.DrmSessionReference.
package unnamed;

public interface DrmReference {
}

// Stand-in for the media library's DrmSessionEventListener under its obfuscated name: g is onDrmSessionManagerError.
package unnamed;

public interface ub {
    void g(int windowIndex, cp periodId, Exception error);
}

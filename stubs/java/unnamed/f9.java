// Stand-in for the media library's NetworkTypeObserver.Listener under its obfuscated name.
package unnamed;

public interface f9 {
    void a(int networkType);
}

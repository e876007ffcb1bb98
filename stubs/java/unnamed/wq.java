// Stand-in for the media library's NetworkTypeObserver under its obfuscated name.
package unnamed;

public abstract class wq {
    // The current network type.
    public abstract int d();
}

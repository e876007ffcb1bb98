// Stand-in for the media library's renderer EventDispatcher under its obfuscated name: b is the listener it calls.
package unnamed;

public final class i2 {
    public final rd b;

    public i2(rd b) {
        this.b = b;
    }
}

// Stand-in for the media library's DrmSessionEventListener.EventDispatcher under its obfuscated name: window index and period.
package unnamed;

public abstract class tb {
    public final int a;
    public final cp b;

    protected tb(int a, cp b) {
        this.a = a;
        this.b = b;
    }
}

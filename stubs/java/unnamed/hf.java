// Stand-in for the media library's MediaSourceEventListener.EventDispatcher under its obfuscated name: window index and period.
package unnamed;

public abstract class hf {
    public final int e;
    public final cp f;

    protected hf(int e, cp f) {
        this.e = e;
        this.f = f;
    }
}

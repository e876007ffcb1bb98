// Stand-in for the media library's MediaPeriodId under its obfuscated name: a is the period uid, a() tells an ad.
package unnamed;

public abstract class cp {
    public final Object a;

    protected cp(Object a) {
        this.a = a;
    }

    public abstract boolean a();
}

// Stand-in for a media-library listener event under its obfuscated name; kind 25 is audio disabled.
package unnamed;

public final class kn {
    public final int kind;

    public kn(int kind) {
        this.kind = kind;
    }
}

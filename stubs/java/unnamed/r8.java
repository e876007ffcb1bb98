// Stand-in for the media library's video-size-changed listener event under its obfuscated name.
package unnamed;

public final class r8 {
    public final g10 size;

    public r8(g10 size) {
        this.size = size;
    }
}

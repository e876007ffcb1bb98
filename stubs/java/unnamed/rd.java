// Stand-in for the media library's ExoPlayerImpl.ComponentListener under its obfuscated name: the player's renderer listener.
package unnamed;

public final class rd implements RenderEventListener {
    public final ud a;

    public rd(ud a) {
        this.a = a;
    }
}

// Stand-in for the media library's ExoPlayerImpl.ComponentListener: the player's renderer listener.
package unnamed;

public final class ComponentListener implements RenderEventListener {
    public final ExoPlayerImpl player;

    public ComponentListener(ExoPlayerImpl player) {
        this.player = player;
    }
}

// Stand-in for the media library's renderer EventDispatcher: listener is the listener it calls.
package unnamed;

public final class RendererEventDispatcher {
    public final ComponentListener listener;

    public RendererEventDispatcher(ComponentListener listener) {
        this.listener = listener;
    }
}

// Stand-in for the media library's DefaultMediaSourceFactory.DelegateFactoryLoader under its obfuscated name.
package unnamed;

public final class ja {
    public final w9 g;   // extractors factory

    public ja(w9 g) {
        this.g = g;
    }
}

// Stand-in for the media library's DefaultMediaSourceFactory.DelegateFactoryLoader.
package unnamed;

public final class DelegateFactoryLoader {
    public final ExtractorsFactory extractorsFactory;

    public DelegateFactoryLoader(ExtractorsFactory extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }
}

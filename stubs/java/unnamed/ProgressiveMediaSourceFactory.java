// Stand-in for the media library's ProgressiveMediaSource.Factory.
package unnamed;

public final class ProgressiveMediaSourceFactory {
    public final DataSourceFactory dataSourceFactory;
    public final ExtractorsFactory extractorsFactory;

    public ProgressiveMediaSourceFactory(DataSourceFactory dataSourceFactory, ExtractorsFactory extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }
}

// Stand-in for the media library's ProgressiveMediaSource.Factory under its obfuscated name.
package unnamed;

public final class mt {
    public final DataSourceFactory dataSourceFactory;
    public final w9 extractorsFactory;

    public mt(DataSourceFactory dataSourceFactory, w9 extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }
}

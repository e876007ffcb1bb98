// Stand-in for the media library's ProgressiveMediaSource.Factory under its obfuscated name.
package unnamed;

public final class mt {
    public final b8 dataSourceFactory;
    public final w9 extractorsFactory;

    public mt(b8 dataSourceFactory, w9 extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }
}

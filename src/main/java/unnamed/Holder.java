package unnamed;

/**
 * Holds one DataSourceFactory, fixed at construction.
 */
public final class Holder {
    public final DataSourceFactory source;

    public Holder(DataSourceFactory source) {
        this.source = source;
    }
}

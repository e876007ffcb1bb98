// Stand-in for the media library's DefaultMediaSourceFactory: reflective factory creation.
package unnamed;

public final class DefaultMediaSourceFactory {
    private DefaultMediaSourceFactory() {
    }

    /** Makes a media-source factory of the given class from a data-source factory. */
    public static Object newInstance(Class clazz, DataSourceFactory dataSourceFactory) {
        try {
            return clazz.getConstructor(DataSourceFactory.class).newInstance(dataSourceFactory);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

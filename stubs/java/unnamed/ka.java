// Stand-in for the media library's DefaultMediaSourceFactory under its obfuscated name: reflective factory creation.
package unnamed;

public final class ka {
    private ka() {
    }

    /** Makes a media-source factory of the given class from a data-source factory. */
    public static Object b(Class clazz, DataSourceFactory dataSourceFactory) {
        try {
            return clazz.getConstructor(DataSourceFactory.class).newInstance(dataSourceFactory);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Defers building a media source factory until get() is called, choosing how by kind and passing
 * the stored owner to whatever is built.
 */
package unnamed;

import com.google.common.base.Supplier;

/**
 * Kinds 0 to 2 all resolve arg as a Class through DefaultMediaSourceFactory.newInstance; any other
 * kind expects a DelegateFactoryLoader and builds a ProgressiveMediaSourceFactory.
 */
public final class ValueSupplier  implements Supplier {

    public final Object arg;
    public final int kind;

    /**
     * Set from the constructor's MediaHolder, which is handed to every built factory as its
     * DataSourceFactory.
     */
    public final DataSourceFactory owner;

    public ValueSupplier(Object obj, MediaHolder mediaHolder, int i) {
        this.kind = i;
        this.arg = obj;
        this.owner = mediaHolder;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return DefaultMediaSourceFactory.newInstance((Class) arg, owner);
            case 1:
                return DefaultMediaSourceFactory.newInstance((Class) arg, owner);
            case 2:
                return DefaultMediaSourceFactory.newInstance((Class) arg, owner);
            default:
                DelegateFactoryLoader loader = (DelegateFactoryLoader) arg;
                // Takes the extractors factory from the loader; each get() call here builds a new
                // factory.
                return new ProgressiveMediaSourceFactory(owner, loader.extractorsFactory);
        }
    }
}

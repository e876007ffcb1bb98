package unnamed;

import com.google.common.base.Supplier;

/**
 * Kinds 0 to 2 all resolve arg as a Class through ka.b; any other kind expects a ja and builds an
 * mt.
 */
public final class ValueSupplier  implements Supplier {

    public final Object arg;
    public final int kind;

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
                return ka.b((Class) arg, owner);
            case 1:
                return ka.b((Class) arg, owner);
            case 2:
                return ka.b((Class) arg, owner);
            default:
                ja entry = (ja) arg;
                return new mt(owner, (w9) entry.g);
        }
    }
}

// Stand-in for Guava's ImmutableList (the base of the immutable-list chain; holds the empty iterator).
package unnamed;

import java.util.AbstractList;

public abstract class Factory extends AbstractList {
    public static final Default f = new Default(new Object[0], 0);
}

// Stand-in for Guava's ImmutableList (copyOf and listIterator).
package unnamed;

import com.google.common.base.Preconditions;
import java.util.Collection;

public abstract class FrozenList extends Factory {
    /** Returns the collection itself when it is already one of these lists. */
    public static FrozenList copyOf(Collection collection) {
        if (collection instanceof FrozenList) {
            return (FrozenList) collection;
        }
        return StringList.copyOf(collection.toArray());
    }

    @Override
    public FrozenListIterator listIterator(int index) {
        Preconditions.checkPositionIndex(index, size());
        return new FrozenListIterator(toArray(), index);
    }
}

// Stand-in for Guava's RegularImmutableList: the one implementation of the immutable-list chain.
package unnamed;

import com.google.common.base.Preconditions;

public final class ArrayBackedList extends DefaultKeyFactory {
    public final Object[] array;
    public final int size;

    /** Uses the first size slots of array without copying it. */
    ArrayBackedList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        Preconditions.checkElementIndex(index, size);
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }
}

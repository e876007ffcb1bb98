// Stand-in for Guava's ImmutableList static factories (copyOf(array), asImmutableList).
package unnamed;

import com.google.common.base.Preconditions;

public final class StringList {
    private StringList() {
    }

    /** Copies the elements, none of which may be null. */
    public static ArrayBackedList copyOf(Object[] elements) {
        Object[] copy = elements.clone();
        for (Object element : copy) {
            Preconditions.checkNotNull(element);
        }
        return new ArrayBackedList(copy, copy.length);
    }

    /** A view of the first size slots of elements, which must not change afterwards. */
    public static DefaultKeyFactory wrap(int size, Object[] elements) {
        return size == 0 ? DefaultKeyFactory.EMPTY : new ArrayBackedList(elements, size);
    }
}

// Stand-in for Guava's UnmodifiableListIterator: an index-based, read-only list iterator.
package unnamed;

import com.google.common.collect.UnmodifiableListIterator;
import java.util.NoSuchElementException;

public class FrozenListIterator extends UnmodifiableListIterator {
    private final Object[] elements;
    private int position;

    /**
     * No bound check on position here, unlike Guava's AbstractIndexedListIterator, which rejects
     * one outside 0 to size.
     */
    public FrozenListIterator(Object[] elements, int position) {
        this.elements = elements;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return position < elements.length;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return elements[position++];
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return elements[--position];
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}

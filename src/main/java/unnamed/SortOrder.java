/*
 * A base comparator whose reverse() wraps it in a ReversedComparator.
 */
package unnamed;

import java.util.Comparator;

public abstract class SortOrder implements Comparator {
    public SortOrder() {
    }

    public SortOrder reverse() {
        return new ReversedComparator(this);
    }

    public SortOrder(int i) {
    }
}

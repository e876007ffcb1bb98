// Stand-in for Guava's ReverseOrdering (an ordering read backwards).
package unnamed;

public final class ReversedComparator extends SortOrder {
    public final SortOrder forward;

    public ReversedComparator(SortOrder forward) {
        this.forward = forward;
    }

    @Override
    public int compare(Object a, Object b) {
        return forward.compare(b, a);
    }

    @Override
    public SortOrder reverse() {
        return forward;
    }
}

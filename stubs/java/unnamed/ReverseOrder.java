// Stand-in for Guava's Ordering.natural().reverse() (descending natural order).
package unnamed;

public final class ReverseOrder extends SortOrder {
    public static final ReverseOrder INSTANCE = new ReverseOrder();

    private ReverseOrder() {
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Comparable) b).compareTo(a);
    }
}

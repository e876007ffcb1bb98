// Stand-in for Guava's ImmutableList.Itr (the list iterator of an immutable list).
package unnamed;

public final class Default extends FrozenListIterator {
    public Default(Object[] elements, int position) {
        super(elements, position);
    }
}

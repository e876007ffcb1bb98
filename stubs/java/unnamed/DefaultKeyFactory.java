// Stand-in for Guava's ImmutableList (a name in the immutable-list chain; holds the empty list).
package unnamed;

public abstract class DefaultKeyFactory extends ReadOnlyList {
    public static final DefaultKeyFactory EMPTY = new ArrayBackedList(new Object[0], 0);
}

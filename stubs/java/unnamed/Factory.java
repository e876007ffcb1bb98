// Stand-in for Guava's ImmutableList (a name in the immutable-list chain; holds the empty iterator).
package unnamed;

public abstract class Factory extends cu {
    public static final Default f = new Default(new Object[0], 0);
}

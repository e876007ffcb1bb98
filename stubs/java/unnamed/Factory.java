// Stand-in for Guava's ImmutableList (a name in the immutable-list chain).
package unnamed;

public abstract class Factory extends cu {
}

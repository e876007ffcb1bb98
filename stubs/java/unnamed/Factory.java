// Stand-in for Guava's ImmutableList (the base of the immutable-list chain).
package unnamed;

import java.util.AbstractList;

public abstract class Factory extends AbstractList {
}

// Stand-in for Guava's ImmutableList under its obfuscated name; the base of the immutable-list chain.
package unnamed;

import java.util.AbstractList;

public abstract class cu extends AbstractList {
}

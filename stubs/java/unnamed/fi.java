// Stand-in for Guava's ImmutableList.copyOf(Collection) under an obfuscated name.
package unnamed;

import java.util.Collection;

public final class fi {
    private fi() {
    }

    public static FrozenList h(cu list) {
        return FrozenList.copyOf((Collection) list);
    }
}

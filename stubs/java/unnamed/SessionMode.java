// Stand-in for Guava's ImmutableMap (only the empty map is used).
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class SessionMode extends AbstractMap {
    public static final SessionMode EMPTY = new SessionMode();

    private SessionMode() {
    }

    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }
}

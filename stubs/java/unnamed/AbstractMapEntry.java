// Stand-in for Guava's AbstractMapEntry (Map.Entry equality, hash and text).
package unnamed;

import java.util.Map;
import java.util.Objects;

public abstract class AbstractMapEntry implements Map.Entry {
    /**
     * The int is ignored; Guava's AbstractMapEntry has only a no-argument constructor.
     */
    public AbstractMapEntry(int unused) {
    }

    // Deserialising a subclass runs this, the first superclass that is not serializable.
    protected AbstractMapEntry() {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) obj;
        return Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}

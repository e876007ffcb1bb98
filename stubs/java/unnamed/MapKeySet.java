// Stand-in for Guava's AbstractMapBasedMultimap.KeySet (a live key view of a multimap's map).
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MapKeySet extends AbstractSet {
    public final MapBasedMultimap multimap;
    // Keys to value collections.
    public final Map map;

    public MapKeySet(MapBasedMultimap multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    /** Removing a key drops its values from the multimap too. */
    @Override
    public Iterator iterator() {
        Iterator entries = map.entrySet().iterator();
        return new Iterator() {
            Map.Entry current;

            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public Object next() {
                current = (Map.Entry) entries.next();
                return current.getKey();
            }

            @Override
            public void remove() {
                entries.remove();
                clearValues((Collection) current.getValue());
                current = null;
            }
        };
    }

    /**
     * Returns true for any present key, even one mapped to an empty collection; Guava's returns
     * true only when values were removed.
     */
    @Override
    public boolean remove(Object key) {
        if (!map.containsKey(key)) {
            return false;
        }
        clearValues((Collection) map.remove(key));
        return true;
    }

    private void clearValues(Collection values) {
        multimap.totalSize -= values.size();
        values.clear();
    }
}

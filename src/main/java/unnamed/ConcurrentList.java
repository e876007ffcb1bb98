/*
 * Holds a count map, a key set and a list that share one lock object. countOf reads a stored count
 * under that lock, and iteration hands out an iterator over whatever list the field holds at that
 * moment.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ConcurrentList implements Iterable {
    public final HashMap counts;
    public final Object lock;
    public Set keySet;
    public List list;

    public ConcurrentList() {
        this.lock = new Object();
        this.counts = new HashMap();
        this.keySet = Collections.EMPTY_SET;
        this.list = Collections.EMPTY_LIST;
    }

    public final int countOf(DrmEventDispatcher value) {
        int n;
        synchronized (lock) {
            n = 0;
            if (counts.containsKey(value)) {
                // A key that is absent gives 0 instead of unboxing a null value.
                n = (int) counts.get(value);
            }
        }
        return n;
    }

    @Override
    public final Iterator iterator() {
        synchronized (lock) {
            // The lock covers only obtaining the iterator, not the iteration that follows it.
            return list.iterator();
        }
    }
}

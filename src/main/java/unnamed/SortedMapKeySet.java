/*
 * Presents the keys of a sorted map held by a multimap as a SortedSet. comparator, first and last
 * read straight from the backing SortedMap, and first and last throw NoSuchElementException when
 * it is empty. headSet, subSet and tailSet wrap the matching SortedMap range view in a new key set
 * tied to the same multimap, so range views remain backed by that map.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedMapKeySet extends MapKeySet implements SortedSet {
    public final MapBasedMultimap owner;

    public SortedMapKeySet(MapBasedMultimap multimap, SortedMap sortedMap) {
        super(multimap, sortedMap);
        this.owner = multimap;
    }

    public SortedMap sortedMap() {
        return (SortedMap) this.map;
    }

    @Override
    public final Comparator comparator() {
        return sortedMap().comparator();
    }

    @Override
    public final Object first() {
        return sortedMap().firstKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        return new SortedMapKeySet(this.owner, sortedMap().headMap(toElement));
    }

    @Override
    public final Object last() {
        return sortedMap().lastKey();
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new SortedMapKeySet(this.owner, sortedMap().subMap(fromElement, toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new SortedMapKeySet(this.owner, sortedMap().tailMap(fromElement));
    }
}

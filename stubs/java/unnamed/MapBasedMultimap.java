// Stand-in for Guava's AbstractMapBasedMultimap (a map of keys to value collections).
package unnamed;

public class MapBasedMultimap {
    // The number of values over all keys.
    public int totalSize;
}

// Stand-in for an outlined hash step of the media library (one link of a 31-based hash chain).
package unnamed;

public final class HashUtil {
    private HashUtil() {
    }

    public static int combine(int seed, int multiplier, String value) {
        return (seed + value.hashCode()) * multiplier;
    }
}

/*
 * Static helper that treats a null string and an empty string alike.
 */
package unnamed;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

// Stand-in for the media library's Util (static helpers and the platform SDK level).
package unnamed;

import android.os.Build;
import com.google.common.base.Ascii;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final byte[] EMPTY_BYTES = new byte[0];

    private Util() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static String fromUtf8Bytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Lower-cases a language tag and turns '_' into '-'; the tag is left as it was when that
     * would make it empty or "und".
     */
    public static String normalizeLanguageTag(String tag) {
        if (tag == null) {
            return null;
        }
        String dashed = tag.replace('_', '-');
        if (!dashed.isEmpty() && !dashed.equals("und")) {
            tag = dashed;
        }
        return Ascii.toLowerCase(tag);
    }

    public static void removeRange(List list, int fromIndex, int toIndex) {
        list.subList(fromIndex, toIndex).clear();
    }

    /**
     * Index of the last element of the sorted list that is at most value (the first of several
     * equal ones), or -1 when all are greater (0 when stayInBounds).
     */
    public static int binarySearchFloor(List list, long value, boolean stayInBounds) {
        Long key = value;
        int index = Collections.binarySearch(list, key);
        if (index < 0) {
            index = -index - 2;
        } else {
            while (index > 0 && ((Comparable) list.get(index - 1)).compareTo(key) == 0) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** As {@link #binarySearchFloor(List, long, boolean)}, over a sorted array. */
    public static int binarySearchFloorLong(long[] array, long value, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -index - 2;
        } else {
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Index of the first element of the sorted array greater than value, or the array length
     * when there is none (length - 1 when stayInBounds).
     */
    public static int binarySearchCeil(long[] array, long value, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -index - 1;
        } else {
            while (index < array.length && array[index] == value) {
                index++;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}

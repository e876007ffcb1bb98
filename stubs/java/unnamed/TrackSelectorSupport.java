// Stand-in for the static helpers of the media library's DefaultTrackSelector.
package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

public final class TrackSelectorSupport {
    // Orders format values (ints) naturally, with -1 (unknown) below every known value.
    public static final class ValueOrder extends SortOrder {
        @Override
        public int compare(Object a, Object b) {
            int x = (Integer) a;
            int y = (Integer) b;
            if (x == -1 || y == -1) {
                return x == y ? 0 : x == -1 ? -1 : 1;
            }
            return Integer.compare(x, y);
        }

        @Override
        public SortOrder reversed() {
            return reverse();
        }
    }

    public static final ValueOrder FORMAT_ORDER = new ValueOrder();
    public static final Comparator NO_ORDER = (a, b) -> 0;

    private TrackSelectorSupport() {
    }

    // Empty and undetermined ("und") languages become null.
    public static String normalizeLanguage(String language) {
        return TextUtils.isEmpty(language) || language.equals("und") ? null : language;
    }

    // The low three bits of formatSupport: 4 is handled, 3 exceeds capabilities.
    public static boolean isSupported(int formatSupport, boolean allowExceedsCapabilities) {
        int support = formatSupport & 7;
        return support == 4 || (allowExceedsCapabilities && support == 3);
    }

    // 4 exact match, 3 one tag a prefix of the other, 2 same main subtag,
    // 1 undetermined format language when allowed, else 0.
    public static int getLanguageScore(Format format, String language, boolean allowUndeterminedFormatLanguage) {
        if (!TextUtils.isEmpty(language) && language.equals(format.language)) {
            return 4;
        }
        language = normalizeLanguage(language);
        String formatLanguage = normalizeLanguage(format.language);
        if (formatLanguage == null || language == null) {
            return allowUndeterminedFormatLanguage && formatLanguage == null ? 1 : 0;
        }
        if (formatLanguage.startsWith(language) || language.startsWith(formatLanguage)) {
            return 3;
        }
        return formatLanguage.split("-", 2)[0].equals(language.split("-", 2)[0]) ? 2 : 0;
    }
}

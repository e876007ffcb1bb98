// Stand-in for the media library's Assertions (argument and state checks).
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Ints;

import java.util.Set;

import org.json.JSONObject;

public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        Preconditions.checkState(expression);
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T checkStateNotNull(T reference) {
        Preconditions.checkState(reference != null);
        return reference;
    }

    public static int checkedCast(long value) {
        return Ints.checkedCast(value);
    }

    public static int checkIndex(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    // NAL unit helpers of H.264/H.265 Annex B byte streams.

    public static void clearPrefixFlags(boolean[] prefixFlags) {
        java.util.Arrays.fill(prefixFlags, false);
    }

    // Offset of the next 00 00 01 whose NAL header byte lies before end, or end. prefixFlags[k - 1]
    // records that the bytes scanned so far end with the first k bytes of such a code, so one split
    // over calls is found in the next call, at an offset down to start - 3.
    public static int findNalUnit(byte[] data, int start, int end, boolean[] prefixFlags) {
        int matched = prefixFlags[2] ? 3 : prefixFlags[1] ? 2 : prefixFlags[0] ? 1 : 0;
        clearPrefixFlags(prefixFlags);
        for (int i = start; i < end; i++) {
            // NalUnitUtil.findNalUnit returns as soon as the 01 is read; here a code is reported
            // only once a byte after it lies before end.
            if (matched == 3) {
                return i - 3;
            }
            matched = data[i] == 0 ? Math.min(matched + 1, 2) : data[i] == 1 && matched == 2 ? 3 : 0;
        }
        if (matched > 0) {
            prefixFlags[matched - 1] = true;
        }
        return end;
    }

    // Drops each emulation-prevention byte (the 03 of 00 00 03) in place; returns the new length.
    public static int unescapeStream(byte[] data, int limit) {
        int length = 0;
        int zeros = 0;
        for (int i = 0; i < limit; i++) {
            if (zeros >= 2 && data[i] == 3) {
                zeros = 0;
                continue;
            }
            zeros = data[i] == 0 ? zeros + 1 : 0;
            data[length++] = data[i];
        }
        return length;
    }

    // start is where the SPS's two-byte NAL header begins.
    public static SpsData parseH265SpsNalUnit(byte[] data, int start, int end) {
        return new SpsData(data, start, end);
    }

    public static Set<String> setOf(String[] values) {
        return ImmutableSet.copyOf(values);
    }

    // The cloud service's app policy; a policy without "allowed" allows.
    public static VersionInfo parsePolicy(JSONObject o) {
        return new VersionInfo(o.optBoolean("allowed", true), o.optString("status", "ok"), o.optString("message"),
                o.optString("latest_version"), o.optString("download_url"), o.optBoolean("update_available"));
    }
}

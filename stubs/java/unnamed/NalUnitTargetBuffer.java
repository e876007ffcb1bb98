// Stand-in for the media library's NalUnitTargetBuffer: collects the NAL units of one type, start code
// included.
package unnamed;

import java.util.Arrays;

public final class NalUnitTargetBuffer {
    private final int targetType;
    private boolean isFilling;
    public boolean isCompleted;
    /**
     * The library sizes this array from an initial capacity passed to its constructor; this stub
     * always starts at 128 bytes.
     */
    public byte[] nalData = new byte[128];
    public int nalLength;

    public NalUnitTargetBuffer(int targetType) {
        this.targetType = targetType;
        nalData[2] = 1;
    }

    public void reset() {
        isFilling = false;
        isCompleted = false;
    }

    public void startNalUnit(int type) {
        // Unlike the library, which asserts that no unit is already being filled, this stub lets a
        // new unit silently replace one in progress.
        isFilling = type == targetType;
        if (isFilling) {
            nalLength = 3;
            isCompleted = false;
        }
    }

    public void appendToNalUnit(byte[] data, int offset, int limit) {
        if (!isFilling) {
            return;
        }
        int length = limit - offset;
        if (nalData.length < nalLength + length) {
            nalData = Arrays.copyOf(nalData, (nalLength + length) * 2);
        }
        System.arraycopy(data, offset, nalData, nalLength, length);
        nalLength += length;
    }

    // Ends the unit, dropping the trailing bytes that belong to the next start code. Returns whether
    // a unit of the target type was being filled.
    public boolean endNalUnit(int discardPaddingLength) {
        if (!isFilling) {
            return false;
        }
        nalLength -= discardPaddingLength;
        isFilling = false;
        isCompleted = true;
        return true;
    }
}

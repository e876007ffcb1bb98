// Stand-in for the media library's ParsableBitArray (bit fields read MSB first), with the Exp-Golomb
// codes of H.265 syntax.
package unnamed;

public final class BitReader {
    public byte[] data;
    private int position;

    public BitReader(byte[] data, int limit) {
        // limit is ignored, unlike ParsableBitArray, which keeps it as the byte limit.
        this.data = data;
    }

    public void setPosition(int bitPosition) {
        position = bitPosition;
    }

    public void skipBits(int n) {
        position += n;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    // Up to 32 bits.
    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++, position++) {
            value = value << 1 | data[position >> 3] >> (7 - (position & 7)) & 1;
        }
        return value;
    }

    // ue(v): as many bits after the first 1 as there were zeros before it. An se(v) is skipped the
    // same way.
    public int readUnsignedExpGolomb() {
        int zeros = 0;
        while (!readBit()) {
            zeros++;
        }
        return (1 << zeros) - 1 + readBits(zeros);
    }
}

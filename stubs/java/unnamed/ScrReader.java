// Stand-in for the media library's PsDurationReader.readScrValueFromPack.
package unnamed;

public final class ScrReader {
    private ScrReader() {
    }

    // The 33-bit SCR base of an MPEG-2 pack header whose start code was just read, or unset when the
    // 9 bytes holding it and its marker bits are missing or wrong. The position does not move.
    public static long readScr(ByteBuf data) {
        if (data.bytesLeft() < 9) {
            return -9223372036854775807L;
        }
        byte[] b = new byte[9];
        data.readBytes(b, 0, 9);
        data.skipBytes(-9);
        if ((b[0] & 0xC4) != 0x44 || (b[2] & 4) != 4 || (b[4] & 4) != 4 || (b[5] & 1) != 1
                || (b[8] & 3) != 3) {
            return -9223372036854775807L;
        }
        return (b[0] & 0x38L) << 27 | (b[0] & 3L) << 28 | (b[1] & 0xFFL) << 20 | (b[2] & 0xF8L) << 12
                | (b[2] & 3L) << 13 | (b[3] & 0xFFL) << 5 | (b[4] & 0xF8L) >> 3;
    }
}

// Stand-in for the media library's ParsableByteArray (big-endian reads from a position up to a limit).
package unnamed;

import java.util.Arrays;

public final class ByteBuf {
    public byte[] data;
    public int position;
    public int limit;

    public ByteBuf() {
        data = Util.EMPTY_BYTES;
    }

    public ByteBuf(int limit) {
        data = new byte[limit];
        this.limit = limit;
    }

    // Adopts the array: position 0, the given limit.
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        position = 0;
    }

    // Capacity of at least limit bytes, position 0, the given limit.
    public void reset(int limit) {
        // Old bytes survive growth here; ParsableByteArray.reset(int) takes a new zeroed array
        // instead.
        ensureCapacity(limit);
        position = 0;
        this.limit = limit;
    }

    // Grows the array to n bytes if needed, keeping its bytes; position and limit stay.
    public void ensureCapacity(int n) {
        if (data.length < n) {
            data = Arrays.copyOf(data, n);
        }
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setPosition(int position) {
        // No range check, unlike ParsableByteArray, which throws IllegalArgumentException outside
        // 0 to limit.
        this.position = position;
    }

    // n may be negative, to step back over bytes just peeked at.
    public void skipBytes(int n) {
        position += n;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}

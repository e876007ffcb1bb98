/*
 * Holds one keyed metadata entry (a string key, raw value bytes, and locale and type ints) that
 * travels through a Parcel, compares by content and prints itself. The type chooses how toString
 * renders the bytes: UTF-8 text, a big-endian float, a big-endian int, or hex.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MdtaMetadataEntry implements MetadataPayload {
    public static final Parcelable.Creator<MdtaMetadataEntry> CREATOR =
            new ParcelableFactory(16);
    public final String key;
    public final byte[] value;
    public final int locale;
    public final int type;

    public MdtaMetadataEntry(String key, byte[] value, int locale, int type) {
        this.key = key;
        this.value = value;
        this.locale = locale;
        this.type = type;
    }

    /**
     * Reads fields in the order writeToParcel writes them (key, value, locale, type); changing one
     * order without the other corrupts the entry.
     */
    public MdtaMetadataEntry(Parcel in) {
        this.key = in.readString();
        this.value = in.createByteArray();
        this.locale = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.key);
        out.writeByteArray(this.value);
        out.writeInt(this.locale);
        out.writeInt(this.type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MdtaMetadataEntry.class != o.getClass()) return false;
        MdtaMetadataEntry that = (MdtaMetadataEntry) o;
        // Byte arrays are compared by content with Arrays.equals, since == would only compare
        // references.
        return key.equals(that.key)
                && Arrays.equals(value, that.value)
                && locale == that.locale
                && type == that.type;
    }

    @Override
    public int hashCode() {
        int keyHash = HashUtil.combine(527, 31, key);
        // Key, value bytes, locale and type all feed the hash, so entries that are equal under
        // equals hash alike.
        return ((Arrays.hashCode(value) + keyHash) * 31 + locale) * 31 + type;
    }

    @Override
    public String toString() {
        String value;
        switch (type) {
            case 1:
                value = Util.fromUtf8Bytes(this.value);
                break;
            case 23: {
                // Types 23 and 67 read exactly four bytes big-endian: for type 23, bytes 3F 80 00
                // 00 give 1.0; for type 67, 00 00 00 2A give "42".
                Assertions.checkArgument(this.value.length == 4);
                int bits = ((this.value[0] & 0xFF) << 24)
                        | ((this.value[1] & 0xFF) << 16)
                        | ((this.value[2] & 0xFF) << 8)
                        | (this.value[3] & 0xFF);
                value = String.valueOf(Float.intBitsToFloat(bits));
                break;
            }
            case 67: {
                Assertions.checkArgument(this.value.length == 4);
                int bits2 = ((this.value[0] & 0xFF) << 24)
                        | ((this.value[1] & 0xFF) << 16)
                        | ((this.value[2] & 0xFF) << 8)
                        | (this.value[3] & 0xFF);
                value = String.valueOf(bits2);
                break;
            }
            default:
                // Each byte becomes two lowercase hex digits, high nibble first: -1 (0xFF) gives
                // "ff", because & 0x0F drops the sign bits that b >> 4 keeps.
                StringBuilder sb = new StringBuilder(this.value.length * 2);
                for (byte b : this.value) {
                    sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
                    sb.append(Character.forDigit(b & 0x0F, 16));
                }
                value = sb.toString();
        }
        return "mdta: key=" + key + ", value=" + value;
    }
}

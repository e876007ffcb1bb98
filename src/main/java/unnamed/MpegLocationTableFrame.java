/*
 * Holds the values of an ID3 frame with id "MLLT": two reference spacings, a bit count and two int
 * deviation arrays. Instances are built directly or read back from a Parcel. writeToParcel writes
 * the fields in the same order the Parcel constructor reads them, so the two methods must change
 * together. equals and hashCode cover all five fields and compare the arrays by content.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MpegLocationTableFrame extends Id3Frame {
    public static final Parcelable.Creator<MpegLocationTableFrame> CREATOR = new ParcelableFactory(23);
    public final int bytesBetweenReferences;
    public final int millisecondsBetweenReferences;
    public final int bitsForBytesDeviation;
    public final int[] bytesDeviations;
    public final int[] millisecondsDeviations;

    /**
     * Reads three ints and then two arrays; this order must mirror writeToParcel exactly.
     */
    public MpegLocationTableFrame(Parcel parcel) {
        super("MLLT");
        this.bytesBetweenReferences = parcel.readInt();
        this.millisecondsBetweenReferences = parcel.readInt();
        this.bitsForBytesDeviation = parcel.readInt();
        this.bytesDeviations = parcel.createIntArray();
        this.millisecondsDeviations = parcel.createIntArray();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Requires an exact class match, so only another MpegLocationTableFrame can be equal,
            // and the arrays are compared element by element.
            if (obj != null && MpegLocationTableFrame.class == obj.getClass()) {
                MpegLocationTableFrame mpegLocationTableFrame = (MpegLocationTableFrame) obj;
                return this.bytesBetweenReferences == mpegLocationTableFrame.bytesBetweenReferences && this.millisecondsBetweenReferences == mpegLocationTableFrame.millisecondsBetweenReferences && this.bitsForBytesDeviation == mpegLocationTableFrame.bitsForBytesDeviation && Arrays.equals(this.bytesDeviations, mpegLocationTableFrame.bytesDeviations) && Arrays.equals(this.millisecondsDeviations, mpegLocationTableFrame.millisecondsDeviations);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier hash seeded with 527. For example, all three ints 0 and both arrays
        // null, which Arrays.hashCode maps to 0, give 486695567.
        return Arrays.hashCode(this.millisecondsDeviations) + ((Arrays.hashCode(this.bytesDeviations) + ((((((this.bytesBetweenReferences + 527) * 31) + this.millisecondsBetweenReferences) * 31) + this.bitsForBytesDeviation) * 31)) * 31);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.bytesBetweenReferences);
        parcel.writeInt(this.millisecondsBetweenReferences);
        parcel.writeInt(this.bitsForBytesDeviation);
        parcel.writeIntArray(this.bytesDeviations);
        parcel.writeIntArray(this.millisecondsDeviations);
    }

    /**
     * The arrays are stored as passed, so a caller that later changes them also changes this
     * frame's equality and hash.
     */
    public MpegLocationTableFrame(int bytesBetweenReferences, int millisecondsBetweenReferences, int bitsForBytesDeviation, int[] bytesDeviations, int[] millisecondsDeviations) {
        super("MLLT");
        this.bytesBetweenReferences = bytesBetweenReferences;
        this.millisecondsBetweenReferences = millisecondsBetweenReferences;
        this.bitsForBytesDeviation = bitsForBytesDeviation;
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = millisecondsDeviations;
    }
}

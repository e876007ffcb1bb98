// Stand-in for the media library's Parcelable CREATORs, merged by kind: 16 MdtaMetadataEntry, 23 MpegLocationTableFrame.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFactory implements Parcelable.Creator {
    public final int kind;

    public ParcelableFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Any kind other than 16, not only 23, builds an MpegLocationTableFrame.
        return kind == 16 ? new MdtaMetadataEntry(in) : new MpegLocationTableFrame(in);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 16 ? new MdtaMetadataEntry[size] : new MpegLocationTableFrame[size];
    }
}

// Stand-in for the media library's TrackGroup (a group of formats of one content).
package unnamed;

import java.util.Arrays;

public final class TrackGroup {
    public final String id;
    public final int length;
    public final Format[] formats;
    private int hashCode;

    /**
     * Accepts an empty formats array, unlike the library's TrackGroup, which rejects it with an
     * IllegalArgumentException.
     */
    public TrackGroup(String id, Format... formats) {
        this.id = id;
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackGroup)) {
            return false;
        }
        TrackGroup other = (TrackGroup) obj;
        return id.equals(other.id) && Arrays.equals(formats, other.formats);
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            hashCode = 31 * id.hashCode() + Arrays.hashCode(formats);
        }
        return hashCode;
    }
}

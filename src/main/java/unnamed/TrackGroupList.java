/*
 * Holds a list of track groups built with StringList.copyOf, plus the number of groups passed in,
 * and supports lookup by index or by an equal group. The constructor compares every pair of groups
 * and logs an error for duplicates instead of rejecting them. Equality requires the exact same
 * class, length and group list.
 */
package unnamed;

public final class TrackGroupList implements BundleSource {
    public static final TrackGroupList EMPTY = new TrackGroupList();
    public static final String FIELD_GROUPS;
    public int hashCodeCache;
    public final ArrayBackedList groups;
    public final int length;

    static {
        FIELD_GROUPS = Integer.toString(0, 36);
    }

    public TrackGroupList(TrackGroup... trackGroups) {
        this.groups = StringList.copyOf(trackGroups);
        this.length = trackGroups.length;
        int i = 0;
        // The pairwise check costs n(n-1)/2 comparisons; for 4 groups that is 6.
        while (i < this.groups.size) {
            int i2 = i + 1;
            for (int i3 = i2; i3 < this.groups.size; i3++) {
                if (this.groups.get(i).equals(this.groups.get(i3))) {
                    Logger.error("TrackGroupArray", "", new IllegalArgumentException("Multiple identical TrackGroups added to one TrackGroupArray."));
                }
            }
            i = i2;
        }
    }

    public final TrackGroup getTrackGroup(int i) {
        return (TrackGroup) this.groups.get(i);
    }

    public final int indexOfGroup(TrackGroup trackGroup) {
        int indexOf = this.groups.indexOf(trackGroup);
        if (indexOf >= 0) {
            return indexOf;
        }
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != TrackGroupList.class) {
            return false;
        }
        TrackGroupList trackGroupList = (TrackGroupList) obj;
        return this.length == trackGroupList.length && this.groups.equals(trackGroupList.groups);
    }

    @Override
    public final int hashCode() {
        // 0 marks "not yet computed", so a list whose real hash is 0 is rehashed on every call.
        if (this.hashCodeCache == 0) {
            this.hashCodeCache = this.groups.hashCode();
        }
        return this.hashCodeCache;
    }
}

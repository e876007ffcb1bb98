/*
 * A thin subclass of PeriodKey whose constructors forward to the superclass; withPeriodUid adds a
 * way to swap the period uid.
 */
package unnamed;

public final class PeriodId extends PeriodKey {
    public PeriodId(PeriodKey mediaPeriodId) {
        super(mediaPeriodId);
    }

    public PeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
        // The ad group index and the index within the group are passed as -1.
        super(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public final PeriodId withPeriodUid(Object newPeriodUid) {
        PeriodKey mediaPeriodId = this;
        // If the new uid equals the current one, this object is copied as is; otherwise a
        // PeriodKey is built with the new uid and all other fields kept. Either way a new PeriodId
        // is returned. Throws if periodUid is null.
        if (!periodUid.equals(newPeriodUid)) {
            mediaPeriodId = new PeriodKey(newPeriodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
        }
        return new PeriodId(mediaPeriodId);
    }

    public PeriodId(Object periodUid) {
        super(periodUid);
    }

    public PeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        super(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }

    public PeriodId(Object periodUid, long windowSequenceNumber) {
        super(periodUid, windowSequenceNumber);
    }
}

// Stand-in for the media library's MediaSourceEventListener, as far as its onDownstreamFormatChanged (MediaSourceListener adds the rest).
package unnamed;

public interface MediaSourceEventListener {
    /**
     * Abstract here, where the library gives this callback an empty default body, so every
     * implementer must define it.
     */
    void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, MediaLoadInfo data);
}

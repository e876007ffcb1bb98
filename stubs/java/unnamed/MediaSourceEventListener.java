// Stand-in for the media library's MediaSourceEventListener, as far as its onDownstreamFormatChanged.
package unnamed;

public interface MediaSourceEventListener {
    void onDownstreamFormatChanged(int windowIndex, PeriodKey periodId, MediaLoadInfo data);
}

// Stand-in for the media library's MediaSourceEventListener under its obfuscated name: h is onDownstreamFormatChanged.
package unnamed;

public interface hp {
    void h(int windowIndex, PeriodKey periodId, MediaLoadInfo data);
}

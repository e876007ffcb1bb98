// Stand-in for the media library's MediaSourceEventListener (MediaHolder and AuthSessionManager implement it).
package unnamed;

import java.io.IOException;

public interface MediaSourceListener extends MediaSourceEventListener {
    void onLoadStarted(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data);

    void onLoadCompletedMedia(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data);

    void onLoadCanceled(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data);

    void onLoadError(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data, IOException error, boolean wasCanceled);

    // The library's onUpstreamDiscarded.
    void onMediaLoaded(int windowIndex, PeriodId periodId, MediaLoadInfo data);

    // The library's onDownstreamFormatChanged.
    void onLoadCompleted(int windowIndex, PeriodId periodId, MediaLoadInfo data);

    @Override
    default void onDownstreamFormatChanged(int windowIndex, PeriodKey periodId, MediaLoadInfo data) {
        onLoadCompleted(windowIndex, (PeriodId) periodId, data);
    }
}

// Stand-in for the media library's MediaSourceEventListener (MediaHolder and AuthSessionManager implement it).
package unnamed;

import java.io.IOException;

public interface MediaSourceListener extends MediaSourceEventListener {
    /**
     * These callbacks are abstract here, while the library gives each an empty default body, so
     * every implementer must define them all.
     */
    void onLoadStarted(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data);

    void onLoadCompleted(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data);

    void onLoadCanceled(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data);

    void onLoadError(int windowIndex, PeriodId periodId, LoadEventData info, MediaLoadInfo data, IOException error, boolean wasCanceled);

    void onUpstreamDiscarded(int windowIndex, PeriodId periodId, MediaLoadInfo data);
}

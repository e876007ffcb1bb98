// Stand-in for the media library's DrmSessionEventListener (MediaHolder and AuthSessionManager implement it).
package unnamed;

public interface DrmSessionListener {
    // The library's onDrmSessionAcquired(state).
    void onDrmSessionCountChanged(int windowIndex, PeriodId periodId, int state);

    // The library's onDrmKeysLoaded.
    void onDrmSessionAcquired(int windowIndex, PeriodId periodId);

    // The library's onDrmSessionManagerError.
    void onUpstreamError(int windowIndex, PeriodId periodId, Exception error);

    // The library's onDrmKeysRemoved.
    void onSessionClosed(int windowIndex, PeriodId periodId);

    // The library's onDrmKeysRestored.
    void onDrmSessionReleased(int windowIndex, PeriodId periodId);
}

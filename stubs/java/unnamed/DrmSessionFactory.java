// Stand-in for the media library's DrmSessionManager.
package unnamed;

import android.os.Looper;

public interface DrmSessionFactory {
    int getCryptoType(Format format);

    DrmSessionHandle acquireSession(DrmEventDispatcher eventDispatcher, Format format);

    void setPlayer(Looper looper, PlayerIdentity playerId);
}

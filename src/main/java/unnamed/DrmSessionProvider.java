/*
 * Reports crypto type 1 for formats that carry DRM data and 0 otherwise. For such formats it
 * returns a session that has already failed with error code 6001, returns null when there is no
 * DRM data, and ignores player setup.
 */
package unnamed;

import android.os.Looper;

public final class DrmSessionProvider implements DrmSessionFactory {
   @Override
   public final int getCryptoType(Format format) {
      return format.drmData != null ? 1 : 0;
   }

   @Override
   public final DrmSessionHandle acquireSession(DrmEventDispatcher eventDispatcher, Format format) {
      return format.drmData == null ? null : new FailedDrmSession(new DrmSessionError(new CloudApiException(), 6001));
   }

   @Override
   public final void setPlayer(Looper looper, PlayerIdentity playerId) {
   }
}

/*
 * Receives telephony display-info changes and reports a collapsed network type to the monitor: 10
 * when the override type is 3, 4 or 5, and 5 for every other value.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public final class NetworkTypeCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
   public final NetworkTypeMonitor monitor;

   public NetworkTypeCallback(NetworkTypeMonitor monitor) {
      this.monitor = monitor;
   }

   public final void onDisplayInfoChanged(TelephonyDisplayInfo info) {
      int networkType = info.getOverrideNetworkType();
      byte isNewRadio = 0;
      // override types 3, 4 and 5 are the NR (5G) variants
      if (networkType == 3 || networkType == 4 || networkType == 5) {
         isNewRadio = 1;
      }

      if (isNewRadio != 0) {
         networkType = 10;
      } else {
         networkType = 5;
      }

      // The monitor gets the mapped value, never the raw override type.
      NetworkTypeMonitor.updateNetworkType(this.monitor, networkType);
   }
}

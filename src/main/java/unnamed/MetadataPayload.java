/*
 * A Parcelable metadata entry whose format, sink hook and raw bytes default to nothing.
 */
package unnamed;

import android.os.Parcelable;

public interface MetadataPayload extends Parcelable {
   default Format getFormat() {
      return null;
   }

   default void attachSink(MetadataSink sink) {
   }

   default byte[] getRawBytes() {
      return null;
   }
}

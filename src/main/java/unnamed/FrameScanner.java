/*
 * Tracks, across chunked calls, where a frame's header byte falls, and marks the frame as a
 * keyframe when that byte's coding type is zero.
 */
package unnamed;

public final class FrameScanner {
   public final Encoder output;
   public boolean readingSample;
   public boolean awaitingCodingType;
   public boolean isKeyframe;
   public int startCode;
   public int bytesRead;
   public long samplePosition;
   public long sampleTimeUs;

   public FrameScanner(Encoder output) {
      this.output = output;
   }

   public final void onData(byte[] data, int offset, int limit) {
      if (this.awaitingCodingType) {
         int bytesRead = this.bytesRead;
         // The header byte is the second byte overall. For example, offset 10 with 0 bytes read
         // points at 11, and with 1 byte read points at 10.
         int headerOffset = offset + 1 - bytesRead;
         if (headerOffset < limit) {
            // the top two bits of the header byte hold the coding type
            this.isKeyframe = (data[headerOffset] & 192) >> 6 == 0;
            this.awaitingCodingType = false;
            return;
         }

         this.bytesRead = limit - offset + bytesRead;
      }

   }
}

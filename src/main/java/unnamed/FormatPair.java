/*
 * Pairs a format with a DRM reference as one immutable value.
 */
package unnamed;

public final class FormatPair {
   public final Format format;
   public final DrmReference drmReference;

   public FormatPair(Format format, DrmReference drmReference) {
      this.format = format;
      this.drmReference = drmReference;
   }
}

/*
 * Holds an immutable support result for a format: a level, flag bits and a supported flag, with
 * flags passed before supported.
 */
package unnamed;

public final class FormatSupport {
   public final int level;
   public final boolean supported;
   public final int flags;

   public FormatSupport(int level, int flags, boolean supported) {
      this.level = level;
      this.supported = supported;
      this.flags = flags;
   }
}

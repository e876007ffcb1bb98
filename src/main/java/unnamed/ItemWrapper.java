/*
 * Holds one player internal handler reference as an immutable wrapper.
 */
package unnamed;

public final class ItemWrapper {
   public final PlayerInternalHandler handler;

   public ItemWrapper(PlayerInternalHandler handler) {
      this.handler = handler;
   }
}

/*
 * Carries one mutable flag next to an update method with an empty body.
 */
package unnamed;

/** What OwnerTask touches. Nothing in the program posts an OwnerTask, so update has no work. */
public final class TabController {
    public boolean forceUpdate;

    public void update() {
    }
}

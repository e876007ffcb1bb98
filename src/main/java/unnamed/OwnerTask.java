/*
 * Runnable that refreshes its TabController when run: mode 0 calls update directly, and any other
 * mode first sets the controller's forceUpdate flag and then calls update.
 */
package unnamed;

public final class OwnerTask implements Runnable {
    public final TabController owner;
    public final int mode;

    public OwnerTask(TabController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int n = this.mode;
        TabController c = this.owner;

        if(n == 0) {
            c.update();
            return;
        }

        c.forceUpdate = true;
        c.update();
        return;
    }
}

package unnamed;

/**
 * Marks the pending 18 s page-load timeout (MainActivity.bottomSheet). The page client cancels it
 * on finish, error and render loss; it holds no reference, so firing it changes nothing.
 */
public final class PageLoadTimeout implements Runnable {
    @Override
    public final void run() {
    }
}

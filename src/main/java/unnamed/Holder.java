package unnamed;

/**
 * Holds one b8, fixed at construction.
 */
public final class Holder {
    public final b8 source;

    public Holder(b8 source) {
        this.source = source;
    }
}

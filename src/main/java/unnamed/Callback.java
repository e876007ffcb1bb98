package unnamed;

/**
 * Receives a result value together with its event flags.
 */
public interface Callback {
    void onResult(Object value, FlagSet flags);
}

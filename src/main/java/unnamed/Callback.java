package unnamed;

/**
 * Receives a result value together with its message.
 */
public interface Callback {
    void onResult(Object value, Message2 message);
}

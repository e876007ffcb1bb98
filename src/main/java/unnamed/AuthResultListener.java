/*
 * The returned Object lets a listener hand a value back to its caller.
 */
package unnamed;

/** Receives an AuthEvent on the main thread. */
public interface AuthResultListener {
    Object onResult(Object result);
}

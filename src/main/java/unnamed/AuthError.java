/*
 * Wraps the Throwable so a failure travels as an ordinary result value.
 */
package unnamed;

/** A login step that threw. */
public final class AuthError {
    public final Throwable error;

    public AuthError(Throwable error) {
        this.error = error;
    }
}

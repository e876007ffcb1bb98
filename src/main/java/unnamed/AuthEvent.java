/*
 * A holder with one final field, built for each delivered result.
 */
package unnamed;

/** The value of a finished login step, or an AuthError when it threw. */
public final class AuthEvent {
    public final Object result;

    public AuthEvent(Object result) {
        this.result = result;
    }
}

/*
 * Passes the server's error code, message, HTTP status and quiet flag unchanged to
 * CloudRequestException.
 */
package unnamed;

/** A 401/403 answer: the session is not accepted. handleAuthFailure decides from code whether to drop it. */
public final class AuthException extends CloudRequestException {
    public AuthException(String code, String message, int status, boolean quiet) {
        super(code, message, status, quiet);
    }
}

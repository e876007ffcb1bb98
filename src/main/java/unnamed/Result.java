/*
 * CloudRequestTask builds it from a caught failure: message is the server's text or a fixed local
 * one, and code is the server's code or network or bad_response.
 */
package unnamed;

/** A failed cloud request as the callbacks see it. */
public final class Result {
    // True when the failure is transient (no answer, network, status 5xx): worth trying again.
    public final boolean retryable;
    public final String message;
    public final String code;
    // True when a silent operation should not show it.
    public final boolean quiet;

    public Result(boolean retryable, String message, String code, boolean quiet) {
        this.retryable = retryable;
        this.message = message;
        this.code = code;
        this.quiet = quiet;
    }
}

/*
 * A checked exception that carries an optional cause and no message of its own.
 */
package unnamed;

public final class CloudApiException extends Exception {
    public CloudApiException() {
    }

    public CloudApiException(Throwable cause) {
        super(cause);
    }
}

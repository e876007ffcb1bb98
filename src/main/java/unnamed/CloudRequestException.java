/*
 * Carries a failed cloud request through IOException paths; CloudRequestTask turns its code,
 * message, status and quiet flag into a Result for the callback.
 */
package unnamed;

import java.io.IOException;

/** An error answer of the cloud service, or a local one shaped like it (status 0: no answer). */
public class CloudRequestException extends IOException {
    public final String code;
    public final int status;
    public final boolean quiet;

    public CloudRequestException(String code, String message, int status, boolean quiet) {
        super(message);
        this.code = code;
        this.status = status;
        this.quiet = quiet;
    }
}

// Stand-in for the media library's DrmSession.DrmSessionException: a failure with its playback error code.
package unnamed;

import java.io.IOException;

public final class DrmSessionError extends IOException {
    public final int errorCode;

    public DrmSessionError(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}

/*
 * Immutable result of the policy check. allowed gates whether this version may run; the other
 * fields describe the status, a message for the user, and any newer version and where to download
 * it.
 */
package unnamed;

/** The app policy (cloud control): whether this version may run, and where an update is. */
public final class VersionInfo {
    public final boolean allowed;
    public final String status;
    public final String message;
    public final String latestVersion;
    public final String downloadUrl;
    public final boolean updateAvailable;

    public VersionInfo(boolean allowed, String status, String message, String latestVersion, String downloadUrl, boolean updateAvailable) {
        this.allowed = allowed;
        this.status = status;
        this.message = message;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
        this.updateAvailable = updateAvailable;
    }
}

/*
 * Pairs both parts of a heartbeat reply so that a single value can carry them to the caller.
 */
package unnamed;

/** The answer of a heartbeat: the user as the server knows it and the app policy. */
public final class HeartbeatResult {
    public final UserProfile user;
    public final VersionInfo policy;

    public HeartbeatResult(UserProfile user, VersionInfo policy) {
        this.user = user;
        this.policy = policy;
    }
}

/*
 * An immutable record of tokens, session id, expiries and user; AuthActivity reads the user for
 * its account view.
 */
package unnamed;

/** A signed-in session; expiries are absolute epoch seconds. */
public final class AuthSession {
    public final String accessToken;
    public final String refreshToken;
    public final String sessionId;
    /**
     * Compare with the current time in seconds, that is System.currentTimeMillis() / 1000, not in
     * milliseconds.
     */
    public final long accessExpiresAt;
    public final long refreshExpiresAt;
    public final UserProfile user;

    public AuthSession(String accessToken, String refreshToken, String sessionId, long accessExpiresAt, long refreshExpiresAt, UserProfile user) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.sessionId = sessionId;
        this.accessExpiresAt = accessExpiresAt;
        this.refreshExpiresAt = refreshExpiresAt;
        this.user = user;
    }
}

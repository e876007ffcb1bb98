/*
 * Performs one authenticated cloud call on the manager's worker and always posts exactly one
 * CallbackTask to the main thread, carrying either the reply data or a Result. run gets the
 * session through freshSession, adds the token to a copy of the payload, sends it through the
 * manager's UserSession store and maps any failure to a Result. QrLoginTask's session check also
 * uses freshSession, so both share the same renewal rule.
 */
package unnamed;

import android.os.Handler;

import java.io.IOException;

import org.json.JSONObject;

/**
 * A cloud request of the browser, run on the manager's worker: adds the session's access token
 * (renewing it first when due), sends it, and posts the reply or a Result to the main thread.
 */
public final class CloudRequestTask implements Runnable {
    public final AuthSessionManager manager;
    public final String action;
    public final JSONObject payload;
    public final JsonCallback callback;

    public CloudRequestTask(AuthSessionManager manager, String action, JSONObject payload, JsonCallback callback, int kind) {
        this.manager = manager;
        this.action = action;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject data = null;
        Result error = null;
        try {
            AuthSession session = freshSession(manager);
            if (session == null) {
                throw new CloudRequestException("login_required", "请先登录", 401, true);
            }
            // The payload is rebuilt from its JSON text, so adding access_token leaves the
            // caller's object unchanged.
            JSONObject body = new JSONObject(payload.toString()).put("access_token", session.accessToken);
            data = ((UserSession) manager.secondaryStore).request(action, body);
        } catch (Throwable t) {
            // The manager learns of auth failures before they are mapped, even though the callback
            // only sees a Result.
            if (t instanceof AuthException) {
                manager.handleAuthFailure((AuthException) t);
            }
            if (t instanceof CloudRequestException) {
                CloudRequestException e = (CloudRequestException) t;
                // Status 0 (no answer) or any 5xx is marked retryable: 503 gives true, while the
                // local 401 for a missing login gives false and is quiet.
                error = new Result(e.status == 0 || e.status >= 500, e.getMessage(), e.code, e.quiet);
            } else if (t instanceof IOException) {
                error = new Result(true, "网络不可用", "network", true);
            } else {
                error = new Result(false, "云服务应答无效", "bad_response", false);
            }
        }
        ((Handler) manager.helper).post(new CallbackTask(callback, data, error, 2));
    }

    /** The stored session; one whose access token expires within 30 s is renewed first. */
    public static AuthSession freshSession(AuthSessionManager manager) throws Exception {
        UserSession store = (UserSession) manager.secondaryStore;
        AuthSession session = store.loadSession();
        // Renewal starts 30 s early: with accessExpiresAt 1000, a clock at 970 s or later renews,
        // and at 969 s it does not.
        if (session != null && session.accessExpiresAt - 30 <= System.currentTimeMillis() / 1000) {
            try {
                JSONObject body = new JSONObject().put("refresh_token", session.refreshToken).put("session_id", session.sessionId);
                session = manager.createSession(session.sessionId, store.request("refresh", body));
            } catch (AuthException e) {
                manager.handleAuthFailure(e);
                throw e;
            }
        }
        return session;
    }
}

/*
 * One class serves both directions of a login step: run does the network work on the manager's
 * worker, and onResult reads the value out of an AuthEvent and hands it to the AuthActivity method
 * for its kind. owner's type depends on the role, so each method casts it to the one it expects,
 * and a task built for one role must not be used in the other.
 */
package unnamed;

import com.sydxky.oww.browser.auth.AuthActivity;

import org.json.JSONObject;

/**
 * The steps of the login screen. As a job (owner: the AuthSessionManager, run on its worker):
 * 2 polls QR code `code` and stores the session once it is approved, 3 asks for a QR code, 4 checks
 * the stored session with a heartbeat, 6 reads the app policy. As a receiver (owner: the
 * AuthActivity): 0 takes a poll result, 1 a new QR code, 5 a heartbeat.
 */
public final class QrLoginTask implements AuthAction, AuthResultListener {
    public final Object owner;
    public final String code;
    public final int kind;

    public QrLoginTask(Object owner, String code, int kind) {
        this.owner = owner;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public Object run() throws Exception {
        AuthSessionManager manager = (AuthSessionManager) owner;
        UserSession store = (UserSession) manager.secondaryStore;
        switch (kind) {
            case 2: {
                JSONObject reply = store.request("qr-poll", new JSONObject().put("qr_id", code));
                String status = reply.optString("status");
                // Once approved, the poll returns the new session; otherwise it returns the bare
                // status string, which is empty when the reply has none.
                return "approved".equals(status) ? manager.createSession(code, reply) : status;
            }
            case 3:
                return store.request("qr-create", new JSONObject());
            case 4: {
                AuthSession session = CloudRequestTask.freshSession(manager);
                // No stored session gives null; otherwise the session, renewed first if due, is
                // checked through refreshSession.
                return session == null ? null : manager.refreshSession(session);
            }
            default:
                return Assertions.parsePolicy(store.request("app-policy", new JSONObject().put("version", "0.2.1")));
        }
    }

    @Override
    public Object onResult(Object result) {
        AuthActivity activity = (AuthActivity) owner;
        Object value = ((AuthEvent) result).result;
        if (kind == 0) {
            activity.onQrPolled(code, value);
        } else if (kind == 1) {
            activity.onQrCreated(value);
        } else {
            activity.onChecked(value);
        }
        return TimeSource.UNIT;
    }
}

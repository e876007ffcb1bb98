/*
 * Combines a session store with a blocking JSON transport. saveSession writes each AuthSession
 * field under its own key in the auth_session preferences, with the user flattened to a JSON
 * string. loadSession rebuilds the session and returns null when no access token is stored or the
 * stored user JSON fails to parse. request does its network I/O on the calling thread, so Android
 * requires callers to run it off the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydxky.oww.browser.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored session (prefs "auth_session", read afresh on every call, so the login screen and the
 * browser see each other's changes) and the transport to the cloud service.
 */
public final class UserSession {
    public final Context context;
    public final SharedPreferences prefs;

    public UserSession(Object context) {
        this.context = (Context) context;
        this.prefs = this.context.getSharedPreferences("auth_session", 0);
    }

    /**
     * POSTs body as JSON to {cloud base URL}/api/{action}. A 2xx answer is the reply; any other
     * throws its {code, message, quiet}, as AuthException for 401/403.
     */
    public JSONObject request(String action, JSONObject body) throws IOException, JSONException {
        // A cloud_base_url stored in the browser preferences overrides the built-in string
        // resource.
        String base = context.getSharedPreferences("browser", 0).getString("cloud_base_url", context.getString(R.string.cloud_base_url));
        HttpURLConnection connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/api/" + action).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Sending the written body and waiting for the status happens here, bounded by the 10
            // s connect and 15 s read timeouts.
            int status = connection.getResponseCode();
            // Integer division groups every status from 200 to 299 as success; 204 / 100 is 2,
            // while 302 / 100 is 3.
            if (status / 100 == 2) {
                return new JSONObject(AuthSessionManager.readStream(connection.getInputStream()));
            }
            JSONObject error;
            try {
                error = new JSONObject(AuthSessionManager.readStream(connection.getErrorStream()));
            } catch (JSONException e) {
                error = new JSONObject();
            }
            // For example, a 500 whose body carries no code gives code http_500 and a default
            // message that includes 500.
            String code = error.optString("code", "http_" + status);
            String message = error.optString("message", "云服务错误（" + status + "）");
            if (status == 401 || status == 403) {
                throw new AuthException(code, message, status, error.optBoolean("quiet"));
            }
            throw new CloudRequestException(code, message, status, error.optBoolean("quiet"));
        } finally {
            // Runs on the success return and on both throws alike.
            connection.disconnect();
        }
    }

    /**
     * A JSONException can arise only while building the user object, so s.user must be non-null.
     */
    public void saveSession(AuthSession s) throws JSONException {
        prefs.edit().putString("access_token", s.accessToken).putString("refresh_token", s.refreshToken)
                .putString("session_id", s.sessionId).putLong("access_expires_at", s.accessExpiresAt)
                .putLong("refresh_expires_at", s.refreshExpiresAt)
                .putString("user", new JSONObject().put("id", s.user.id).put("name", s.user.name).toString()).apply();
    }

    public AuthSession loadSession() {
        String accessToken = prefs.getString("access_token", null);
        if (accessToken == null) {
            return null;
        }
        try {
            // A missing refresh token or session id becomes an empty string, and a missing expiry
            // becomes 0.
            return new AuthSession(accessToken, prefs.getString("refresh_token", ""), prefs.getString("session_id", ""),
                    prefs.getLong("access_expires_at", 0), prefs.getLong("refresh_expires_at", 0),
                    CommonUtils.parseUser(new JSONObject(prefs.getString("user", "{}"))));
        } catch (JSONException e) {
            return null;
        }
    }

    public void clearSession() {
        // Removes every key in auth_session, not just the token keys.
        prefs.edit().clear().apply();
    }
}

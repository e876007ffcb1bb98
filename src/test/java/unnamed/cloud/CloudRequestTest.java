package unnamed.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.common.base.Strings;
import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AuthSession;
import unnamed.Result;

@RunWith(RobolectricTestRunner.class)
public class CloudRequestTest extends CloudTestBase {
    JSONObject data;
    Result error;
    boolean done;
    String worker;

    void request(MainActivity a, String action, JSONObject payload) throws Exception {
        done = false;
        ((java.util.concurrent.ExecutorService) a.apiClient.executor).execute(() -> worker = Thread.currentThread().getName());
        a.apiClient.requestAsync(action, payload, (d, e) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            data = d;
            error = e;
            done = true;
        });
        await(() -> done);
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void requestRunsOnTheWorkerAndRepliesOnTheMainThread() throws Exception {
        AuthSession s = login("fay");
        MainActivity a = start();
        request(a, "account-status", new JSONObject());
        assertEquals("cloud-worker", worker);
        assertNull(error);
        assertEquals("fay", data.getJSONObject("user").getString("name"));
        assertFalse(data.getBoolean("pro"));

        // An access token about to expire is renewed before the request.
        store().saveSession(new AuthSession(s.accessToken, s.refreshToken, s.sessionId, 10, s.refreshExpiresAt, s.user));
        request(a, "account-status", new JSONObject());
        assertNull(error);
        assertNotEquals(s.accessToken, store().loadSession().accessToken);
    }

    @Test
    public void errorsAsResults() throws Exception {
        MainActivity a = start();
        request(a, "account-status", new JSONObject());
        assertEquals("login_required", error.code);
        assertTrue(error.quiet);
        assertFalse(error.success);

        login("gus");
        request(a, "order-status", new JSONObject().put("order_id", "none"));
        assertEquals("订单不存在", error.message);
        assertFalse(error.success);
        // 4xx answers other than 401/403 leave the session.
        assertEquals("gus", store().loadSession().user.name);

        server.stop();
        request(a, "account-status", new JSONObject());
        assertTrue(error.success);
        assertTrue(error.quiet);
    }

    @Test
    public void oversizedResponseIsRefused() throws Exception {
        AuthSession s = login("hal");
        JSONObject big = new JSONObject().put("bookmarks", Strings.repeat("x", 1_100_000));
        store().request("sync-push", new JSONObject().put("access_token", s.accessToken).put("base_revision", 0).put("documents", big));
        MainActivity a = start();
        request(a, "sync-pull", new JSONObject());
        assertEquals("response_too_large", error.code);
        assertTrue(error.quiet);
    }
}

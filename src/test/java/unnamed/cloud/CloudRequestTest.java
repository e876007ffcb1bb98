/*
 * Calls the API client of MainActivity and checks both sides of its threading: the request runs on
 * the client's executor and the callback arrives on the main thread. request resets the shared
 * fields, records the executor thread's name, then waits with await until the callback has stored
 * data and error. One test reads an account over a signed-in session; the other covers the quiet
 * errors for a missing session and for an oversized reply.
 */
package unnamed.cloud;

import static org.junit.Assert.*;

import android.os.Looper;

import com.google.common.base.Strings;
import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AuthSession;
import unnamed.Result;
import unnamed.Screen;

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
            // The callback itself asserts it runs on the main looper.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            data = d;
            error = e;
            done = true;
        });
        await(() -> done);
    }

    @Test
    public void requestOnWorkerReplyOnMainThread() throws Exception {
        login("fay");
        MainActivity a = main(Screen.NAVIGATOR);
        request(a, "account-status", new JSONObject());
        assertEquals("cloud-worker", worker);
        assertNull(error);
        assertEquals("fay", data.getJSONObject("user").getString("name"));
        assertFalse(data.getBoolean("pro"));
    }

    @Test
    public void loginRequiredAndOversizedAnswers() throws Exception {
        MainActivity a = main(Screen.NAVIGATOR);
        request(a, "account-status", new JSONObject());
        // Without a stored session the request fails with login_required, quiet and not retryable.
        assertEquals("login_required", error.code);
        assertTrue(error.quiet);
        assertFalse(error.retryable);

        AuthSession s = login("hal");
        // Pushes a document of 1,100,000 characters straight to the server, so the later pull
        // reply exceeds the client's size limit and comes back as a quiet response_too_large.
        JSONObject big = new JSONObject().put("bookmarks", Strings.repeat("x", 1_100_000));
        store().request("sync-push", new JSONObject().put("access_token", s.accessToken).put("base_revision", 0).put("documents", big));
        request(a, "sync-pull", new JSONObject());
        assertEquals("response_too_large", error.code);
        assertTrue(error.quiet);
    }
}

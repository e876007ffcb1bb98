/*
 * Base class for the cloud tests, holding the server and application context that every helper
 * shares. login signs a user in through the real QR requests, and main builds the launcher
 * activity on a chosen screen. find and click locate views by their exact text. await advances the
 * main looper in steps while background threads do real network work, and it is the only waiting
 * these tests rely on.
 */
package unnamed.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AuthSession;
import unnamed.AuthSessionManager;
import unnamed.Screen;
import unnamed.UserSession;
import unnamed.server.CloudServer;

/** Starts the cloud stand-in on a free port and points the app's base-URL setting at it. */
public abstract class CloudTestBase {
    CloudServer server;
    Context app;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer(0);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before any activity or client reads
        // it.
        app.getSharedPreferences("browser", 0).edit().putString("cloud_base_url", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Runs the main looper (its clock 100 ms a step) until done; the worker threads run for real.
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 steps, each 100 ms of looper time plus a real 15 ms sleep, give about 6 seconds of
        // wall time and 40 seconds of looper time before failing. The condition is checked only
        // after each idle.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(15);
        }
        fail("timed out");
    }

    // Signs user in as the login screen ends it: a QR code confirmed on the phone, the session stored.
    AuthSession login(String user) throws Exception {
        UserSession store = new UserSession(app);
        // qr-create yields the id; approve confirms it for user before the poll, so the qr-poll
        // reply carries the tokens createSession stores.
        String id = store.request("qr-create", new JSONObject()).getString("qr_id");
        server.approve(id, user);
        return new AuthSessionManager(app).createSession(id, store.request("qr-poll", new JSONObject().put("qr_id", id)));
    }

    // MainActivity as the launcher starts it, then screen.
    static MainActivity main(Screen screen) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.setScreen(screen);
        return a;
    }

    UserSession store() {
        return new UserSession(app);
    }

    static int post(String url, String body) throws Exception {
        // Posts body as UTF-8 bytes and returns only the HTTP status code.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode();
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Fails with the text as its message when nothing matches, then climbs to the nearest
        // clickable ancestor; unlike the click in MainActivityTest it does not idle, so callers
        // await afterwards.
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        // Depth-first search that returns the first exact match; contentEquals compares against
        // the view's CharSequence directly, so styled text matches by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

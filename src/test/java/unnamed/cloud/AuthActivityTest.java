/*
 * Drives AuthActivity against the server that CloudTestBase starts, following its progress through
 * the screenState field. await pumps the main looper while worker threads do real HTTP. Tests
 * cover QR login, the session check made on start, logout with and without the server, the
 * app-policy dialog, and the login screen's back and exit buttons. Sessions are set up with login
 * and read back through UserSession. As the asserts use them, state 1 is the login screen, 2
 * signed in, 3 the check failing with the server down, and 4 waiting on a QR code.
 */
package unnamed.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.sydxky.oww.browser.auth.AuthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AuthCallback;
import unnamed.AuthSession;
import unnamed.AuthSessionManager;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest extends CloudTestBase {

    /**
     * Each call builds a new activity, which reaches state 2 on its own when a session is already
     * stored.
     */
    AuthActivity start() {
        return Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    /**
     * Searches the whole window for a view whose text equals text exactly.
     */
    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void qrLoginStoresSessionThenDone() throws Exception {
        AuthActivity a = start();
        click(a, "扫码登录");
        await(() -> a.screenState == 4);
        // 返回登录 leaves the QR wait at once for state 1; the next 扫码登录 asks for a new code, which
        // pendingQrCode then holds.
        click(a, "返回登录");
        assertEquals(1, a.screenState);
        click(a, "扫码登录");
        await(() -> a.screenState == 4);
        // Nothing happens until the phone confirms; then the poll stores the session.
        server.approve(a.pendingQrCode, "alice");
        await(() -> a.screenState == 2);
        assertEquals("alice", store().loadSession().user.name);
        assertExpiries(store().loadSession());
        click(a, "刷新");
        // 完成 on the signed-in screen finishes the activity with RESULT_OK.
        click(a, "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Defaults when the reply names no expiries or session id.
        AuthSession s = new AuthSessionManager(app).createSession("qr-1", new JSONObject("{access_token: a, refresh_token: r, user: {}}"));
        assertEquals("qr-1", s.sessionId);
        assertExpiries(s);
    }

    static void assertExpiries(AuthSession s) {
        // Expects access expiry 900 seconds and refresh expiry 15552000 seconds after now, in
        // epoch seconds, each within 5 seconds to allow for time spent in the test.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(s.accessExpiresAt - now - 900) < 5 && Math.abs(s.refreshExpiresAt - now - 15552000) < 5);
    }

    @Test
    public void sessionCheckClearsOnlyOnKillingCodes() throws Exception {
        AuthSession s = login("bob");
        AuthActivity a = start();
        await(() -> a.screenState == 2);
        // The session ended elsewhere: the heartbeat's session_revoked clears it here.
        store().request("logout", new JSONObject().put("access_token", s.accessToken));
        click(a, "重新检查");
        await(() -> a.screenState == 1);
        assertNull(store().loadSession());

        // An expired access token is renewed first; the old refresh token again is refresh_reused.
        AuthSession old = login("carol");
        // The access token is made expired, so the new activity renews the session and the stored
        // refresh token changes; storing the old tokens again forces the spent refresh token to be
        // reused.
        expire(old);
        AuthActivity b = start();
        await(() -> b.screenState == 2);
        assertNotEquals(old.refreshToken, store().loadSession().refreshToken);
        expire(old);
        click(b, "重新检查");
        await(() -> b.screenState == 1);
        assertNull(store().loadSession());

        // With the server stopped, the check ends in state 3 but keeps the stored session, and 重试
        // fails the same way; only 返回登录 leaves for the login screen.
        login("carol");
        server.stop();
        AuthActivity c = start();
        await(() -> c.screenState == 3);
        assertNotNull(store().loadSession());
        click(c, "重试");
        await(() -> c.screenState == 3);
        click(c, "返回登录");
        assertEquals(1, c.screenState);
    }

    void expire(AuthSession s) throws Exception {
        // Rebuilds the session with accessExpiresAt 0 and every other field copied.
        store().saveSession(new AuthSession(s.accessToken, s.refreshToken, s.sessionId, 0, s.refreshExpiresAt, s.user));
    }

    @Test
    public void logoutOnlineOfflineAndWithoutSession() throws Exception {
        login("dan");
        AuthActivity a = start();
        await(() -> a.screenState == 2);
        click(a, "退出登录");
        await(() -> a.screenState == 1);
        assertTrue(shows(a, "已安全退出账号。"));
        assertNull(store().loadSession());

        login("dan");
        AuthActivity b = start();
        await(() -> b.screenState == 2);
        server.stop();
        // With the server stopped, logout still ends in state 1 with the local session cleared,
        // but shows the unreachable-server message.
        click(b, "退出登录");
        await(() -> b.screenState == 1);
        assertTrue(shows(b, "服务器暂时不可达，本地登录凭据已清除。"));
        assertNull(store().loadSession());

        // Running AuthCallback with 2 directly on b ends in the normal logout message, though the
        // server is stopped.
        new AuthCallback(b, 2).run();
        await(() -> shows(b, "已安全退出账号。"));
    }

    @Test
    public void appPolicyDialog() throws Exception {
        // A policy that disallows this version shows a dialog whose positive button opens
        // download_url and finishes the activity.
        server.policy = new JSONObject("{allowed: false, status: update_required, latest_version: '0.3.0',"
                + " download_url: 'https://example.com/app', update_available: true}");
        AuthActivity a = start();
        assertEquals("打开更新页", pressWhenShown("当前版本 0.2.1 已停止使用，请更新到 0.3.0。"));
        assertEquals("https://example.com/app", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());

        // A maintenance policy offers only an exit button, which finishes the activity.
        server.policy = new JSONObject("{allowed: false, status: maintenance}");
        AuthActivity b = start();
        assertEquals("退出", pressWhenShown("服务正在维护，请稍后再试。"));
        assertTrue(b.isFinishing());
    }

    // Waits for the dialog with this message, presses its positive button and returns the button's text.
    static String pressWhenShown(String message) throws Exception {
        // Polls until the latest dialog is an AlertDialog showing exactly this message.
        await(() -> ShadowDialog.getLatestDialog() != null
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        button.performClick();
        // Idles so effects of the click, such as finishing or starting an activity, land before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return button.getText().toString();
    }

    @Test
    public void backAndExitFromTheLoginScreen() {
        AuthActivity a = start();
        click(a, "返回");
        assertTrue(a.isFinishing());
        AuthActivity b = start();
        click(b, "退出应用");
        assertTrue(b.isFinishing());
    }
}

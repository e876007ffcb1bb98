package unnamed.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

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

    AuthActivity start() {
        return Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void qrLoginStoresSessionWithAbsoluteExpiries() throws Exception {
        AuthActivity a = start();
        click(a, "扫码登录");
        await(() -> a.screenState == 4);
        // Nothing happens until the phone confirms; then the poll stores the session.
        server.approve(a.pendingQrCode, "alice");
        await(() -> a.screenState == 2);
        AuthSession s = store().loadSession();
        long now = System.currentTimeMillis() / 1000;
        assertEquals("alice", s.user.name);
        assertTrue(Math.abs(s.accessExpiresAt - now - 900) < 5 && Math.abs(s.refreshExpiresAt - now - 15552000) < 5);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void expiryDefaultsAndSessionIdFallback() throws Exception {
        AuthSession s = new AuthSessionManager(app).createSession("qr-1",
                new JSONObject().put("access_token", "a").put("refresh_token", "r").put("user", new JSONObject().put("name", "x")));
        long now = System.currentTimeMillis() / 1000;
        assertEquals("qr-1", s.sessionId);
        assertTrue(Math.abs(s.accessExpiresAt - now - 900) < 5 && Math.abs(s.refreshExpiresAt - now - 15552000) < 5);
    }

    @Test
    public void storedSessionIsCheckedAndKillingCodesClearIt() throws Exception {
        AuthSession s = login("bob");
        AuthActivity a = start();
        await(() -> a.screenState == 2);
        // The session ended elsewhere: the heartbeat's session_revoked clears it here.
        store().request("logout", new JSONObject().put("access_token", s.accessToken));
        click(a, "重新检查");
        await(() -> a.screenState == 1);
        assertNull(store().loadSession());
    }

    @Test
    public void reusedRefreshTokenEndsSessionButOutageKeepsIt() throws Exception {
        AuthSession old = login("carol");
        expire(old);
        AuthActivity a = start();
        await(() -> a.screenState == 2);
        assertNotEquals(old.refreshToken, store().loadSession().refreshToken);
        // The old refresh token again: refresh_reused ends the session.
        expire(old);
        AuthActivity b = start();
        await(() -> b.screenState == 1);
        assertNull(store().loadSession());

        login("carol");
        server.stop();
        AuthActivity c = start();
        await(() -> c.screenState == 3);
        assertEquals("carol", store().loadSession().user.name);
        click(c, "重试");
        await(() -> c.screenState == 3);
        click(c, "返回登录");
        assertEquals(1, c.screenState);
    }

    void expire(AuthSession s) throws Exception {
        store().saveSession(new AuthSession(s.accessToken, s.refreshToken, s.sessionId, 0, s.refreshExpiresAt, s.user));
    }

    @Test
    public void logoutWithServerWithoutServerAndWithoutSession() throws Exception {
        AuthSession s = login("dan");
        AuthActivity a = start();
        await(() -> a.screenState == 2);
        click(a, "退出登录");
        await(() -> a.screenState == 1);
        assertTrue(shows(a, "已安全退出账号。"));
        assertNull(store().loadSession());
        assertEquals(401, post(server.baseUrl() + "/api/heartbeat", new JSONObject().put("access_token", s.accessToken).toString()));

        login("dan");
        AuthActivity b = start();
        await(() -> b.screenState == 2);
        server.stop();
        click(b, "退出登录");
        await(() -> b.screenState == 1);
        assertTrue(shows(b, "服务器暂时不可达，本地登录凭据已清除。"));
        assertNull(store().loadSession());

        new AuthCallback(b, 2).run();
        await(() -> shows(b, "已安全退出账号。"));
    }

    @Test
    public void appPolicyDialog() throws Exception {
        server.policy = new JSONObject().put("allowed", false).put("status", "update_required").put("latest_version", "0.3.0")
                .put("download_url", "https://example.com/app").put("update_available", true);
        AuthActivity a = start();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前版本 0.2.1 已停止使用，请更新到 0.3.0。", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("https://example.com/app", opened.getDataString());
        assertTrue(a.isFinishing());

        server.policy = new JSONObject().put("allowed", false).put("status", "maintenance");
        AuthActivity b = start();
        await(() -> ShadowDialog.getLatestDialog() != d);
        AlertDialog e = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("服务正在维护，请稍后再试。", shadowOf(e).getMessage().toString());
        assertEquals("退出", e.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        e.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void finishBackAndRefreshActions() throws Exception {
        AuthActivity a = start();
        click(a, "扫码登录");
        await(() -> a.screenState == 4);
        click(a, "返回登录");
        assertEquals(1, a.screenState);
        click(a, "退出应用");
        assertTrue(a.isFinishing());
        AuthActivity b = start();
        click(b, "返回");
        assertTrue(b.isFinishing());

        login("erin");
        AuthActivity c = start();
        await(() -> c.screenState == 2);
        click(c, "刷新");
        assertEquals(2, c.screenState);
        click(c, "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }
}

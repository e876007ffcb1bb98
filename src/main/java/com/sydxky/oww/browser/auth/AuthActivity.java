/*
 * Runs the account screen: onCreate builds one scrolling column of title, message, QR image and
 * buttons, then checks the stored session. Every screen goes through show, which records
 * screenState and rebuilds the buttons, each wired to an AuthCallback of the given kind. The reply
 * handlers onChecked, onQrCreated and onQrPolled act only while screenState still shows the screen
 * that was waiting: 0 for checks and QR creation, 4 for polling. A late reply after the user moved
 * on is therefore dropped. While a QR code is shown, one Handler post at a time polls its status
 * at the interval from the QR reply.
 */
package com.sydxky.oww.browser.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

import unnamed.AuthCallback;
import unnamed.AuthEvent;
import unnamed.AuthSession;
import unnamed.AuthSessionManager;
import unnamed.HeartbeatResult;
import unnamed.QrLoginTask;
import unnamed.RunnableTask;
import unnamed.UserSession;
import unnamed.VersionInfo;

/** Sign-in by QR code, the account view, logout, and the app-policy check. */
public class AuthActivity extends Activity {

    /**
     * Dispatches the asynchronous steps; its secondaryStore is where session() reads the saved
     * session.
     */
    public AuthSessionManager authController;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;
    // 0 checking, 1 login, 2 account, 3 error, 4 QR code shown and polled.
    public int screenState;
    /**
     * Id of the QR code being polled; cleared when a new code is requested, the login screen shows
     * or login succeeds, so replies for an older code fail the equality check in onQrPolled.
     */
    public String pendingQrCode;
    long pollInterval = 2000;
    /**
     * The one queued poll, kept so schedulePoll can cancel it before posting another.
     */
    Runnable poll;
    /**
     * Main-looper handler, so polls run on the thread that may touch the views.
     */
    Handler handler;
    TextView title;
    TextView message;
    ImageView qr;
    LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authController = new AuthSessionManager(this);
        handler = new Handler(Looper.getMainLooper());
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(14);
        page.setPadding(pad, pad, pad, pad);
        page.setBackgroundColor(MainActivity.COLOR_BLACK);
        title = new TextView(this);
        title.setTextColor(MainActivity.TITLE_COLOR);
        title.setTextSize(18);
        message = new TextView(this);
        message.setTextColor(MainActivity.COLOR_TEXT);
        qr = new ImageView(this);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        page.addView(title);
        page.addView(message);
        page.addView(qr, new LinearLayout.LayoutParams(dp(140), dp(140)));
        page.addView(buttons);
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.addView(page);
        setContentView(scroll);
        // onCreate asks for the policy check too, which the recheck from retryLogin leaves out.
        checkAuth(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Only the polling screen restarts polling on return, and at once rather than after a full
        // interval; the expired screen (state 5) does not poll.
        if (screenState == 4) {
            schedulePoll(0);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /** No stored session: the login screen (and, with policy, the app-policy check); else a heartbeat. */
    public void checkAuth(boolean policy) {
        // Without a session there is nothing to verify, so the login screen shows at once and only
        // the optional policy check is dispatched.
        if (session() == null) {
            showLogin(null);
            if (policy) {
                authController.dispatchAsync(new AuthCallback(this, 6), new QrLoginTask(authController, null, 6));
            }
            return;
        }
        // State 0 is the wait that onChecked requires, so a reply arriving after the user left
        // this screen is ignored.
        show(0, "账号", "正在检查登录状态…", null, "返回", 5);
        authController.dispatchAsync(new QrLoginTask(this, null, 5), new QrLoginTask(authController, null, 4));
    }

    public void onChecked(Object value) {
        if (screenState != 0) {
            return;
        }
        // A heartbeat confirms the session, so the account view replaces the wait; a disallowed
        // policy goes, wrapped in an AuthEvent, to the same kind-6 callback the login-screen
        // policy check uses.
        if (value instanceof HeartbeatResult) {
            refreshState();
            VersionInfo policy = ((HeartbeatResult) value).policy;
            if (!policy.allowed) {
                new AuthCallback(this, 6).onResult(new AuthEvent(policy));
            }
        } else if (session() == null) {
            // A session-killing answer has cleared it.
            showLogin("登录已失效，请重新登录。");
        } else {
            // The session is still stored but unconfirmed, so it is kept and the error screen
            // offers a retry.
            showError("暂时无法连接云服务，登录状态未能确认。");
        }
    }

    public void startAuth() {
        // Clearing the old id first means a poll reply for a previous code is dropped while the
        // new one is fetched.
        pendingQrCode = null;
        show(0, "扫码登录", "正在获取二维码…", null, "返回登录", 10);
        authController.dispatchAsync(new QrLoginTask(this, null, 1), new QrLoginTask(authController, null, 3));
    }

    public void onQrCreated(Object value) {
        if (screenState != 0) {
            return;
        }
        // Any reply that is not a JSON object counts as failure.
        if (!(value instanceof JSONObject)) {
            showError("暂时无法获取二维码。");
            return;
        }
        JSONObject reply = (JSONObject) value;
        pendingQrCode = reply.optString("qr_id");
        // Example: "interval": 3 gives 3000 ms; without the key it is 2 × 1000 = 2000 ms.
        pollInterval = reply.optLong("interval", 2) * 1000;
        show(4, "扫码登录", "用手机扫码并确认登录", reply.optString("qr_url"), "刷新二维码", 12, "返回登录", 7);
        // The first poll waits a full interval after the code appears.
        schedulePoll(pollInterval);
    }

    void schedulePoll(long delay) {
        // Removing the previous post keeps at most one poll queued, so onResume and repeated
        // pending replies cannot start parallel loops.
        handler.removeCallbacks(poll);
        // The code is captured now, so its reply can be matched against pendingQrCode even if a
        // newer code replaced it meanwhile.
        poll = new RunnableTask(this, pendingQrCode, 1);
        handler.postDelayed(poll, delay);
    }

    public void onQrPolled(String code, Object value) {
        if (screenState != 4 || !code.equals(pendingQrCode)) {
            return;
        }
        if (value instanceof AuthSession) {
            // Clearing the code stops further matches; RESULT_OK reports success to the activity
            // that started this one, then the account view shows the stored session.
            pendingQrCode = null;
            setResult(RESULT_OK);
            refreshState();
        } else if ("expired".equals(value)) {
            // State 5 is not 4, so onResume will not restart polling on an expired code.
            show(5, "扫码登录", "二维码已过期，请重新获取。", null, "重新获取", 12, "返回登录", 13);
        } else if ("pending".equals(value)) {
            // Still unscanned: poll again after the same interval.
            schedulePoll(pollInterval);
        } else {
            showError("登录未完成，请重试。");
        }
    }

    public void showLogin(String text) {
        pendingQrCode = null;
        // Without text the default invitation shows; callers pass a reason such as an expired
        // login.
        show(1, "登录", text == null ? "登录后可同步书签与设置，并开通 Pro。" : text, null, "扫码登录", 0, "返回", 5, "退出应用", 4);
    }

    /** The account view of the stored session. */
    public void refreshState() {
        AuthSession session = session();
        // Falls back to the login screen when the session is gone, so callers need not check
        // first.
        if (session == null) {
            showLogin(null);
            return;
        }
        show(2, "账号", session.user.name + "\nID " + session.user.id, null, "完成", 3, "重新检查", 1, "刷新", 9, "退出登录", 2);
    }

    public void retryLogin() {
        // With no session a fresh QR login starts; with one, only the heartbeat is retried,
        // without the policy check.
        if (session() == null) {
            startAuth();
        } else {
            checkAuth(false);
        }
    }

    void showError(String text) {
        show(3, "出错了", text, null, "重试", 14, "返回登录", 8);
    }

    AuthSession session() {
        // The store must be a UserSession or the cast throws; a null result means signed out.
        return ((UserSession) authController.secondaryStore).loadSession();
    }

    // labelsAndKinds: button text, AuthCallback kind, ...
    void show(int state, String heading, String text, String qrText, Object... labelsAndKinds) {
        // screenState is set first so the reply handlers see the new screen.
        screenState = state;
        title.setText(heading);
        message.setText(text);
        qr.setVisibility(qrText == null ? View.GONE : View.VISIBLE);
        if (qrText != null) {
            // The bitmap is rendered at the same dp(140) as the image view's size, so it is not
            // rescaled.
            qr.setImageBitmap(MainActivity.createQrBitmap(dp(140), qrText));
        }
        // Old buttons and their callbacks go, so a screen never keeps buttons from the last one.
        buttons.removeAllViews();
        // Arguments come in pairs: an odd count throws ArrayIndexOutOfBoundsException and a kind
        // that is not an Integer throws ClassCastException; showError passes 4 values and makes 2
        // buttons.
        for (int i = 0; i < labelsAndKinds.length; i += 2) {
            Button button = new Button(this);
            button.setText((String) labelsAndKinds[i]);
            AuthCallback callback = new AuthCallback(this, (Integer) labelsAndKinds[i + 1]);
            button.setOnClickListener(v -> callback.run());
            buttons.addView(button);
        }
    }

    int dp(int value) {
        // Example: at density 2.75, dp(14) = round(38.5) = 39 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

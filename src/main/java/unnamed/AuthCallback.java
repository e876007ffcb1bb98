/*
 * Runs one of several sign-in screen actions, chosen by an integer kind fixed at construction,
 * either as a no-argument action or as a result listener. run maps most kinds straight onto
 * AuthActivity calls such as starting or checking auth, finishing, or showing the login screen.
 * Kind 2 instead loads the saved session and hands a new kind 11 callback to the controller's
 * handler or executor. onResult reads an AuthEvent: kind 6 turns version data into a blocking
 * dialog, and every other kind shows the login screen with a note.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.sydxky.oww.browser.auth.AuthActivity;

import java.util.concurrent.ExecutorService;

public final class AuthCallback implements AuthAction, AuthResultListener {
    /**
     * Selects the branch in both run and onResult. A kind meant for one method falls into the
     * other method's default branch; for example kind 6 passed to run only refreshes state.
     */
    public final int kind;
    public final AuthActivity activity;

    public AuthCallback(AuthActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object run() {
        int kind = this.kind;
        AuthActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    activity.startAuth();
                    return TimeSource.UNIT;
                }
            case 1:
                {
                    activity.checkAuth(true);
                    return TimeSource.UNIT;
                }
            case 2:
                {
                    // If the controller is missing, Logger.fail is called and then null is thrown,
                    // which in Java raises a NullPointerException.
                    AuthSessionManager controller = activity.authController;
                    if (controller == null) {
                        Logger.fail();
                        throw null;
                    }
                    // Both paths below receive this kind 11 callback. Its run falls to the refresh
                    // default, and its onResult falls to the sign-out message branch.
                    AuthCallback callback = new AuthCallback(activity, 11);
                    UserSession store = (UserSession) controller.secondaryStore;
                    AuthSession session = store.loadSession();
                    // With no stored session, the store is cleared and the callback is posted to
                    // the controller's handler. Otherwise the session and the callback go to a
                    // CallbackTask on the executor.
                    if (session == null) {
                        store.clearSession();
                        ((Handler) controller.helper).post(new TaskRunnable(2, callback));
                    } else {
                        ((ExecutorService) controller.executor).execute(new CallbackTask(controller, session, callback));
                    }
                    return TimeSource.UNIT;
                }
            case 3:
                {
                    // Reports RESULT_OK to the caller before closing. Kind 5 closes without
                    // setting a result, and kind 4 closes every activity in the task affinity.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return TimeSource.UNIT;
                }
            case 4:
                {
                    activity.finishAffinity();
                    return TimeSource.UNIT;
                }
            case 5:
                {
                    activity.finish();
                    return TimeSource.UNIT;
                }
            case 7:
                {
                    activity.showLogin(null);
                    return TimeSource.UNIT;
                }
            case 8:
                {
                    activity.showLogin(null);
                    return TimeSource.UNIT;
                }
            case 9:
                {
                    activity.refreshState();
                    return TimeSource.UNIT;
                }
            case 10:
                {
                    activity.showLogin(null);
                    return TimeSource.UNIT;
                }
            case 12:
                {
                    activity.startAuth();
                    return TimeSource.UNIT;
                }
            case 13:
                {
                    activity.showLogin(null);
                    return TimeSource.UNIT;
                }
            case 14:
                {
                    activity.retryLogin();
                    return TimeSource.UNIT;
                }
            default:
                {
                    activity.refreshState();
                    return TimeSource.UNIT;
                }
        }
    }

    @Override
    public Object onResult(Object result) {
        int kind = this.kind;
        AuthActivity activity = this.activity;
        AuthEvent event = (AuthEvent) result;
        switch (kind) {
            case 6:
                {
                    Object obj = event.result;
                    // An AuthError result skips the whole check, so an error never produces the
                    // dialog.
                    if (!(obj instanceof AuthError)) {
                        VersionInfo version = (VersionInfo) obj;
                        boolean allowed = version.allowed;
                        String downloadUrl = version.downloadUrl;
                        String latestVersion = version.latestVersion;
                        // The dialog is built only while the activity is neither finishing nor
                        // destroyed, because a dying activity can no longer host a window.
                        if (!allowed && !activity.isFinishing() && !activity.isDestroyed()) {
                            String status = version.status;
                            String message;
                            // update_required always uses a fixed text that names latestVersion.
                            // maintenance and any other status use the server's message, and fall
                            // back to a status-specific default when that message is empty.
                            if (status.equals("update_required")) {
                                message = "当前版本 0.2.1 已停止使用，请更新到 "
                                        + latestVersion + "。";
                            } else {
                                boolean maintenance = status.equals("maintenance");
                                message = version.message;
                                if (maintenance) {
                                    if (TextUtil.isEmpty(message)) {
                                        message = "服务正在维护，请稍后再试。";
                                    }
                                } else if (TextUtil.isEmpty(message)) {
                                    message = "此应用版本当前不可使用。";
                                }
                            }
                            // The dialog is not cancelable, so the user must press one of its
                            // buttons.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                    .setTitle("应用云控提示").setMessage(message).setCancelable(false);
                            // An update button appears only when an update is flagged and the link
                            // uses the HTTPS scheme; otherwise the single button exits. Example:
                            // updateAvailable true with an http link gives only the exit button.
                            if (version.updateAvailable && downloadUrl.startsWith("https://")) {
                                builder.setPositiveButton("打开更新页", new OpenUpdateListener(activity, version, 0))
                                        .setNegativeButton("退出", new DialogCloseListener(activity, 0));
                            } else {
                                builder.setPositiveButton("退出", new DialogCloseListener(activity, 1));
                            }
                            builder.show();
                        }
                    }
                    return TimeSource.UNIT;
                }
            default:
                {
                    // A non-error result means a normal sign-out. An AuthError means the server
                    // could not be reached and local credentials were cleared. The login screen
                    // shows the matching note.
                    activity.showLogin(!(event.result instanceof AuthError) ? "已安全退出账号。"
                            : "服务器暂时不可达，本地登录凭据已清除。");
                    return TimeSource.UNIT;
                }
        }
    }
}

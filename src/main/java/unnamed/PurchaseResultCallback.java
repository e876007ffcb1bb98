/*
 * Handles one reply to a payment-status poll on the Pro purchase screen. It updates the status
 * text, then stops, schedules another check in 3000 ms, or posts a Controller after 800 ms once
 * isPro holds. Each callback keeps the poll id it was issued with, and only a reply matching
 * activity.purchasePollId is acted on.
 */
package unnamed;

import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

public final class PurchaseResultCallback implements JsonCallback {
    public final MainActivity activity;
    public final long requestId;

    public PurchaseResultCallback(MainActivity activity, long requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(JSONObject data, Result result) {
        MainActivity act = activity;
        // Responses to an outdated request are ignored
        if (requestId != act.purchasePollId) return;
        // The pending flag is cleared before the lifecycle and screen checks, so a reply that
        // arrives after leaving the screen still clears it.
        act.purchaseCheckPending = false;
        if (act.isFinishing() || act.isDestroyed()) return;
        if (act.currentPage != Screen.PRO_PURCHASE) return;
        act.paymentCheckCount++;
        // A non-null result is the error path. When retryable is set, a fixed retry message is shown
        // and polling continues. Otherwise the server message is shown and polling stops.
        if (result != null) {
            if (act.statusText != null) {
                act.statusText.setText(result.retryable
                        ? "网络暂时不可用，恢复后将继续确认支付状态。"
                        : (String) result.message);
                act.statusText.setTextColor(
                        result.retryable ? MainActivity.COLOR_OFF : MainActivity.COLOR_TEXT);
            }
            if (result.retryable) act.schedulePaymentCheck(3000);
            return;
        }
        // A null payload is stored as an empty JSONObject, so accountInfo itself is never null
        // after a successful reply.
        act.accountInfo = data == null ? new JSONObject() : data;
        act.cachedHomeKey = null;
        act.pendingUrl = null;
        if (act.isPro()) {
            if (act.statusText != null) {
                act.statusText.setText("支付成功，Pro 权益已生效");
                act.statusText.setTextColor(MainActivity.COLOR_ON);
            }
            act.mainHandler.postDelayed(new Controller(act, 5), 800);
        } else {
            if (act.statusText != null) {
                act.statusText.setText("正在等待支付平台确认，状态将自动刷新…");
                act.statusText.setTextColor(MainActivity.COLOR_MUTED);
            }
            act.schedulePaymentCheck(3000);
        }
    }
}

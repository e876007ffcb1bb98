/*
 * Handles the reply of one cloud request for MainActivity, branching on kind. A non-null error
 * means the request failed and data is not read; otherwise data carries the reply. Kind 1 releases
 * cloudBusy before anything else, so the sync switch is freed even when the activity is closing.
 * Kind 5 keeps polling by posting pollPairing again every 3 seconds until a non-retryable error
 * stops it. The other kinds update activity fields and preferences and redraw the page when their
 * screen is showing.
 */
package unnamed;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

/**
 * Replies of the browser's cloud requests besides sync and purchase polling. kind 1: the sync
 * switch (flag = the new state); 2: cloud copy deleted; 3: account status (flag = announce it);
 * 4: order created; 5: pairing poll.
 */
public final class StatusCallback implements JsonCallback {
    public final MainActivity activity;
    public final boolean flag;
    public final int kind;

    public StatusCallback(MainActivity activity, boolean flag, int kind) {
        this.activity = activity;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject data, Result error) {
        MainActivity a = activity;
        if (kind == 1) {
            // Cleared ahead of the finishing check; if it came after, a reply arriving during
            // shutdown would leave cloudBusy set.
            a.cloudBusy = false;
        }
        if (a.isFinishing() || a.isDestroyed()) {
            return;
        }
        if (kind == 5) {
            if (error != null) {
                if (a.pairingStatus != null) {
                    a.pairingStatus.setText(error.message);
                }
                // A retryable error falls through to the next poll; a non-retryable one clears
                // pairingPolling and posts nothing more.
                if (!error.retryable) {
                    a.pairingPolling = false;
                    return;
                }
            } else if ("submitted".equals(data.optString("status"))) {
                JSONObject settings = data.optJSONObject("settings");
                // A submitted reply without a settings object is applied as an empty one.
                new RunnableTask(a, settings == null ? new JSONObject() : settings, 9).run();
            }
            // Posted after a retryable error and after every successful reply, submitted or not.
            a.mainHandler.postDelayed(a::pollPairing, 3000);
            return;
        }
        if (error != null) {
            if (kind == 3 && !error.retryable) {
                // Not signed in any more (or refused): nothing is unlocked.
                a.accountInfo = new JSONObject();
            }
            // Kind 3 shows the error only when flag asks for it to be announced; every other kind
            // always shows it.
            if (kind != 3 || flag) {
                a.showToast(error.message);
            }
            if (kind == 1 && a.currentPage == Screen.PRO) {
                // The switch shows the stored state again.
                a.refreshUi(null);
            }
            return;
        }
        switch (kind) {
            case 1:
                a.getBrowserPrefs().edit().putBoolean("cloud_sync", flag).apply();
                a.showToast(flag ? "云同步已开启" : "云同步已关闭");
                if (flag) {
                    a.syncData(false, false);
                }
                return;
            case 2:
                // Resets revision to 0 and drops the stored fingerprint in a single edit.
                a.getProPrefs().edit().putLong("revision", 0).remove("fingerprint").apply();
                a.showToast("云端数据已删除");
                return;
            case 3:
                a.accountInfo = data;
                a.cachedHomeKey = null;
                a.pendingUrl = null;
                if (flag) {
                    a.showToast(a.isPro() ? "Pro 已开通" : "账号状态已刷新");
                }
                if (a.currentPage == Screen.PRO) {
                    a.refreshUi(null);
                }
                return;
            // Covers kind 4 and any kind not listed; kind 5 has already returned above.
            default:
                a.orderId = data.optString("order_id");
                a.payUrl = data.optString("pay_url");
                a.paymentCheckCount = 0;
                if (a.currentPage == Screen.PRO_PURCHASE) {
                    a.refreshUi(null);
                }
                // The payment-check counter was just reset, so checking starts again from zero,
                // with the first check 3000 ms later.
                a.schedulePaymentCheck(3000);
        }
    }
}

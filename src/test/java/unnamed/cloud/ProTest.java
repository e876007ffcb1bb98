/*
 * Drives the Pro purchase flow of MainActivity. Menu item 9 is gated on isPro. Buying starts a
 * payment poll whose paymentCheckCount, status text and purchasePollId the checks watch, and the
 * server's markPaid ends it. Signing out through AuthActivity drops Pro again. Replies from a
 * superseded check are discarded. A not-found answer stops polling, while a network failure keeps
 * it going.
 */
package unnamed.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.common.util.concurrent.Uninterruptibles;
import com.sydxky.oww.browser.MainActivity;
import com.sydxky.oww.browser.auth.AuthActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.MenuClickListener;
import unnamed.Screen;

@RunWith(RobolectricTestRunner.class)
public class ProTest extends CloudTestBase {

    MainActivity proPage() throws Exception {
        login("ivy");
        return main(Screen.PRO);
    }

    /**
     * Returns an empty string until statusText exists, so await lambdas can call it before the
     * purchase views are built.
     */
    static String status(MainActivity a) {
        return a.statusText == null ? "" : a.statusText.getText().toString();
    }

    @Test
    public void purchasePollsUntilPaid() throws Exception {
        MainActivity a = proPage();
        // While not Pro, item 9 only toasts and stays on the PRO page. After payment the same call
        // opens READING.
        new MenuClickListener(a, 9).onClick(null);
        assertEquals("该功能需要 Pro", ShadowToast.getTextOfLatestToast());
        assertEquals(Screen.PRO, a.currentPage);
        click(a, "手机查看介绍");
        assertNotNull(find(a.contentContainer, "使用手机扫码打开 Pro 介绍页\nhttps://www.vendor.example/app/promo/"));
        // The promo screen replaced the content, so the Pro page is restored before the buy button
        // is looked up.
        a.setScreen(Screen.PRO);

        click(a, "购买 Pro");
        click(a, "支付宝");
        // Waiting for at least two checks shows the poll repeats while the order is unpaid.
        await(() -> a.paymentCheckCount >= 2);
        assertEquals("正在等待支付平台确认，状态将自动刷新…", status(a));
        assertTrue(a.payUrl.startsWith(server.baseUrl() + "/pay/"));
        assertFalse(a.isPro());

        server.markPaid(a.orderId);
        await(() -> a.isPro());
        assertEquals("支付成功，Pro 权益已生效", status(a));
        await(() -> a.currentPage == Screen.PRO);
        new MenuClickListener(a, 9).onClick(null);
        assertEquals(Screen.READING, a.currentPage);
    }

    @Test
    public void signingOutClosesTheGate() throws Exception {
        MainActivity a = proPage();
        click(a, "购买 Pro");
        click(a, "支付宝");
        await(() -> a.orderId != null);
        server.markPaid(a.orderId);
        await(() -> a.isPro() && a.currentPage == Screen.PRO);
        // 账号 → 退出登录 → 返回, the result handed back as Android does.
        a.setScreen(Screen.NAVIGATOR);
        click(a, "账号");
        // The account click starts AuthActivity for a result. It is built from that same intent,
        // and its result code is later handed back with receiveResult, since nothing here routes
        // results on its own.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        await(() -> auth.screenState == 2);
        click(auth, "退出登录");
        await(() -> auth.screenState == 1);
        click(auth, "返回");
        shadowOf(a).receiveResult(intent, shadowOf(auth).getResultCode(), null);
        // Once the result arrives, Pro is off, item 9 falls back to the PRO page, and the purchase
        // screen offers payment again.
        assertFalse(a.isPro());
        new MenuClickListener(a, 9).onClick(null);
        assertEquals(Screen.PRO, a.currentPage);
        a.setScreen(Screen.PRO_PURCHASE);
        assertNotNull(find(a.contentContainer, "支付宝"));
    }

    @Test
    public void staleRepliesAreIgnored() throws Exception {
        MainActivity a = proPage();
        click(a, "购买 Pro");
        click(a, "微信支付");
        await(() -> a.paymentCheckCount == 1);
        // Hold the worker so that a reply can only arrive after a newer check has started.
        CountDownLatch hold = new CountDownLatch(1);
        ((ExecutorService) a.apiClient.executor).execute(() -> Uninterruptibles.awaitUninterruptibly(hold));
        click(a, "立即刷新");
        await(() -> a.purchaseCheckPending);
        click(a, "立即刷新");
        // The second refresh resets paymentCheckCount to 0 while the first check is still pending.
        // After release the count ends at 1, so only the newest reply was counted.
        await(() -> a.purchaseCheckPending && a.paymentCheckCount == 0);
        hold.countDown();
        await(() -> !a.purchaseCheckPending);
        assertEquals(1, a.paymentCheckCount);
    }

    @Test
    public void transientErrorsKeepPollingFinalOnesStop() throws Exception {
        MainActivity a = proPage();
        click(a, "购买 Pro");
        click(a, "支付宝");
        await(() -> a.paymentCheckCount == 1);
        // An order id the server does not know yields the not-found status.
        a.orderId = "unknown";
        click(a, "立即刷新");
        await(() -> "订单不存在".equals(status(a)));
        // A 4xx answer other than 401/403 stops the poll but leaves the session.
        assertNotNull(store().loadSession());
        long stopped = a.purchasePollId;
        // Four seconds of main-looper time with no change to purchasePollId shows no further poll
        // was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(stopped, a.purchasePollId);

        server.stop();
        click(a, "立即刷新");
        await(() -> status(a).startsWith("网络暂时不可用"));
        // With the server down, the id moves past stopped + 1, so polling carried on after the
        // network failure instead of stopping.
        assertTrue(a.purchasePollId > stopped + 1);
    }
}

/*
 * Packs up to three arguments and a kind code into a Runnable whose run() switches on the kind to
 * carry out one deferred action, casting each argument to the type that kind expects. Kinds 0 and
 * 1 run an auth action or a logout, then post the outcome back through the AuthSessionManager's
 * helper Handler as a RunnableTask with id 2 or 3. The other kinds forward DRM or media-source
 * events to listeners, update the analytics media-period tracker, or act on MainActivity and its
 * WebViews. Each kind must get arguments of the types its case casts to, or run() fails with
 * ClassCastException.
 */
package unnamed;

import android.os.Handler;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;

import java.io.File;

import org.json.JSONObject;

public final class CallbackTask implements Runnable {

    /**
     * Selects the case in run(); any value other than 0 to 8 falls to the default, which forwards
     * an upstream error through the EventDispatcher held by a MediaHolder.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Generic constructor: the three arguments are kept in order and the kind is passed last.
     */
    public CallbackTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
    }

    /**
     * Builds a kind 1 logout task. The session goes to arg1 and the manager to arg2, as case 1
     * casts them, even though the parameters list the manager first.
     */
    public CallbackTask(AuthSessionManager authSessionManager, AuthSession session, AuthCallback callback) {
        kind = 1;
        arg2 = authSessionManager;
        arg1 = session;
        arg3 = callback;
    }

    @Override
    public final void run()  {
        switch (kind) {
            case 0:
                AuthAction task = (AuthAction) arg1;
                AuthSessionManager authSessionManager = (AuthSessionManager) arg2;
                AuthResultListener receiver = (AuthResultListener) arg3;
                Object obj;
                // Any Throwable from the task is wrapped in AuthError, so a result is always posted to
                // the helper Handler.
                try {
                    obj = task.run();
                } catch (Throwable th) {
                    obj = new AuthError(th);
                }
                ((Handler) authSessionManager.helper).post(new RunnableTask(receiver, obj, 2));
                return;
            case 1:
                // secondaryStore.clearSession() sits in finally, so it runs whether or not the logout call
                // succeeds, before the result is posted as task 3.
                AuthSessionManager authSessionManager2 = (AuthSessionManager) arg2;
                AuthSession session = (AuthSession) arg1;
                AuthCallback callback = (AuthCallback) arg3;
                Object result;
                try {
                    UserSession store = (UserSession) authSessionManager2.primaryStore;
                    // Logout sends the session's access token to the primary store; an error
                    // becomes an AuthError result.
                    JSONObject body = new JSONObject().put("access_token", session.accessToken);
                    body.getClass();
                    store.request("logout", body);
                    // TimeSource.UNIT stands for success; RunnableTask id 3 shows the signed-out
                    // message for any result that is not an AuthError.
                    result = TimeSource.UNIT;
                } catch (Throwable th2) {
                    result = new AuthError(th2);
                } finally {
                    ((UserSession) authSessionManager2.secondaryStore).clearSession();
                }
                ((Handler) authSessionManager2.helper).post(new RunnableTask(callback, result, 3));
                return;
            case 2:
                ((JsonCallback) arg1).onResponse((JSONObject) arg2, (Result) arg3);
                return;
            case 3:
                DrmEventDispatcher drmDispatcher = (DrmEventDispatcher) arg1;
                ((DrmSessionListener) arg2).onUpstreamError(drmDispatcher.windowIndex, drmDispatcher.periodId, (Exception) arg3);
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) arg1;
                File file = (File) arg2;
                TextView textView = (TextView) arg3;
                // The directory size is measured where this task runs; only setting the text is
                // passed to the UI thread through UiTextTask kind 0.
                String str = "内核共享缓存 " + MainActivity.formatSizeLocalized(MainActivity.directorySize(file)) + "\n清理缓存会同时影响其他网站";
                mainActivity.runOnUiThread(new UiTextTask(mainActivity, textView, str, 0));
                return;
            case 5:
                MediaHolder tab = (MediaHolder) arg1;
                String str2 = (String) arg2;
                WebView webView = (WebView) arg3;
                MainActivity activity = (MainActivity) tab.secondary;
                // Reader text is applied only while this tab is still the activity's webTab, but
                // the WebView is destroyed in either case.
                if (tab == activity.webTab) {
                    activity.applyReaderText(tab, str2);
                }
                webView.destroy();
                return;
            case 6:
                MediaBridge client = (MediaBridge) arg1;
                String str3 = (String) arg2;
                String str4 = (String) arg3;
                MainActivity mainActivity2 = client.activity;
                MediaHolder mediaHolder = mainActivity2.webTab;
                // The sniffed resource is offered only when the bridge's WebView is the primary of
                // the current tab, so calls from any other WebView are dropped.
                if (mediaHolder != null && (WebView) mediaHolder.primary == client.webView) {
                    mainActivity2.offerResourceSniff(str3, mainActivity2.currentUrl, "", MainActivity.getCookies(str3), str4);
                    return;
                }
                return;
            case 7:
                MediaPeriodQueue queue = (MediaPeriodQueue) arg1;
                Builder builder = (Builder) arg2;
                PeriodKey readingPeriodId = (PeriodKey) arg3;
                DefaultAnalyticsCollector collector = queue.analyticsCollector;
                FrozenList list = builder.build();
                MediaPeriodQueueTracker tracker = collector.mediaPeriodQueueTracker;
                Player player = collector.player;
                player.getClass();
                tracker.mediaPeriodQueue = FrozenList.copyOf(list);
                // mediaPeriodQueue is replaced every time, but playingMediaPeriod and
                // readingMediaPeriod only for a non-empty list.
                if (!list.isEmpty()) {
                    tracker.playingMediaPeriod = (PeriodKey) list.get(0);
                    readingPeriodId.getClass();
                    tracker.readingMediaPeriod = readingPeriodId;
                }
                // currentPlayerMediaPeriod is filled only when null, so an existing value is kept.
                if (tracker.currentPlayerMediaPeriod == null) {
                    tracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(player, tracker.mediaPeriodQueue, tracker.playingMediaPeriod, tracker.period);
                }
                // Timelines are refreshed from the player's current timeline only after the queue
                // and period fields above have been set.
                tracker.updateMediaPeriodTimelines(((ExoPlayerImpl) player).getCurrentTimeline());
                return;
            case 8:
                MediaEventDispatcher mediaDispatcher = (MediaEventDispatcher) arg1;
                MediaSourceEventListener listener = (MediaSourceEventListener) arg2;
                MediaLoadInfo data = (MediaLoadInfo) arg3;
                // Forwards a downstream format change tagged with the dispatcher's window index
                // and period id.
                listener.onDownstreamFormatChanged(mediaDispatcher.windowIndex, mediaDispatcher.periodId, data);
                return;
            default:
                MediaHolder holder = (MediaHolder) arg1;
                Pair pair = (Pair) arg2;
                ((EventDispatcher) holder.secondary).listener.onUpstreamError((Integer) pair.first, (PeriodId) pair.second, (Exception) arg3);
                return;
        }
    }
}

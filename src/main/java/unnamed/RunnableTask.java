/*
 * Binds a task id, a target and a second argument into a Runnable whose run() switches on the id
 * to carry out one deferred step, casting both objects to the types that id expects. Ids 2 and 3
 * receive the results that CallbackTask kinds 0 and 1 post, and id 1 starts a QR login through the
 * AuthSessionManager. Other ids release an AudioTrack, acquire a preacquired DRM session, apply an
 * ExoPlayer playback-info update, swap a video surface, refresh progressive seek data and send
 * decoder or video-size events. The remaining ids act on MainActivity: polling the active WebView
 * for playing media, applying synced settings, reporting a cleared cache, and destroying a WebView
 * before a follow-up runs.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydxky.oww.browser.MainActivity;
import com.sydxky.oww.browser.auth.AuthActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RunnableTask implements Runnable {

    public final int taskId;
    /**
     * Second argument of run(); its type depends on taskId, and id 0 and the default also
     * synchronize on it as DecoderCounters.
     */
    public final Object lock;
    public final Object target;

    /**
     * Takes the target first, the second argument next and the id last, the order CallbackTask
     * uses when it posts ids 2 and 3.
     */
    public RunnableTask(Object obj, Object obj2, int i) {
        this.taskId = i;
        this.target = obj;
        this.lock = obj2;
    }

    @Override
    public final void run()  {
        switch (taskId) {
            case 0:
                RendererEventDispatcher audioDispatcher = (RendererEventDispatcher) target;
                // The empty synchronized block waits for any thread holding the counters' monitor
                // and makes the writes made under it visible before the event is sent.
                synchronized ((DecoderCounters) lock) {
                }
                ComponentListener audioListener = audioDispatcher.listener;
                DefaultAnalyticsCollector audioCollector = audioListener.player.analyticsCollector;
                // The event time is taken for the tracker's playing media period at the moment
                // this runs.
                audioCollector.sendEvent(audioCollector.generateEventTime(audioCollector.mediaPeriodQueueTracker.playingMediaPeriod), 1013, new AnalyticsEvent(25));
                return;
            case 1:
                AuthActivity authActivity = (AuthActivity) target;
                String str = (String) lock;
                // Starts the login only if the activity is resumed, screenState is 4 and the
                // pending QR code still equals this one, so an outdated code does nothing.
                if (authActivity.resumed && authActivity.screenState == 4 && Objects.equals(authActivity.pendingQrCode, str)) {
                    AuthSessionManager authSessionManager = authActivity.authController;
                    // If Logger.fail() returns, throw null raises a NullPointerException, so the
                    // code below never runs without a controller.
                    if (authSessionManager == null) {
                        Logger.fail();
                        throw null;
                    }
                    QrLoginTask activityTask = new QrLoginTask(authActivity, str, 0);
                    str.getClass();
                    QrLoginTask managerTask = new QrLoginTask(authSessionManager, str, 2);
                    // One QrLoginTask bound to the activity with kind 0 and one bound to the
                    // manager with kind 2, both carrying the code, are handed to dispatchAsync
                    // together.
                    authSessionManager.dispatchAsync(activityTask, managerTask);
                    return;
                }
                return;
            case 2:
                ((AuthResultListener) target).onResult(new AuthEvent(lock));
                return;
            case 3:
                AuthCallback logoutCallback = (AuthCallback) target;
                Object result = lock;
                AuthActivity authActivity2 = logoutCallback.activity;
                // An AuthError result, which CallbackTask builds from a thrown error, picks the first
                // message; any other result picks the second.
                authActivity2.showLogin(result instanceof AuthError ? "服务器暂时不可达，本地登录凭据已清除。" : "已安全退出账号。");
                return;
            case 4:
                AudioTrack audioTrack = (AudioTrack) target;
                ConditionVariable releasedSignal = (ConditionVariable) lock;
                try {
                    // The return inside try still runs the finally block, so the signal opens and
                    // the pending count drops even if flush or release throws.
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // Wakes any thread blocked on this ConditionVariable once the release has been
                    // attempted.
                    releasedSignal.open();
                    // Shut the shared release executor down once no release is pending
                    synchronized (DecoderFactory.releaseExecutorLock) {
                        // Pre-decrement: the executor is shut down only when this release brings
                        // the count from 1 to 0, and the field is nulled so it is not reused.
                        if (--DecoderFactory.pendingReleaseCount == 0) {
                            DecoderFactory.releaseExecutor.shutdown();
                            DecoderFactory.releaseExecutor = null;
                        }
                    }
                }
            case 5:
                PreacquiredSessionReference reference = (PreacquiredSessionReference) target;
                Format format = (Format) lock;
                DefaultDrmSessionManager manager = reference.manager;
                // Skipped when prepareCallsCount is 0 or the reference is released, so no entry is
                // added to preacquiredSessionReferences in that case.
                if (manager.prepareCallsCount == 0 || reference.isReleased) {
                    return;
                }
                Looper looper = manager.playbackLooper;
                looper.getClass();
                // The session is acquired on the manager's playback looper; the getClass() call
                // above throws a NullPointerException if that looper is null.
                reference.session = manager.acquireSession(looper, reference.eventDispatcher, format, false);
                manager.preacquiredSessionReferences.add(reference);
                return;
            case 6:
                MediaPlaylistBundle bundle = (MediaPlaylistBundle) target;
                Uri uri = (Uri) lock;
                bundle.loadPending = false;
                bundle.loadPlaylistImmediately(uri);
                return;
            case 7:
                ExoPlayerImpl player = (ExoPlayerImpl) target;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) lock;
                // Subtracts the acks this update covers; for example 3 pending and an update with
                // 2 acks leave 1, and the playback info is then not applied yet.
                int pendingAcks = player.pendingOperationAcks - update.operationAcks;
                player.pendingOperationAcks = pendingAcks;
                // The discontinuity and its reason are stored in the player, so they persist until
                // a later update brings the pending count to 0.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason;
                }
                if (pendingAcks == 0) {
                    Timeline timeline = update.playbackInfo.timeline;
                    // Going from a non-empty to an empty timeline resets maskingWindowIndex to -1 and
                    // maskingWindowPositionMs to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List timelines = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        // Entries are paired by index, so the child timelines and the player's
                        // mediaSourceHolderSnapshots must have the same size.
                        Assertions.checkState(timelines.size() == player.mediaSourceHolderSnapshots.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            ((MediaSourceHolderSnapshot) player.mediaSourceHolderSnapshots.get(i)).timeline = (Timeline) timelines.get(i);
                        }
                    }
                    boolean discontinuity;
                    long startPositionUs;
                    if (player.pendingDiscontinuity) {
                        // A discontinuity is reported when the period id or the position differs
                        // from the state held in playbackInfo.
                        discontinuity = !update.playbackInfo.periodId.equals(player.playbackInfo.periodId) || update.playbackInfo.discontinuityStartPositionUs != player.playbackInfo.positionUs;
                        if (discontinuity) {
                            // Ad periods and empty timelines keep the raw discontinuity start
                            // position without the window offset.
                            if (!timeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                PlaybackInfo info = update.playbackInfo;
                                Object uid = info.periodId.periodUid;
                                long positionUs = info.discontinuityStartPositionUs;
                                Period period = player.period;
                                timeline.getPeriodByUid(uid, period);
                                // The position is shifted by positionInWindowUs of the matching period. For
                                // example, a start of 1000 and a position in the window of 500 give 1500.
                                positionUs += period.positionInWindowUs;
                                startPositionUs = positionUs;
                            } else {
                                startPositionUs = update.playbackInfo.discontinuityStartPositionUs;
                            }
                        } else {
                            startPositionUs = -9223372036854775807L;
                        }
                    } else {
                        startPositionUs = -9223372036854775807L;
                        discontinuity = false;
                    }
                    // Cleared before applying, so the next batch checks for a discontinuity only
                    // if its own update sets positionDiscontinuity.
                    player.pendingDiscontinuity = false;
                    // Uses the reasons stored in the player, which may come from an earlier update
                    // in the same batch rather than from this one.
                    player.updatePlaybackInfo(update.playbackInfo, 1, player.pendingPlayWhenReadyChangeReason, discontinuity, player.pendingDiscontinuityReason, startPositionUs, -1, false);
                    return;
                }
                return;
            case 8:
                MainActivity mainActivity = (MainActivity) target;
                WebView webView = (WebView) lock;
                // Runs only while this WebView is both mainActivity.activeWebView and the primary of the
                // current tab. Once either changes, nothing is rescheduled and the polling stops.
                if (mainActivity.activeWebView == webView) {
                    MediaHolder mediaHolder = mainActivity.webTab;
                    if (mediaHolder != null && (WebView) mediaHolder.primary == webView) {
                        // The script is injected only while JavaScript is enabled, but the poll is
                        // rescheduled either way, so it picks up again if JavaScript is turned on
                        // later.
                        if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
                            // The script finds the first video or audio element that is neither
                            // paused nor ended, searching iframes down to depth 3, and reports it
                            // to window.__owwMedia.onState with '1', or '0' if none; at most once
                            // every 3000 ms it also passes the names of the last 160 resource
                            // entries with a media file extension to onResource.
                            webView.evaluateJavascript("(function(){try{var found=null,foundWindow=window;function scan(w,depth){if(!w||depth>3||found)return;try{var d=w.document,items=d.querySelectorAll('video,audio');for(var i=0;i<items.length;i++){var v=items[i];if(v&&!v.paused&&!v.ended){found=v;foundWindow=w;break;}}if(found)return;var frames=d.querySelectorAll('iframe');for(var j=0;j<frames.length;j++){try{scan(frames[j].contentWindow,depth+1)}catch(e){}}}catch(e){}}scan(window,0);if(window.__owwMedia&&window.__owwMedia.onState){if(found){var s=found.currentSrc||found.src||'';var t=found.getAttribute('type')||((found.tagName||'').toLowerCase()==='audio'?'audio/mpeg':'video/mp4');window.__owwMedia.onState('1',s,t);var now=Date.now();if(!window.__owwLastResourceProbe||now-window.__owwLastResourceProbe>3000){window.__owwLastResourceProbe=now;try{var es=foundWindow.performance&&foundWindow.performance.getEntriesByType?foundWindow.performance.getEntriesByType('resource'):[];var re=/\\.(m4s|cmfv|cmfa|mp4|m3u8|mpd|webm|mov|mp3|m4a|aac|flac)(?:[?#]|$)/i;es.slice(-160).forEach(function(e){if(e&&re.test(e.name||'')&&window.__owwMedia.onResource)window.__owwMedia.onResource(e.name,'')})}catch(e){}}}else{window.__owwMedia.onState('0','','');}}}catch(e){}})();", null);
                        }
                        // Posts this same check again after 1200 ms.
                        mainActivity.scheduleWebViewUpdate(webView, 1200L);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                MainActivity mainActivity2 = (MainActivity) target;
                JSONObject settings = (JSONObject) lock;
                // Only keys present in settings are written; a blank homepage or a layout other
                // than simple or default is ignored and does not set changed.
                SharedPreferences.Editor editor = mainActivity2.getBrowserPrefs().edit();
                boolean changed = false;
                if (settings.has("homepage")) {
                    String homepage = settings.optString("homepage", "").trim();
                    if (!homepage.isEmpty()) {
                        editor.putString("homepage", homepage);
                        changed = true;
                    }
                }
                if (settings.has("home_layout")) {
                    String layout = settings.optString("home_layout", "default");
                    if ("simple".equals(layout) || "default".equals(layout)) {
                        editor.putString("home_layout", layout).putBoolean("home_layout_user_choice", true);
                        changed = true;
                    }
                }
                if (settings.has("desktop")) {
                    // A present desktop key is always written and counts as a change even without
                    // a tab; with a tab the mode is also applied and a reload on return is
                    // flagged.
                    boolean desktop = settings.optBoolean("desktop", true);
                    editor.putBoolean("desktop", desktop);
                    MediaHolder holder = mainActivity2.webTab;
                    if (holder != null) {
                        holder.setDesktopMode(desktop);
                        mainActivity2.applyDesktopMode(desktop);
                        mainActivity2.reloadOnReturn = true;
                    }
                    changed = true;
                }
                // Preferences are applied before the shortcuts, which are stored separately
                // through saveShortcuts.
                editor.apply();
                JSONArray shortcutArray = settings.optJSONArray("shortcuts");
                if (shortcutArray != null) {
                    ArrayList shortcuts = new ArrayList();
                    // Entries that are not objects or lack a trimmed name or url are skipped, and
                    // names are passed through abbreviate. An array with no valid entry leaves
                    // saved shortcuts untouched.
                    for (int i6 = 0; i6 < shortcutArray.length(); i6++) {
                        JSONObject item = shortcutArray.optJSONObject(i6);
                        if (item != null) {
                            String name = item.optString("name", "").trim();
                            String url = item.optString("url", "").trim();
                            if (!name.isEmpty() && !url.isEmpty()) {
                                name = MainActivity.abbreviate(name);
                                shortcuts.add(new Shortcut(name, url));
                            }
                        }
                    }
                    if (!shortcuts.isEmpty()) {
                        mainActivity2.saveShortcuts(shortcuts);
                        changed = true;
                    }
                }
                // The status text tells whether anything changed; UiTextTask kind 1 shows it on
                // the UI thread.
                mainActivity2.runOnUiThread(new UiTextTask(mainActivity2, changed ? "设置已同步" : "等待手机提交设置", 1));
                return;
            case 10:
                ((MainActivity) target).showCacheSize((TextView) lock);
                ((MainActivity) target).showToast("网页缓存已清空");
                return;
            case 11:
                WebView webView2 = (WebView) target;
                Runnable runnable = (Runnable) lock;
                // A null WebView is allowed; the follow-up runnable runs in every case, after
                // destroy when there is a view.
                if (webView2 != null) {
                    webView2.destroy();
                }
                runnable.run();
                return;
            case 12:
                NetworkTypeMonitor provider = (NetworkTypeMonitor) target;
                ((NetworkTypeMonitor.Listener) lock).onNetworkTypeChanged(provider.getNetworkType());
                return;
            case 13:
                ProgressiveMediaPeriod mediaPeriod = (ProgressiveMediaPeriod) target;
                SeekMap seekMap = (SeekMap) lock;
                // Without ICY headers the seek map itself is kept; otherwise a fixed Unseekable
                // replaces it.
                mediaPeriod.seekMap = mediaPeriod.icyHeaders == null ? seekMap : new SeekMap.Unseekable(-9223372036854775807L);
                // durationUs is read from the given seekMap, even when an Unseekable is stored
                // above.
                mediaPeriod.durationUs = seekMap.getDurationUs();
                boolean flagged = false;
                // With isLengthKnown unset and a duration of Long.MIN_VALUE + 1, isLive is set and
                // dataType becomes 7; otherwise dataType is 1.
                boolean noDuration = !mediaPeriod.isLengthKnown && seekMap.getDurationUs() == -9223372036854775807L;
                mediaPeriod.isLive = noDuration;
                if (noDuration) {
                    flagged = true;
                }
                mediaPeriod.dataType = flagged ? 7 : 1;
                // The listener gets the seekability of the given seekMap, not of the stored
                // Unseekable.
                mediaPeriod.listener.onSourceInfoRefreshed(mediaPeriod.durationUs, seekMap.isSeekable(), mediaPeriod.isLive);
                // maybeFinishPrepare() runs only when prepared is not set.
                if (mediaPeriod.prepared) {
                    return;
                }
                mediaPeriod.maybeFinishPrepare();
                return;
            case 14:
                SphericalGLSurfaceView view = (SphericalGLSurfaceView) target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) lock;
                // The old texture and surface are kept so they can be released only after every
                // listener has switched to the new surface.
                SurfaceTexture oldSurfaceTexture = view.surfaceTexture;
                Surface oldSurface = view.surface;
                Surface newSurface = new Surface(surfaceTexture);
                view.surfaceTexture = surfaceTexture;
                view.surface = newSurface;
                for (ComponentListener listener : view.videoSurfaceListeners) {
                    listener.player.setVideoOutputInternal(newSurface);
                }
                // A first surface has no predecessor, so the null checks skip the release calls.
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            case 15:
                RendererEventDispatcher sizeDispatcher = (RendererEventDispatcher) target;
                VideoSize videoSize = (VideoSize) lock;
                ComponentListener sizeListener = sizeDispatcher.listener;
                // videoSize is stored before event 25 is sent, so listeners read the new value.
                sizeListener.player.videoSize = videoSize;
                sizeListener.player.listeners.sendEvent(25, new VideoSizeChangedEvent(videoSize));
                return;
            default:
                RendererEventDispatcher videoDispatcher = (RendererEventDispatcher) target;
                DecoderCounters monitor = (DecoderCounters) lock;
                // Same monitor wait as id 0, here before the counters are sent with event 1020.
                synchronized (monitor) {
                }
                ComponentListener videoListener = videoDispatcher.listener;
                DefaultAnalyticsCollector videoCollector = videoListener.player.analyticsCollector;
                EventTime eventTime = videoCollector.generateEventTime(videoCollector.mediaPeriodQueueTracker.playingMediaPeriod);
                videoCollector.sendEvent(eventTime, 1020, new DecoderCountersEvent(eventTime, monitor, 3));
        }
    }
}

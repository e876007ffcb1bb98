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
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable whose behaviour depends on taskId. target and lock carry the two arguments, and each
 * case casts them to its own types, so a mismatched pair fails with ClassCastException when run.
 */
public final class RunnableTask implements Runnable {

    public final int taskId;
    public final Object lock;
    public final Object target;

    public RunnableTask(Object obj, Object obj2, int i) {
        this.taskId = i;
        this.target = obj;
        this.lock = obj2;
    }

    @Override
    public final void run()  {
        switch (taskId) {
            case 0:
                i2 owner = (i2) target;
                synchronized ((i8) lock) {
                }
                rd callback = owner.b;
                int i = Util.SDK_INT;
                u8 collector = callback.a.r;
                collector.Q(collector.M(collector.h.e), 1013, new kn(25));
                return;
            case 1:
                AuthActivity authActivity = (AuthActivity) target;
                String str = (String) lock;
                // Acts only while the screen is resumed, screenState is 4 and the pending QR code
                // still equals str, so a callback for a stale code is dropped.
                if (authActivity.resumed && authActivity.screenState == 4 && Objects.equals(authActivity.pendingQrCode, str)) {
                    AuthSessionManager authSessionManager = authActivity.authController;
                    if (authSessionManager == null) {
                        Logger.fail();
                        throw null;
                    }
                    QrLoginTask activityTask = new QrLoginTask(authActivity, str, 0);
                    str.getClass();
                    QrLoginTask managerTask = new QrLoginTask(authSessionManager, str, 2);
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
                int i1 = AuthActivity.colorSurface;
                // An AuthError result, which CallbackTask builds from a thrown error, picks the first
                // message; any other result picks the second.
                authActivity2.showLogin(result instanceof AuthError ? "服务器暂时不可达，本地登录凭据已清除。" : "已安全退出账号。");
                return;
            case 4:
                AudioTrack audioTrack = (AudioTrack) target;
                b7 releasedSignal = (b7) lock;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // Runs even when flush or release throws, so the signal is always set and the
                    // pending count always falls.
                    releasedSignal.b();
                    // Shut the shared release executor down once no release is pending
                    synchronized (DecoderFactory.g0) {
                        if (--DecoderFactory.i0 == 0) {
                            DecoderFactory.h0.shutdown();
                            DecoderFactory.h0 = null;
                        }
                    }
                }
            case 5:
                r9 pending = (r9) target;
                Format input = (Format) lock;
                s9 session = pending.h;
                // Skipped when session.p is 0 or pending.g is set, so no entry is added to
                // session.n in that case.
                if (session.p == 0 || pending.g) {
                    return;
                }
                Looper looper = session.t;
                looper.getClass();
                pending.f = session.g(looper, pending.e, input, false);
                session.n.add(pending);
                return;
            case 6:
                y9 loader = (y9) target;
                Uri uri = (Uri) lock;
                loader.m = false;
                loader.b(uri);
                return;
            case 7:
                ud player = (ud) target;
                xd update = (xd) lock;
                int i3 = player.G - update.c;
                player.G = i3;
                if (update.d) {
                    player.H = update.e;
                    player.I = true;
                }
                if (update.f) {
                    player.J = update.g;
                }
                if (i3 == 0) {
                    az timeline = update.b.a;
                    // Going from a non-empty to an empty timeline resets h0 to -1 and i0 to 0.
                    if (!player.g0.a.p() && timeline.p()) {
                        player.h0 = -1;
                        player.i0 = 0L;
                    }
                    if (!timeline.p()) {
                        List asList = Arrays.asList(((ys) timeline).l);
                        // Entries are paired by index, so the timeline's l array and player.o must
                        // have the same size.
                        Assertions.checkState(asList.size() == player.o.size());
                        for (int i4 = 0; i4 < asList.size(); i4++) {
                            ((td) player.o.get(i4)).b = (az) asList.get(i4);
                        }
                    }
                    boolean discontinuity;
                    long startPositionUs;
                    if (player.I) {
                        // A discontinuity is reported when the period id or the position differs
                        // from the state held in g0.
                        discontinuity = !update.b.b.equals(player.g0.b) || update.b.d != player.g0.r;
                        if (discontinuity) {
                            if (!timeline.p() && !update.b.b.isAd()) {
                                cs info = update.b;
                                Object uid = info.b.periodUid;
                                long positionUs = info.d;
                                yy period = player.n;
                                timeline.g(uid, period);
                                // The position is shifted by period.i of the matching period. For
                                // example, d = 1000 and i = 500 give 1500.
                                positionUs += period.i;
                                startPositionUs = positionUs;
                            } else {
                                startPositionUs = update.b.d;
                            }
                        } else {
                            // -9223372036854775807 is Long.MIN_VALUE + 1, passed as the start
                            // position whenever no discontinuity is reported.
                            startPositionUs = -9223372036854775807L;
                        }
                    } else {
                        startPositionUs = -9223372036854775807L;
                        discontinuity = false;
                    }
                    // Cleared before applying, so the next batch checks for a discontinuity only
                    // if its own update sets d.
                    player.I = false;
                    player.J(update.b, 1, player.J, discontinuity, player.H, startPositionUs, -1, false);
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
                        if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
                            // The script looks for a playing video or audio element in the page
                            // and in iframes up to depth 3, and reports it through
                            // window.__owwMedia.onState. At most once every 3000 ms it also
                            // reports media-like entries among the last 160 resource timings.
                            webView.evaluateJavascript("(function(){try{var found=null,foundWindow=window;function scan(w,depth){if(!w||depth>3||found)return;try{var d=w.document,items=d.querySelectorAll('video,audio');for(var i=0;i<items.length;i++){var v=items[i];if(v&&!v.paused&&!v.ended){found=v;foundWindow=w;break;}}if(found)return;var frames=d.querySelectorAll('iframe');for(var j=0;j<frames.length;j++){try{scan(frames[j].contentWindow,depth+1)}catch(e){}}}catch(e){}}scan(window,0);if(window.__owwMedia&&window.__owwMedia.onState){if(found){var s=found.currentSrc||found.src||'';var t=found.getAttribute('type')||((found.tagName||'').toLowerCase()==='audio'?'audio/mpeg':'video/mp4');window.__owwMedia.onState('1',s,t);var now=Date.now();if(!window.__owwLastResourceProbe||now-window.__owwLastResourceProbe>3000){window.__owwLastResourceProbe=now;try{var es=foundWindow.performance&&foundWindow.performance.getEntriesByType?foundWindow.performance.getEntriesByType('resource'):[];var re=/\\.(m4s|cmfv|cmfa|mp4|m3u8|mpd|webm|mov|mp3|m4a|aac|flac)(?:[?#]|$)/i;es.slice(-160).forEach(function(e){if(e&&re.test(e.name||'')&&window.__owwMedia.onResource)window.__owwMedia.onResource(e.name,'')})}catch(e){}}}else{window.__owwMedia.onState('0','','');}}}catch(e){}})();", null);
                        }
                        // Rescheduled after 1200 ms even when JavaScript is off, so the check runs
                        // again later.
                        mainActivity.scheduleWebViewUpdate(webView, 1200L);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                MainActivity mainActivity2 = (MainActivity) target;
                JSONObject settings = (JSONObject) lock;
                int i5 = MainActivity.COLOR_BLACK;
                // Each key is written only when present and valid; keys absent from settings leave
                // stored values untouched.
                SharedPreferences.Editor editor = mainActivity2.getBrowserPrefs().edit();
                boolean changed = false;
                if (settings.has("homepage")) {
                    String homepage = settings.optString("homepage", "").trim();
                    // A blank homepage is ignored rather than stored.
                    if (!homepage.isEmpty()) {
                        editor.putString("homepage", homepage);
                        changed = true;
                    }
                }
                if (settings.has("home_layout")) {
                    String layout = settings.optString("home_layout", "default");
                    // Only "simple" and "default" are accepted, and the user-choice flag is stored
                    // with them.
                    if ("simple".equals(layout) || "default".equals(layout)) {
                        editor.putString("home_layout", layout).putBoolean("home_layout_user_choice", true);
                        changed = true;
                    }
                }
                if (settings.has("desktop")) {
                    // desktop is stored and counts as a change even without a tab holder; the
                    // holder is updated only if present.
                    boolean desktop = settings.optBoolean("desktop", true);
                    editor.putBoolean("desktop", desktop);
                    MediaHolder holder = mainActivity2.webTab;
                    if (holder != null) {
                        holder.setDesktopMode(desktop);
                        mainActivity2.applyDesktopMode(desktop);
                        mainActivity2.ballDragging = true;
                    }
                    changed = true;
                }
                // Preferences are applied before the shortcuts, which are saved separately through
                // saveShortcuts.
                editor.apply();
                JSONArray shortcutArray = settings.optJSONArray("shortcuts");
                if (shortcutArray != null) {
                    ArrayList shortcuts = new ArrayList();
                    for (int i6 = 0; i6 < shortcutArray.length(); i6++) {
                        JSONObject item = shortcutArray.optJSONObject(i6);
                        if (item != null) {
                            String name = item.optString("name", "").trim();
                            String url = item.optString("url", "").trim();
                            // Entries missing a name or url after trimming are skipped.
                            if (!name.isEmpty() && !url.isEmpty()) {
                                name = MainActivity.abbreviate(name);
                                shortcuts.add(new Shortcut(name, url));
                            }
                        }
                    }
                    // An empty or fully invalid list leaves the saved shortcuts as they were.
                    if (!shortcuts.isEmpty()) {
                        mainActivity2.saveShortcuts(shortcuts);
                        changed = true;
                    }
                }
                // changed decides which status text is posted to the UI thread.
                mainActivity2.runOnUiThread(new UiTextTask(mainActivity2, changed ? "设置已同步" : "等待手机提交设置", 1));
                return;
            case 10:
                int i10 = MainActivity.COLOR_BLACK;
                ((MainActivity) target).showCacheSize((TextView) lock);
                ((MainActivity) target).showToast("网页缓存已清空");
                return;
            case 11:
                WebView webView2 = (WebView) target;
                Runnable runnable = (Runnable) lock;
                int i7 = MainActivity.COLOR_BLACK;
                // A null WebView is allowed; the callback runs either way, after destroy.
                if (webView2 != null) {
                    webView2.destroy();
                }
                runnable.run();
                return;
            case 12:
                NetworkTypeMonitor provider = (NetworkTypeMonitor) target;
                ((f9) lock).a(provider.d());
                return;
            case 13:
                kt reader = (kt) target;
                fv seekInfo = (fv) lock;
                // If reader.v is null the seek info itself is kept; otherwise a fixed l3 replaces
                // it.
                reader.C = reader.v == null ? seekInfo : new l3(-9223372036854775807L);
                reader.D = seekInfo.i();
                boolean flagged = false;
                // With J unset and i() equal to Long.MIN_VALUE + 1, E is set and F becomes 7;
                // otherwise F is 1.
                boolean noDuration = !reader.J && seekInfo.i() == -9223372036854775807L;
                reader.E = noDuration;
                if (noDuration) {
                    flagged = true;
                }
                reader.F = flagged ? 7 : 1;
                reader.k.t(reader.D, seekInfo.g(), reader.E);
                // o() runs only when z is not set.
                if (reader.z) {
                    return;
                }
                reader.o();
                return;
            case 14:
                vw renderer = (vw) target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) lock;
                SurfaceTexture surfaceTexture2 = renderer.g;
                Surface surface = renderer.h;
                // Every listener is switched to the new surface before the old texture and surface
                // are released.
                Surface surface2 = new Surface(surfaceTexture);
                renderer.g = surfaceTexture;
                renderer.h = surface2;
                for (rd listener : (CopyOnWriteArrayList<rd>) renderer.a) {
                    listener.a.G(surface2);
                }
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            case 15:
                i2 owner2 = (i2) target;
                g10 value = (g10) lock;
                rd callback2 = owner2.b;
                int i9 = Util.SDK_INT;
                // e0 is stored before event 25 is sent, so listeners read the new value.
                callback2.a.e0 = value;
                callback2.a.l.e(25, new r8(value));
                return;
            default:
                i2 owner3 = (i2) target;
                i8 monitor = (i8) lock;
                synchronized (monitor) {
                }
                rd callback3 = owner3.b;
                int i11 = Util.SDK_INT;
                u8 collector2 = callback3.a.r;
                f0 event = collector2.M(collector2.h.e);
                collector2.Q(event, 1020, new k5(event, monitor, 3));
        }
    }
}

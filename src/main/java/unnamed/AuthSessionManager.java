/*
 * Bundles several unrelated roles behind four untyped fields, and the constructor used decides
 * which role an instance plays: cloud account calls (session stores, a single-thread executor and
 * a main-thread Handler), forwarding of child media and DRM events to a composite source's
 * dispatchers, weighted choice among service endpoints with expiry exclusion, and an array-backed
 * table view. Instance methods cast the fields to the types their role expects, so a method called
 * on an instance built for another role can fail with ClassCastException or NullPointerException.
 * In the media role each listener callback runs ensureWindow first, then translateMediaTimes, then
 * passes the event to the current dispatcher.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.sydxky.oww.browser.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthSessionManager implements MediaSourceListener, DrmSessionListener {
    /**
     * Holds a main-thread Handler in the account role, the CompositeSource in the media role, the
     * ArrayMapBase in the table role, a Random for endpoint choice, or a boolean array sized to
     * the group count.
     */
    public final Object helper;
    /**
     * Holds the application Context or the UserSession that sends requests, the child id passed to
     * every resolve call, the TrackGroupList, or the expiry map keyed by service location.
     */
    public Object primaryStore;
    /**
     * Holds the UserSession that saves and clears the stored session, the current media dispatcher
     * (replaced by ensureWindow), the caller's flag array, or the expiry map keyed by priority.
     */
    public Object secondaryStore;
    /**
     * Holds the single-thread ExecutorService, the current DRM dispatcher (replaced by
     * ensureWindow), a boolean array, or the cache from a priority group to its chosen endpoint.
     */
    public Object executor;

    public AuthSessionManager(MainActivity mainActivity) {
        this.executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
        this.helper = new Handler(Looper.getMainLooper());
        Context applicationContext = mainActivity.getApplicationContext();
        this.primaryStore = applicationContext;
        this.secondaryStore = new UserSession(applicationContext);
    }

    public AuthSessionManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.primaryStore = new UserSession((Object) Objects.requireNonNull(applicationContext));
        this.secondaryStore = new UserSession(applicationContext);
        this.executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(0));
        this.helper = new Handler(Looper.getMainLooper());
    }

    /**
     * Checks identity first, then equal size plus containsAll, which for sets of equal size means
     * the same members: {1,2} equals {2,1}, while {1} fails on size before any lookup. A
     * NullPointerException or ClassCastException from a set that rejects null or foreign elements
     * counts as not equal.
     */
    public static boolean setEquals(Set set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            try {
                Set set2 = (Set) obj;
                if (set.size() == set2.size() && set.containsAll(set2)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException ignored) {
            }
        }
        return false;
    }

    /**
     * A null stream gives "". Otherwise the stream is decoded as UTF-8 in 4096-char reads, and a
     * CloudRequestException is thrown once the total would pass 1048576 chars: after 256 full
     * reads the builder holds exactly that many, so any further non-empty read throws. The reader
     * is closed on both paths, with a close error attached as suppressed, and rethrow lets a
     * checked IOException escape without a throws clause.
     */
    public static String readStream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            try {
                char[] buffer = new char[4096];
                while (true) {
                    int read = bufferedReader.read(buffer);
                    if (read < 0) {
                        break;
                    } else if (sb.length() + read > 1048576) {
                        throw new CloudRequestException("response_too_large", "云服务响应过大", 502, true);
                    } else {
                        sb.append(buffer, 0, read);
                    }
                }
                bufferedReader.close();
                return sb.toString();
            } catch (Throwable error) {
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Removes entries whose Long expiry is at or before nowMs. Keys are collected first, because
     * removing inside the entrySet loop would throw ConcurrentModificationException.
     */
    public static void removeExpired(long nowMs, HashMap hashMap) {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // Each value must be a Long, and an expiry equal to nowMs already counts as expired.
            if (((Long) entry.getValue()).longValue() <= nowMs) {
                arrayList.add(entry.getKey());
            }
        }
        for (int i = 0; i < arrayList.size(); i++) {
            hashMap.remove(arrayList.get(i));
        }
    }

    /**
     * If ensureWindow cannot map the child period, the event is dropped. Otherwise the load is
     * reported through the rebound media dispatcher, with its times converted to the parent's
     * timeline.
     */
    @Override
    public void onLoadStarted(int windowIndex, PeriodId mediaPeriodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondaryStore).loadStarted(loadEventInfo, translateMediaTimes(mediaLoadData));
        }
    }

    @Override
    public void onLoadError(int windowIndex, PeriodId mediaPeriodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData, IOException error, boolean wasCanceled) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondaryStore).loadError(loadEventInfo, translateMediaTimes(mediaLoadData), error, wasCanceled);
        }
    }

    /**
     * DRM events go through the dispatcher held in executor and carry no media times, so only the
     * window and period are rebound.
     */
    @Override
    public void onSessionClosed(int windowIndex, PeriodId mediaPeriodId) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) this.executor).sessionClosed();
        }
    }

    /**
     * Both expiry maps are first pruned against elapsedRealtime, so entries whose time has passed
     * no longer exclude anything. An endpoint is kept only when its location is not in the first
     * map and its priority is not in the second, and input order is preserved.
     */
    public ArrayList filterAvailable(List list) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        HashMap hashMap = (HashMap) this.primaryStore;
        removeExpired(elapsedRealtime, hashMap);
        HashMap hashMap2 = (HashMap) this.secondaryStore;
        removeExpired(elapsedRealtime, hashMap2);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            ServiceEndpoint endpoint = (ServiceEndpoint) list.get(i);
            if (!hashMap.containsKey(endpoint.serviceLocation) && !hashMap2.containsKey(endpoint.priority)) {
                arrayList.add(endpoint);
            }
        }
        return arrayList;
    }

    /**
     * Entry i occupies slots 2i and 2i+1, and i2 picks between them: i=3 with i2=1 reads slot 7.
     */
    public Object getTableValue(int i, int i2) {
        return ((ArrayMapBase) this.helper).array[(i << 1) + i2];
    }

    public void clearSlot(int i) {
        ((ArrayMapBase) this.helper).removeAt(i);
    }

    /**
     * Only these codes wipe the stored session; any other AuthException leaves it in place.
     */
    public void handleAuthFailure(AuthException authRequiredException) {
        if (Assertions.setOf(new String[]{"session_replaced", "session_revoked", "refresh_expired", "refresh_reused",
                "account_blocked", "token_invalid"}).contains(authRequiredException.code)) {
            ((UserSession) this.secondaryStore).clearSession();
        }
    }

    /**
     * Sends the access token as a heartbeat through primaryStore, which must be a UserSession, as
     * the Context constructor sets up. The saved session keeps its tokens, id and expiry times and
     * takes only the newly parsed user. A missing user or app_policy object throws JSONException
     * before anything is saved, and an AuthException is rethrown after handleAuthFailure.
     */
    public HeartbeatResult refreshSession(AuthSession session) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        String str = session.accessToken;
        try {
            UserSession userSession = (UserSession) this.primaryStore;
            JSONObject put = new JSONObject().put("access_token", str);
            JSONObject response = userSession.request("heartbeat", put);
            UserProfile user = CommonUtils.parseUser(response.getJSONObject("user"));
            VersionInfo policy = Assertions.parsePolicy(response.getJSONObject("app_policy"));
            ((UserSession) this.secondaryStore).saveSession(new AuthSession(str, session.refreshToken, session.sessionId, session.accessExpiresAt, session.refreshExpiresAt, user));
            return new HeartbeatResult(user, policy);
        } catch (AuthException e) {
            handleAuthFailure(e);
            throw e;
        }
    }

    @Override
    public void onUpstreamError(int windowIndex, PeriodId mediaPeriodId, Exception exc) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) this.executor).upstreamError(exc);
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, PeriodId mediaPeriodId, MediaLoadInfo mediaLoadData) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondaryStore).upstreamDiscarded(translateMediaTimes(mediaLoadData));
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, PeriodId mediaPeriodId, MediaLoadInfo mediaLoadData) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondaryStore).downstreamFormatChanged(translateMediaTimes(mediaLoadData));
        }
    }

    /**
     * A null period stays null, but a non-null period that the source cannot map returns false,
     * and the caller then drops the event. Each dispatcher is rebuilt from the source's listener
     * list only when its window or period differs, so a run of events for the same child window
     * reuses the existing ones.
     */
    public boolean ensureWindow(int childWindowIndex, PeriodId mediaPeriodId) {
        PeriodId periodId;
        Object id = this.primaryStore;
        CompositeSource helper = (CompositeSource) this.helper;
        if (mediaPeriodId == null) {
            periodId = null;
        } else {
            periodId = helper.resolvePeriodId(id, mediaPeriodId);
            if (periodId == null) {
                return false;
            }
        }
        int windowIndex = helper.resolveWindowIndex(childWindowIndex, id);
        MediaEventDispatcher dispatcher = (MediaEventDispatcher) this.secondaryStore;
        if (dispatcher.windowIndex != windowIndex || !Util.areEqual((PeriodId) dispatcher.periodId, periodId)) {
            MediaEventDispatcher sourceDispatcher = helper.eventDispatcher;
            this.secondaryStore = new MediaEventDispatcher((CopyOnWriteArrayList) sourceDispatcher.listeners, windowIndex, periodId);
        }
        DrmEventDispatcher drmDispatcher = (DrmEventDispatcher) this.executor;
        if (drmDispatcher.windowIndex != windowIndex || !Util.areEqual(drmDispatcher.periodId, periodId)) {
            DrmEventDispatcher sourceDrmDispatcher = helper.drmEventDispatcher;
            this.executor = new DrmEventDispatcher(sourceDrmDispatcher.listeners, windowIndex, periodId);
        }
        return true;
    }

    @Override
    public void onDrmSessionCountChanged(int windowIndex, PeriodId mediaPeriodId, int state) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) this.executor).sessionCountChanged(state);
        }
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, PeriodId mediaPeriodId) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) this.executor).sessionAcquired();
        }
    }

    /**
     * If both mapped times come back unchanged, the same object is returned; otherwise a copy is
     * made with every other field kept and the new times.
     */
    public MediaLoadInfo translateMediaTimes(MediaLoadInfo mediaLoadData) {
        CompositeSource helper = (CompositeSource) this.helper;
        Object id = this.primaryStore;
        long childStartTimeMs = mediaLoadData.startTimeMs;
        long startTimeMs = helper.resolveMediaTime(childStartTimeMs, id);
        long childEndTimeMs = mediaLoadData.endTimeMs;
        long endTimeMs = helper.resolveMediaTime(childEndTimeMs, id);
        return (startTimeMs == childStartTimeMs && endTimeMs == childEndTimeMs) ? mediaLoadData : new MediaLoadInfo(mediaLoadData.dataType, mediaLoadData.trackType, mediaLoadData.trackFormat, mediaLoadData.selectionReason, mediaLoadData.selectionData, startTimeMs, endTimeMs);
    }

    /**
     * Times are epoch seconds, and an empty or missing session_id falls back to fallbackSessionId.
     * Missing lifetimes default to 900 and 15552000 seconds: with now at 1000, the access token
     * expires at 1900 and the refresh token at 15553000. A missing token or user throws
     * JSONException before anything is saved.
     */
    public AuthSession createSession(String fallbackSessionId, JSONObject response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        String accessToken = response.getString("access_token");
        String refreshToken = response.getString("refresh_token");
        String optString = response.optString("session_id");
        if (TextUtil.isEmpty(optString)) {
            optString = fallbackSessionId;
        }
        AuthSession session = new AuthSession(accessToken, refreshToken, optString, response.optLong("access_expires_in", 900L) + currentTimeMillis, response.optLong("refresh_expires_in", 15552000L) + currentTimeMillis, CommonUtils.parseUser(response.getJSONObject("user")));
        ((UserSession) this.secondaryStore).saveSession(session);
        return session;
    }

    @Override
    public void onLoadCanceled(int windowIndex, PeriodId mediaPeriodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondaryStore).loadCanceled(loadEventInfo, translateMediaTimes(mediaLoadData));
        }
    }

    /**
     * The single-thread executor runs tasks one at a time in submission order, so these requests
     * and the tasks from dispatchAsync never overlap.
     */
    public void requestAsync(String action, JSONObject payload, JsonCallback callback) {
        ((ExecutorService) this.executor).execute(new CloudRequestTask(this, action, payload, callback, 0));
    }

    /**
     * Fewer than two usable endpoints returns the only one, or null. After sorting, the leading
     * run that shares the first endpoint's priority is the candidate group. The group's list of
     * (location, weight) pairs keys a cache, so the same group gives the same choice on later
     * calls; on a miss, a weighted draw picks an endpoint and the result is stored.
     */
    public ServiceEndpoint pickWeightedTrack(List list) {
        HashMap hashMap = (HashMap) this.executor;
        ArrayList arrayList = filterAvailable(list);
        if (arrayList.size() < 2) {
            return (ServiceEndpoint) CommonUtils.firstOrDefault(arrayList, null);
        }
        Collections.sort(arrayList, new EndpointComparator(1));
        ArrayList arrayList2 = new ArrayList();
        int i = ((ServiceEndpoint) arrayList.get(0)).priority;
        int i2 = 0;
        while (i2 < arrayList.size()) {
            ServiceEndpoint endpoint = (ServiceEndpoint) arrayList.get(i2);
            if (i == endpoint.priority) {
                arrayList2.add(new Pair(endpoint.serviceLocation, Integer.valueOf(endpoint.weight)));
                i2++;
            } else if (arrayList2.size() == 1) {
                return (ServiceEndpoint) arrayList.get(0);
            } else {
                break;
            }
        }
        ServiceEndpoint selected = (ServiceEndpoint) hashMap.get(arrayList2);
        if (selected == null) {
            // The pairs were collected from the front of the sorted list, so the first size
            // entries are exactly the group.
            List subList = arrayList.subList(0, arrayList2.size());
            int i3 = 0;
            for (int i4 = 0; i4 < subList.size(); i4++) {
                i3 += ((ServiceEndpoint) subList.get(i4)).weight;
            }
            Random random = (Random) this.helper;
            // The total weight must be positive, because Random.nextInt throws
            // IllegalArgumentException for 0. With weights 3 and 1 the total is 4: draws 0 to 2
            // fall under the running sum 3 at the first endpoint, and draw 3 falls under 4 only at
            // the second.
            int nextInt = random.nextInt(i3);
            int i5 = 0;
            int i6 = 0;
            while (true) {
                if (i6 >= subList.size()) {
                    selected = (ServiceEndpoint) CommonUtils.last(subList);
                    break;
                }
                selected = (ServiceEndpoint) subList.get(i6);
                i5 += selected.weight;
                if (nextInt < i5) {
                    break;
                }
                i6++;
            }
            hashMap.put(arrayList2, selected);
            return selected;
        }
        return selected;
    }

    public void dispatchAsync(AuthResultListener request, AuthAction callback) {
        ((ExecutorService) this.executor).execute(new CallbackTask(callback, this, request, 0));
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, PeriodId mediaPeriodId) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((DrmEventDispatcher) this.executor).sessionReleased();
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, PeriodId mediaPeriodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData) {
        if (ensureWindow(windowIndex, mediaPeriodId)) {
            ((MediaEventDispatcher) this.secondaryStore).loadCompleted(loadEventInfo, translateMediaTimes(mediaLoadData));
        }
    }

    /**
     * Follows the Collection.toArray(T[]) contract for column i. An array that is too short is
     * replaced by a new one of the same component type, and a longer one gets null right after the
     * last entry: for size 2 and length 5, slots 0 and 1 are filled, slot 2 is set to null, and
     * slots 3 and 4 are left unchanged.
     */
    public Object[] toArray(int i, Object[] array) {
        ArrayMapBase arrayMap = (ArrayMapBase) this.helper;
        int size = arrayMap.size;
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i4 = 0; i4 < size; i4++) {
            array[i4] = getTableValue(i4, i);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    /**
     * Starts the dispatchers with no period, the DRM one at window 0, and ensureWindow rebinds
     * them on the first event. obj is the child id used for every resolve call.
     */
    public AuthSessionManager(CompositeSource source, Object obj) {
        this.helper = source;
        this.secondaryStore = source.createEventDispatcher(null);
        DrmEventDispatcher drmDispatcher = source.drmEventDispatcher;
        this.executor = new DrmEventDispatcher(drmDispatcher.listeners, 0, null);
        this.primaryStore = obj;
    }

    public AuthSessionManager(ArrayMapBase arrayMap) {
        this.helper = arrayMap;
    }

    /**
     * Keeps the caller's flag array and creates two all-false boolean arrays with one slot per
     * track group.
     */
    public AuthSessionManager(TrackGroupList trackGroupList, boolean[] flags) {
        this.primaryStore = trackGroupList;
        this.secondaryStore = flags;
        int i = trackGroupList.length;
        this.executor = new boolean[i];
        this.helper = new boolean[i];
    }

    /**
     * Puts the choice cache in executor, the Random in helper, and the location and priority
     * expiry maps in primaryStore and secondaryStore.
     */
    public AuthSessionManager() {
        Random random = new Random();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        this.executor = hashMap;
        this.helper = random;
        this.primaryStore = hashMap2;
        this.secondaryStore = new HashMap();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

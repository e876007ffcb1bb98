/*
 * Covers event forwarding and the DRM pieces. AuthSessionManager passes a child's events to a
 * CompositeSource, which shifts the window index, media times and period id. The source then
 * dispatches to a MediaHolder forwarder, which adds the child's window offset and posts to Rec on
 * the main looper. The last test covers the crypto type, failed sessions, cancelling of
 * provisioning clients, pre-acquire tasks, config defaults and the CryptoInfo holder.
 */
package unnamed.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class EventsDrmTest {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Logs each callback as a short tag plus its window index, keeps the payload, and remembers
     * the last period. One list comparison can then check order and index translation. The tags
     * are labels only and need not match the callback names.
     */
    static final class Rec implements EventDispatcher.Listener {
        final List<String> log = new ArrayList<>();
        final List<Object> data = new ArrayList<>();
        PeriodId period;

        void on(String event, int window, PeriodId p, Object d) {
            log.add(event + window);
            data.add(d);
            period = p;
        }

        public void onLoadStarted(int w, PeriodId p, LoadEventData i, MediaLoadInfo d) { on("start", w, p, d); }
        public void onLoadCompleted(int w, PeriodId p, LoadEventData i, MediaLoadInfo d) { on("done", w, p, d); }
        public void onLoadCanceled(int w, PeriodId p, LoadEventData i, MediaLoadInfo d) { on("cancel", w, p, d); }
        public void onLoadError(int w, PeriodId p, LoadEventData i, MediaLoadInfo d, IOException e, boolean c) { on("error", w, p, d); }
        public void onUpstreamDiscarded(int w, PeriodId p, MediaLoadInfo d) { on("discarded", w, p, d); }
        public void onDownstreamFormatChanged(int w, PeriodId p, MediaLoadInfo d) { on("format", w, p, d); }
        public void onDrmSessionCountChanged(int w, PeriodId p, int s) { on("acquired", w, p, s); }
        public void onDrmSessionAcquired(int w, PeriodId p) { on("keys", w, p, null); }
        public void onUpstreamError(int w, PeriodId p, Exception e) { on("drmError", w, p, e); }
        public void onSessionClosed(int w, PeriodId p) { on("removed", w, p, null); }
        public void onDrmSessionReleased(int w, PeriodId p) { on("restored", w, p, null); }
    }

    private static MediaLoadInfo load(long startMs, long endMs) {
        // Only the start and end times vary, so translated times can be read straight off the
        // result.
        return new MediaLoadInfo(1, 2, null, 0, null, startMs, endMs);
    }

    @Test
    public void childEventsReachThePlaylistListenerInPlaylistCoordinates() {
        Rec rec = new Rec();
        SourceHolder child = new SourceHolder();
        // Offset 2 and one registered period let the forwarder resolve "p" with sequence 7 and
        // rebase the window index.
        child.windowIndexOffset = 2;
        child.periods.add(new PeriodId("p", 7L));
        MediaHolder forwarder = new MediaHolder(new EventDispatcher(main, rec), child);
        CompositeSource source = new CompositeSource() {
            // Window 0 becomes 1 here, and the child offset of 2 then makes 3, hence "start3".
            // Times gain 1000, so 5 and 9 become 1005 and 1009.
            @Override public int resolveWindowIndex(int w, Object id) { return w + 1; }
            @Override public long resolveMediaTime(long t, Object id) { return t + 1000; }
        };
        source.eventDispatcher.listeners.add(Pair.create(main, forwarder));
        source.drmEventDispatcher.listeners.add(Pair.create(main, forwarder));
        AuthSessionManager composite = new AuthSessionManager(source, "child");
        PeriodId period = new PeriodId("p", 7L);
        Exception failure = new Exception();

        composite.onLoadStarted(0, period, new LoadEventData(), load(5, 9));
        composite.onDownstreamFormatChanged(0, period, load(5, 9));
        composite.onUpstreamError(0, period, failure);
        composite.onDrmSessionCountChanged(0, period, 4);
        // Dispatch is posted to the main handler, so nothing arrives until the looper idles.
        assertTrue(rec.log.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("start3", "format3", "drmError3", "acquired3"), rec.log);
        // The delivered period's uid pairs the child's uid with the original "p", and the sequence
        // 7 is kept.
        assertEquals(new PeriodId(Pair.create(child.uid, "p"), 7L), rec.period);
        MediaLoadInfo started = (MediaLoadInfo) rec.data.get(0);
        assertEquals(1005, started.startTimeMs);
        assertEquals(1009, started.endTimeMs);
        // The error keeps the same exception object, and the session count of 4 arrives unchanged.
        assertSame(failure, rec.data.get(2));
        assertEquals(4, rec.data.get(3));
    }

    @Test
    public void unresolvedPeriodsAreDroppedAndUnchangedValuesReused() {
        Rec rec = new Rec();
        MediaHolder forwarder = new MediaHolder(new EventDispatcher(main, rec), new SourceHolder());
        // This child has no periods, so "p" cannot be resolved and the event is dropped. A null
        // period passes through, which gives the single "discarded0".
        forwarder.onLoadStarted(0, new PeriodId("p", 3L), null, null);
        forwarder.onUpstreamDiscarded(0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("discarded0"), rec.log);

        Rec direct = new Rec();
        CompositeSource source = new CompositeSource() {
            // Returning null for "gone" makes the manager drop that event.
            @Override public PeriodId resolvePeriodId(Object id, PeriodId p) { return "gone".equals(p.periodUid) ? null : p; }
        };
        source.eventDispatcher.listeners.add(Pair.create(main, direct));
        AuthSessionManager composite = new AuthSessionManager(source, "child");
        MediaLoadInfo data = load(5, 9);
        // Under the default time mapping nothing changes, and the same MediaLoadInfo instance
        // comes back rather than a copy.
        assertSame(data, composite.translateMediaTimes(data));
        Object initial = composite.secondaryStore;
        composite.onUpstreamDiscarded(0, new PeriodId("gone"), data);
        composite.onUpstreamDiscarded(0, null, data);
        // The dropped "gone" event and the null-period event both leave secondaryStore as it was.
        // The null one is still delivered.
        assertSame(initial, composite.secondaryStore);
        composite.onUpstreamDiscarded(0, new PeriodId("a", 1L), data);
        Object forA = composite.secondaryStore;
        composite.onUpstreamDiscarded(0, new PeriodId("a", 1L), data);
        assertSame(forA, composite.secondaryStore);
        // A new period "a" replaces secondaryStore, and a second event for "a" reuses it. Three
        // events were delivered: null, a, a.
        assertNotSame(initial, forA);
        assertEquals(List.of("discarded0", "discarded0", "discarded0"), direct.log);
        assertSame(data, direct.data.get(2));
    }

    @Test
    public void drmSessionsConfigAndProvisioning() {
        FormatBuilder builder = new FormatBuilder();
        Format clear = new Format(builder);
        builder.drmData = new Object();
        Format drm = new Format(builder);
        DrmSessionProvider provider = new DrmSessionProvider();
        assertEquals(0, provider.getCryptoType(clear));
        assertEquals(1, provider.getCryptoType(drm));
        assertNull(provider.acquireSession(null, clear));
        // A DRM format without a usable scheme gets a FailedDrmSession rather than null. Its error
        // carries code 6001 and a CloudApiException cause.
        DrmSessionError unsupported = ((FailedDrmSession) provider.acquireSession(null, drm)).error;
        assertEquals(6001, unsupported.errorCode);
        assertTrue(unsupported.getCause() instanceof CloudApiException);

        Rec rec = new Rec();
        DrmEventDispatcher dispatcher = new DrmEventDispatcher(new CopyOnWriteArrayList(List.of(Pair.create(main, rec))), 1, null);
        ProvisionClient first = new ProvisionClient(dispatcher);
        ProvisionClient second = new ProvisionClient(dispatcher);
        MediaHolder provisioning = new MediaHolder(0, (byte) 0);
        // The holder built with (0, (byte) 0) keeps the set of waiting provisioning clients in
        // primary.
        Set waiting = (Set) provisioning.primary;
        waiting.add(first);
        waiting.add(second);
        Exception failure = new Exception();
        // cancelAll empties the set. The first client ends in state 1, and the second records
        // error 6002 wrapping the given failure. Each reports on the dispatcher's window 1.
        provisioning.cancelAll(failure, false);
        assertTrue(waiting.isEmpty());
        assertEquals(1, first.state);
        assertEquals(6002, second.error.errorCode);
        assertSame(failure, second.error.getCause());
        assertEquals(List.of("drmError1", "drmError1"), rec.log);

        DefaultDrmSessionManager manager = new DefaultDrmSessionManager();
        manager.prepareCallsCount = 1;
        manager.playbackLooper = Looper.getMainLooper();
        PreacquiredSessionReference reference = new PreacquiredSessionReference(manager, dispatcher);
        // The task runs on the calling thread. The live reference gets a ProvisionClient tied to
        // the dispatcher and stays registered with the manager.
        new RunnableTask(reference, drm, 5).run();
        assertSame(dispatcher, ((ProvisionClient) reference.session).eventDispatcher);
        PreacquiredSessionReference released = new PreacquiredSessionReference(manager, dispatcher);
        released.isReleased = true;
        new RunnableTask(released, drm, 5).run();
        // A reference already released gets no session and is left out of
        // preacquiredSessionReferences.
        assertNull(released.session);
        assertEquals(Set.of(reference), manager.preacquiredSessionReferences);

        DrmConfig config = new DrmConfig();
        assertTrue(config.sessionMode.isEmpty() && config.keyFactory.isEmpty());
        // The no-arg config starts both collections empty, while the int constructor leaves
        // keyFactory null.
        assertNull(new DrmConfig(0).keyFactory);
        MediaCodec.CryptoInfo info = new MediaCodec.CryptoInfo();
        MediaHolder patternHolder = new MediaHolder(info);
        assertSame(info, patternHolder.primary);
        // Wrapping a CryptoInfo keeps it as primary and pairs it with a new Pattern as secondary.
        assertTrue(patternHolder.secondary instanceof MediaCodec.CryptoInfo.Pattern);
    }
}

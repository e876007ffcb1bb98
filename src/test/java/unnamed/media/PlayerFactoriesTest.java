/*
 * Drives player, analytics, renderer, codec, factory and endpoint-selection code by building
 * objects, setting their fields, and then invoking RunnableTask or CallbackTask with an integer
 * task code on a target. Because run calls run() directly, each task finishes on the test thread
 * before the next assertion. The tests check several behaviours: playback updates are applied only
 * once pending acknowledgements reach zero, the analytics queue tracker follows the period queue,
 * listener events are routed, surfaces and audio tracks are released, and an unseekable
 * progressive stream is handled. They also check codec thread cleanup on a configure failure,
 * factory wiring, reflective extractor loading, weighted endpoint picking and map views.
 */
package unnamed.media;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.media.*;
import android.os.*;
import android.view.Surface;
import com.sydxky.oww.browser.MainActivity;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import unnamed.*;
import unnamed.ConditionVariable;

@RunWith(RobolectricTestRunner.class)
public class PlayerFactoriesTest {
    /**
     * Equals Long.MIN_VALUE + 1, the value the code under test reports when no start position or
     * duration is set.
     */
    static final long UNSET = -9223372036854775807L;

    /**
     * The task code selects what RunnableTask does with the target and argument.
     */
    static void run(Object target, Object arg, int task) {
        new RunnableTask(target, arg, task).run();
    }

    @Test
    public void playbackAndQueueUpdates() {
        var applied = new ArrayList<>();
        // Records the jump flag and start position of each update that actually gets applied.
        ExoPlayerImpl player = new ExoPlayerImpl() {
            @Override
            public void updatePlaybackInfo(PlaybackInfo i, int t, int p, boolean jump, int reason, long startUs, int m, boolean r) {
                super.updatePlaybackInfo(i, t, p, jump, reason, startUs, m, r);
                applied.add(asList(jump, startUs));
            }
        };
        var child = new Timeline();
        child.periods.put("b", 500L);
        var a = new PeriodId("a", 1L);
        player.playbackInfo = new PlaybackInfo(new Timeline(), a, 0, 0);
        // Two acknowledgements are pending, so the first update, which carries one, applies
        // nothing.
        player.pendingOperationAcks = 2;
        player.mediaSourceHolderSnapshots.add(new MediaSourceHolderSnapshot());
        var moved = new PlaybackInfo(new PlaylistTimeline(child), new PeriodId("b", 2L), 1000, 1000);
        PlaybackInfoUpdate update = new PlaybackInfoUpdate(moved), last = new PlaybackInfoUpdate(moved);
        update.operationAcks = last.operationAcks = 1;
        update.positionDiscontinuity = true;
        run(player, update, 7);
        assertTrue(applied.isEmpty());
        // The second ack brings the count to zero and applies the update. The jump flag from the
        // first update is kept, and the start is the child period's 500 plus position 1000, giving
        // 1500.
        run(player, last, 7);
        assertEquals(asList(true, 1500L), applied.get(0));
        // With an empty timeline there is no start position (UNSET) and no jump, and the masking
        // window index resets to -1.
        run(player, new PlaybackInfoUpdate(new PlaybackInfo(new Timeline(), moved.periodId, 0, 0)), 7);
        assertEquals(asList(false, UNSET), applied.get(1));
        assertEquals(-1, player.maskingWindowIndex);

        var analytics = new DefaultAnalyticsCollector();
        analytics.player = player;
        var queue = new Builder();
        queue.add(a).add(moved.periodId);
        // With queue [a, b] and b as the reading period, the tracker takes a as playing, b as
        // reading and current (the player's period), and stores the player's timeline for a.
        new CallbackTask(new MediaPeriodQueue(analytics), queue, moved.periodId, 7).run();
        var tracker = analytics.mediaPeriodQueueTracker;
        assertEquals(asList(asList(a, moved.periodId), a, moved.periodId, moved.periodId, player.playbackInfo.timeline), asList(tracker.mediaPeriodQueue, tracker.playingMediaPeriod, tracker.readingMediaPeriod, tracker.currentPlayerMediaPeriod, tracker.mediaPeriodTimelines.get(a)));
        // An empty queue clears the tracker's list but leaves the reading period at b.
        new CallbackTask(new MediaPeriodQueue(analytics), new Builder(), a, 7).run();
        assertEquals(asList(0, moved.periodId), asList(tracker.mediaPeriodQueue.size(), tracker.readingMediaPeriod));
    }

    @Test
    public void rendererAudioSeekCallbacks() {
        var player = new ExoPlayerImpl();
        player.analyticsCollector = new DefaultAnalyticsCollector();
        player.analyticsCollector.mediaPeriodQueueTracker.playingMediaPeriod = new PeriodId("p", 0L);
        var seen = new ArrayList<>();
        player.analyticsCollector.listeners.listeners.add((flag, event) -> seen.addAll(asList(flag, event)));
        // This listener records the player's videoSize at the time of each event, not the event
        // itself, so the last entry shows whether the size was stored before listeners ran.
        player.listeners.listeners.add((flag, event) -> seen.addAll(asList(flag, player.videoSize)));
        var renderer = new RendererEventDispatcher(new ComponentListener(player));
        var size = new VideoSize();
        // Two decoder-counter tasks report 1013 and 1020 to analytics. The video-size task then
        // leaves size recorded after code 25.
        run(renderer, new DecoderCounters(), 0);
        run(renderer, new DecoderCounters(), 16);
        run(renderer, size, 15);
        assertEquals(asList(1013, 1020, 25, size), asList(seen.get(0), seen.get(2), seen.get(4), seen.get(5)));

        var view = new SphericalGLSurfaceView();
        view.videoSurfaceListeners.add(new ComponentListener(player));
        var old = view.surface = new Surface(view.surfaceTexture = new SurfaceTexture(0));
        // A new SurfaceTexture replaces the view's surface and hands it to the player, and the old
        // surface is released, so it is no longer valid.
        run(view, new SurfaceTexture(1), 14);
        assertEquals(asList(view.surface, false), asList(player.videoOutput, old.isValid()));

        var executor = DecoderFactory.releaseExecutor = Executors.newSingleThreadExecutor();
        // Two releases are counted as pending on a shared executor. The first opens its condition
        // and uninitialises the track but leaves the executor running; the second shuts the
        // executor down.
        DecoderFactory.pendingReleaseCount = 2;
        var track = new AudioTrack.Builder().setBufferSizeInBytes(4096).build();
        var released = new ConditionVariable();
        run(track, released, 4);
        assertEquals(asList(true, AudioTrack.STATE_UNINITIALIZED, false), asList(released.isOpen, track.getState(), executor.isShutdown()));
        run(track, new ConditionVariable(), 4);
        assertTrue(executor.isShutdown());

        var period = new ProgressiveMediaPeriod();
        var refreshed = new ArrayList<>();
        period.listener = (durationUs, seekable, live) -> refreshed.addAll(asList(durationUs, seekable, live));
        var unknown = new SeekMap.Unseekable(UNSET);
        // A seek map that cannot seek and has an unset duration is reported to the listener as not
        // seekable and live, and the period stores it and becomes prepared.
        run(period, unknown, 13);
        assertEquals(asList(UNSET, false, true), refreshed);
        assertEquals(asList(unknown, 7, true), asList(period.seekMap, period.dataType, period.prepared));
    }

    static CodecInfo codec(String name) {
        // A 64x64 AVC format under the given codec name, enough for the factory to create and
        // configure a codec.
        return new CodecInfo(new CodecInfo.Descriptor(name), MediaFormat.createVideoFormat("video/avc", 64, 64), null, null);
    }

    @Test
    public void codecReleasedOnFailure() throws Exception {
        var factory = new MediaHolder(2);
        // A working codec is created and released first, showing the normal path succeeds before
        // the failing one is tried.
        factory.createCodec(codec("c.avc")).release();
        ShadowMediaCodec.addDecoder("c.bad", new ShadowMediaCodec.CodecConfig(9, 9, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
                throw new IllegalStateException();
            }
        }));
        // Configure throws, and the factory passes the exception on. The loop then expects every
        // thread named with the ExoPlayer:MediaCodec prefix to end within two seconds, so the
        // failed codec's threads are not left running.
        assertThrows(IllegalStateException.class, () -> factory.createCodec(codec("c.bad")));
        for (var thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ExoPlayer:MediaCodec")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    public static final class Ext implements Extractor {
        /**
         * The Integer constructor is what the loader below looks up, so that createExtractor(7)
         * can build the extractor reflectively with flags.
         */
        public Ext(Integer flags) {
        }
    }

    @Test
    public void factories() {
        var activity = Robolectric.buildActivity(MainActivity.class).get();
        var upstream = new DataSource() {};
        // The factory wraps the supplied upstream source and uses the activity's application
        // context.
        var sources = new MediaHolder(activity, (DataSourceFactory) () -> upstream);
        var source = (DefaultDataSource) sources.createDataSource();
        assertEquals(asList(upstream, activity.getApplicationContext()), asList(source.baseDataSource, source.context));
        // Kinds 0 to 2 each construct Holder around the same factory instance.
        for (int kind = 0; kind < 3; kind++) {
            assertSame(sources, ((Holder) new ValueSupplier(Holder.class, sources, kind).get()).source);
        }
        var extractors = new ExtractorsFactory() {};
        var progressive = (ProgressiveMediaSourceFactory) new ValueSupplier(new DelegateFactoryLoader(extractors), sources, 3).get();
        assertEquals(asList(sources, extractors), asList(progressive.dataSourceFactory, progressive.extractorsFactory));

        ComponentListener video = new ComponentListener(null), audio = new ComponentListener(null), text = new ComponentListener(null);
        // Renderers come back in the order video, audio, text, metadata, placeholder, and the text
        // listener is passed for both text and metadata.
        var r = new MediaHolder(activity, 0).createRenderers(new Handler(Looper.getMainLooper()), video, audio, text, text);
        assertEquals(asList(video, audio, text), asList(((VideoRenderer) r[0]).listener, ((AudioRenderer) r[1]).listener, ((TextRenderer) r[2]).output));
        assertTrue(r[3] instanceof MetadataRenderer && r[4] instanceof PlaceholderRenderer);

        SampleQueue[] queues = {new SampleQueue(), new SampleQueue()};
        var outputs = new MediaHolder(new int[] {1, 2}, queues, 0);
        // Track ids 1 and 2 map to the two queues, and an unknown id gets an empty output instead
        // of null.
        assertSame(queues[1], outputs.getTrackOutput(2));
        assertTrue(outputs.getTrackOutput(3) instanceof EmptyTrackOutput);

        assertTrue(new MediaHolder((ExtractorLoader) () -> Ext.class.getConstructor(Integer.class)).createExtractor(7) instanceof Ext);
        int[] loads = {0};
        // The class name changes on every load, so a second lookup would be counted. The count of
        // 1 shows the missing-class failure is remembered, and createExtractor returns null both
        // times.
        var missing = new MediaHolder((ExtractorLoader) () -> Class.forName("absent.Ext" + loads[0]++).getConstructor());
        assertNull(missing.createExtractor());
        assertNull(missing.createExtractor());
        assertEquals(1, loads[0]);
    }

    static ServiceEndpoint url(String location, int priority, int weight) {
        return new ServiceEndpoint(location, priority, weight);
    }

    @Test
    public void baseUrlExclusion() {
        var list = new AuthSessionManager();
        ServiceEndpoint a = url("a", 1, 1), b = url("b", 1, 0), c = url("c", 2, 1), d = url("d", 3, 1);
        ((HashMap) list.primaryStore).put("a", SystemClock.elapsedRealtime() + 1000);
        ((HashMap) list.secondaryStore).put(3, SystemClock.elapsedRealtime());
        // "a" is excluded because its entry lies 1000 ms ahead. The priority-3 entry stamped with
        // the current time already counts as expired, so "d" stays available.
        assertEquals(asList(b, c, d), list.filterAvailable(asList(a, b, c, d)));
        // Endpoint "a" is excluded, so "b" is the only priority-1 endpoint left and wins despite
        // its weight of 0 and its place in the list.
        assertSame(b, list.pickWeightedTrack(asList(d, c, b, a)));
        ServiceEndpoint m = url("m", 1, 1), y = url("y", 1, 1);
        // Among priority-1 endpoints, the one with weight 1 beats the one with weight 0 whatever
        // the order.
        assertSame(m, list.pickWeightedTrack(asList(c, url("n", 1, 0), m)));
        assertSame(y, list.pickWeightedTrack(asList(c, y, url("x", 1, 0))));
        ServiceEndpoint p = url("p", 1, 1), q = url("q", 1, 1), picked = list.pickWeightedTrack(asList(p, q));
        // With equal weights, the pick does not change with list order or across repeated calls.
        for (int i = 0; i < 20; i++) {
            assertSame(picked, list.pickWeightedTrack(asList(q, p)));
        }

        var map = new ArrayMapBase();
        // Keys and values alternate in the backing array, so size 2 covers two pairs.
        map.array = new Object[] {"k1", 1, "k2", 2};
        map.size = 2;
        var views = new AuthSessionManager(map);
        assertArrayEquals(new Integer[] {1, 2}, views.toArray(1, new Integer[0]));
        // Clearing slot 0 removes the first pair and moves "k2" into slot 0.
        views.clearSlot(0);
        assertEquals(asList(1, "k2"), asList(map.size, views.getTableValue(0, 0)));
        // A null element in the other set yields false instead of escaping from the TreeSet
        // comparison.
        assertFalse(AuthSessionManager.setEquals(new TreeSet<>(asList("a")), Collections.singleton(null)));
    }
}

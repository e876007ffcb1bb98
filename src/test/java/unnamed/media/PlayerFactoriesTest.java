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
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerFactoriesTest {
    static final long UNSET = -9223372036854775807L;

    static void run(Object target, Object arg, int task) {
        new RunnableTask(target, arg, task).run();
    }

    @Test
    public void playbackInfoUpdateWaitsForAcksThenMasksAndShiftsTheDiscontinuity() {
        List<Object> applied = new ArrayList<>();
        ud player = new ud() {
            @Override
            public void J(cs info, int t, int p, boolean discontinuity, int reason, long startUs, int m, boolean r) {
                super.J(info, t, p, discontinuity, reason, startUs, m, r);
                applied.add(asList(discontinuity, reason, startUs));
            }
        };
        az first = new az(), child = new az();
        first.periods.put("a", 0L);
        child.periods.put("b", 500L);
        player.g0 = new cs(first, new PeriodId("a", 1L), 0, 0);
        player.G = 2;
        player.o.add(new td());
        cs moved = new cs(new ys(child), new PeriodId("b", 2L), 1000, 1000);
        xd update = new xd(moved), last = new xd(moved);
        update.c = last.c = 1;
        update.d = true;
        update.e = 4;
        run(player, update, 7);
        assertTrue(applied.isEmpty());
        run(player, last, 7);
        assertEquals(asList(true, 4, 1500L), applied.get(0));
        assertSame(child, ((td) player.o.get(0)).b);
        player.i0 = 900;
        run(player, new xd(new cs(new az(), moved.b, 0, 0)), 7);
        assertEquals(asList(false, 4, UNSET), applied.get(1));
        assertEquals(asList(-1, 0L), asList(player.h0, player.i0));
    }

    @Test
    public void rendererCallbacksReachAnalyticsAndThePlayer() {
        ud player = new ud();
        player.r = new u8();
        PeriodId playing = new PeriodId("p", 0L);
        player.r.h.e = playing;
        List<Object> seen = new ArrayList<>();
        player.r.listeners.listeners.add((flag, event) -> seen.addAll(asList(flag, event)));
        player.l.listeners.add((flag, event) -> seen.addAll(asList(flag, player.e0)));
        i2 dispatcher = new i2(new rd(player));
        i8 counters = new i8();
        g10 size = new g10();
        run(dispatcher, counters, 0);
        run(dispatcher, counters, 16);
        run(dispatcher, size, 15);
        assertEquals(asList(1013, 1020, 25, size), asList(seen.get(0), seen.get(2), seen.get(4), seen.get(5)));
        assertSame(playing, ((f0) player.r.eventTimes.get(1013)).periodId);
        assertSame(counters, ((k5) seen.get(3)).counters);

        vw view = new vw();
        view.a.add(new rd(player));
        Surface old = view.h = new Surface(view.g = new SurfaceTexture(0));
        SurfaceTexture texture = new SurfaceTexture(1);
        run(view, texture, 14);
        assertSame(texture, view.g);
        assertSame(view.h, player.videoOutput);
        assertFalse(old.isValid());
    }

    static AudioTrack track() {
        return new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
    }

    @Test
    public void audioTracksReleasedAndSeekMapApplied() {
        ExecutorService executor = d9.h0 = Executors.newSingleThreadExecutor();
        d9.i0 = 2;
        AudioTrack track = track();
        b7 released = new b7();
        run(track, released, 4);
        assertTrue(released.a);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertFalse(executor.isShutdown());
        run(track(), new b7(), 4);
        assertTrue(executor.isShutdown());
        assertNull(d9.h0);

        kt period = new kt();
        List<Object> refreshed = new ArrayList<>();
        period.k = (durationUs, seekable, live) -> refreshed.addAll(asList(durationUs, seekable, live));
        fv unknown = new l3(UNSET);
        run(period, unknown, 13);
        assertSame(unknown, period.C);
        assertEquals(asList(UNSET, false, true), refreshed);
        assertEquals(7, period.F);
        assertTrue(period.z);
    }

    @Test
    public void queueUpdateMovesTheTrackedPeriods() {
        u8 analytics = new u8();
        ud player = new ud();
        analytics.k = player;
        PeriodId a = new PeriodId("a", 1L), b = new PeriodId("b", 2L);
        player.g0 = new cs(new az(), b, 0, 0);
        Builder queue = new Builder();
        queue.add(a).add(b);
        new CallbackTask(new zo(analytics), queue, b, 7).run();
        t8 tracker = analytics.h;
        assertEquals(asList(a, b), tracker.b);
        assertEquals(asList(a, b, b), asList(tracker.e, tracker.f, tracker.d));
        assertSame(player.g0.a, tracker.c.get(a));
        new CallbackTask(new zo(analytics), new Builder(), a, 7).run();
        assertTrue(tracker.b.isEmpty());
        assertSame(b, tracker.f);
    }

    @Test
    public void codecRunsOnItsThreadsAndAFailedOneIsReleased() throws Exception {
        MediaHolder factory = new MediaHolder(2);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 64);
        CodecWrapper codec = factory.createCodec(new CodecInfo(new CodecInfo.Descriptor("c.avc"), format, null, null));
        assertEquals("ExoPlayer:MediaCodecAsyncAdapter:Video", codec.callbackThread.getName());
        assertTrue(codec.callbackThread.isAlive() && codec.queueingThread.isAlive());
        codec.release();
        ShadowMediaCodec.addDecoder("c.bad", new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
                throw new IllegalStateException();
            }
        }));
        assertThrows(IllegalStateException.class, () -> factory.createCodec(new CodecInfo(new CodecInfo.Descriptor("c.bad"), format, null, null)));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ExoPlayer:MediaCodec")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    public static final class Ext implements Extractor {
        public final Object arg;

        public Ext(Object arg) {
            this.arg = arg;
        }

        public Ext(b8 source) {
            this((Object) source);
        }
    }

    @Test
    public void factoriesMakeSourcesRenderersOutputsAndExtractors() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        DataSource upstream = new DataSource() {};
        MediaHolder sources = new MediaHolder(activity, (DataSourceProvider) () -> upstream);
        DefaultDataSource source = (DefaultDataSource) sources.createDataSource();
        assertSame(upstream, source.baseDataSource);
        assertSame(activity.getApplicationContext(), source.context);
        for (int kind = 0; kind < 3; kind++) {
            assertSame(sources, ((Ext) new ValueSupplier(Ext.class, sources, kind).get()).arg);
        }
        w9 extractors = new w9() {};
        mt progressive = (mt) new ValueSupplier(new ja(extractors), sources, 3).get();
        assertEquals(asList(sources, extractors), asList(progressive.dataSourceFactory, progressive.extractorsFactory));

        RenderEventListener[] l = {new rd(null), new rd(null), new rd(null), new rd(null)};
        Renderer[] r = new MediaHolder(activity, 0).createRenderers(new Handler(Looper.getMainLooper()), l[0], l[1], l[2], l[3]);
        AudioRenderer audio = (AudioRenderer) r[1];
        assertSame(l[0], ((VideoRenderer) r[0]).listener);
        assertSame(l[1], audio.listener);
        assertEquals(0, audio.audioSink.audioProcessorChain.entries.length);
        assertSame(l[2], ((TextRenderer) r[2]).output);
        assertSame(l[3], ((MetadataRenderer) r[3]).output);
        assertTrue(r[4] instanceof PlaceholderRenderer);

        SampleQueue videoQueue = new SampleQueue();
        MediaHolder outputs = new MediaHolder(new int[] {1, 2}, new SampleQueue[] {new SampleQueue(), videoQueue}, 0);
        assertSame(videoQueue, outputs.getTrackOutput(2));
        assertTrue(outputs.getTrackOutput(3) instanceof EmptyTrackOutput);

        assertEquals(7, ((Ext) new MediaHolder((ExtractorLoader) () -> Ext.class.getConstructor(Object.class)).createExtractor(7)).arg);
        int[] loads = {0};
        MediaHolder missing = new MediaHolder((ExtractorLoader) () -> Class.forName("absent.Ext" + loads[0]++).getConstructor());
        assertNull(missing.createExtractor());
        assertNull(missing.createExtractor());
        assertEquals(1, loads[0]);
    }

    static ServiceEndpoint url(String location, int priority, int weight) {
        return new ServiceEndpoint(location, priority, weight);
    }

    @Test
    public void baseUrlsExcludedExpiredAndPickedByWeightOnce() {
        AuthSessionManager list = new AuthSessionManager();
        ServiceEndpoint a = url("a", 1, 1), b = url("b", 1, 0), c = url("c", 2, 1), d = url("d", 3, 1);
        ((HashMap) list.primaryStore).put("a", SystemClock.elapsedRealtime() + 1000);
        ((HashMap) list.secondaryStore).put(3, SystemClock.elapsedRealtime());
        assertEquals(asList(b, c, d), list.filterAvailable(asList(a, b, c, d)));
        assertTrue(((HashMap) list.secondaryStore).isEmpty());
        assertSame(b, list.pickWeightedTrack(asList(d, c, b, a)));
        assertNull(list.pickWeightedTrack(asList(a)));
        ServiceEndpoint m = url("m", 1, 1), y = url("y", 1, 1);
        assertSame(m, list.pickWeightedTrack(asList(c, url("n", 1, 0), m)));
        assertSame(y, list.pickWeightedTrack(asList(c, y, url("x", 1, 0))));
        ServiceEndpoint p = url("p", 1, 1), q = url("q", 1, 1), picked = list.pickWeightedTrack(asList(p, q));
        for (int i = 0; i < 20; i++) {
            assertSame(picked, list.pickWeightedTrack(asList(q, p)));
        }

        ArrayMapBase map = new ArrayMapBase();
        map.array = new Object[] {"k1", 1, "k2", 2};
        map.size = 2;
        AuthSessionManager views = new AuthSessionManager(map);
        assertArrayEquals(new Integer[] {1, 2}, views.toArray(1, new Integer[0]));
        assertArrayEquals(new Object[] {"k1", "k2", null}, views.toArray(0, new Object[3]));
        views.clearSlot(0);
        assertEquals(asList(1, "k2"), asList(map.size, views.getTableValue(0, 0)));
        assertTrue(AuthSessionManager.setEquals(new HashSet<>(asList(1, 2)), new TreeSet<>(asList(2, 1))));
        assertFalse(AuthSessionManager.setEquals(new TreeSet<>(asList("a")), Collections.singleton(null)));

        AuthSessionManager tracks = new AuthSessionManager(new TrackGroupList(new TrackGroup("a"), new TrackGroup("b")), new boolean[2]);
        assertEquals(2, ((boolean[]) tracks.helper).length);
    }
}

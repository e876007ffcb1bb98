/*
 * Exercises HLS-side media code under Robolectric by setting fields on real objects and calling
 * them directly, with no player running. It covers a sample stream that reads across chunk
 * boundaries, stream-key filtering of multivariant playlists, track group lists, period ids and
 * chunk indices, audio track scoring, caption row formatting with subtitle cue lookup, and parcel
 * or byte serialization of metadata. Shared helpers build 48 kHz audio formats, track candidates,
 * chunks that always report loaded, and one-sample writes into a SampleQueue. Each test needs its
 * fields assigned before the first call that reads them, because nothing else initialises them.
 */
package unnamed.media;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.net.Uri;
import android.os.*;
import android.text.SpannableString;
import android.text.style.*;
import android.util.Pair;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class HlsTest {
    /**
     * Raw immutable empty list, used both as an expected value and as an empty constructor
     * argument, so code given it must not add to it.
     */
    static final List none = Collections.emptyList();

    /**
     * Every format is AAC-LATM at 48 kHz. Passing -1 for channels or bitrate gives the
     * unknown-value track that later ranks below a 2-channel one.
     */
    static Format fmt(String id, String lang, int channels, int bitrate) {
        FormatBuilder b = new FormatBuilder();
        b.id = id;
        b.sampleMimeType = "audio/mp4a-latm";
        b.language = lang;
        b.channelCount = channels;
        b.sampleRate = 48000;
        b.bitrate = bitrate;
        return new Format(b);
    }

    /**
     * Only the group, the track index, the parameters and the support level vary; the other
     * arguments are fixed to 0, false and a predicate that accepts every format.
     */
    static TrackCandidate cand(TrackGroup g, int i, TrackSelectionParameters p, int support) {
        return new TrackCandidate(0, g, i, p, support, false, f -> true);
    }

    /**
     * Only the format and the chunk index are set. Because isLoadCompleted is always true, the
     * wrapper treats the chunk as fully loaded.
     */
    static final class TestChunk extends BaseMediaChunk {
        TestChunk(Format f, long index) {
            super(null, null, f, 0, null, 0, 0, 0, 0, index);
        }
        @Override
        public boolean isLoadCompleted() {
            return true;
        }
    }

    /**
     * Takes the first span of the type anywhere in the row. If the row has no such span, the [0]
     * index throws.
     */
    static int start(SpannableString row, Class type) {
        return row.getSpanStart(row.getSpans(0, row.length(), type)[0]);
    }

    /**
     * Characters go in one at a time, so a newline reaches the formatter's own row-ending path
     * instead of being split here.
     */
    static void type(TextFormatter t, String text) {
        for (char ch : text.toCharArray()) t.append(ch);
    }

    /**
     * Only the last byte, (byte) timeUs, forms the sample: size 1 at offset 0 counts back from the
     * end of the written data, so the leading 7 is never read. For example, time 20 reads back as
     * {20}. The sourceId tells the stream which chunk owns the sample.
     */
    static void sample(SampleQueue q, int sourceId, long timeUs) {
        ByteBuf b = new ByteBuf();
        b.reset(new byte[] {7, (byte) timeUs}, 2);
        q.sourceId = sourceId;
        q.write(2, b);
        q.sampleMetadata(timeUs, 1, 1, 0, null);
    }

    @Test
    public void hlsSampleStream() {
        List<Format> events = new ArrayList<>();
        // Records the track format of every event in arrival order, so the final check can see one
        // format change per chunk.
        MediaSourceEventListener l = (w, p, d) -> events.add(((MediaLoadInfo) d).trackFormat);
        CopyOnWriteArrayList ls = new CopyOnWriteArrayList(asList(Pair.create(new Handler(Looper.getMainLooper()), l)));
        SampleStreamWrapper w = new SampleStreamWrapper(1, new MediaEventDispatcher(ls, 0, new PeriodId("p")));
        Format m1 = fmt("m", "de", 2, 64000), m2 = fmt("m2", "de", 2, 96000);
        TrackGroup optional = new TrackGroup("1", fmt("t", null, -1, -1));
        // Group 0 maps to the single queue. Group 1 is optional with no queue. Group 2 has no
        // queue and is not optional, which is what makes the bad stream fail.
        w.trackGroups = asList(new TrackGroup("0", m1), optional, new TrackGroup("2", fmt("v", null, -1, -1)));
        w.optionalTrackGroups = Collections.singleton(optional);
        w.trackGroupToSampleQueueIndex = new int[] {0, -1, -1};
        SampleQueue q = new SampleQueue();
        w.sampleQueues = new SampleQueue[] {q};
        w.sampleQueuesEnabledStates = new boolean[1];
        w.primarySampleQueueIndex = 0;
        // Set directly because no preparation or loading runs in this test.
        w.prepared = true;
        TrackSampleStream main = new TrackSampleStream(w, 0), opt = new TrackSampleStream(w, 1), bad = new TrackSampleStream(w, 2);
        main.bind();
        opt.bind();
        bad.bind();
        MediaHolder holder = new MediaHolder(0, 'f');
        InputBuffer buf = new InputBuffer();
        // An optional group with no queue reads at once as a buffer with flag 4 and result -4, the
        // same code that a real sample read returns later.
        assertEquals(-4, opt.readData(holder, buf, 0));
        assertEquals(4, buf.flags);
        // The error message carries the failing group's format, which fmt always gives the mp4a
        // mime type.
        assertTrue(assertThrows(SampleQueueBindingException.class, bad::maybeThrowError).getMessage().contains("mp4a"));
        TestChunk a = new TestChunk(m1, 0), c = new TestChunk(m2, 1);
        a.published = true;
        // Chunk c starts at sample 2 because the two samples at times 0 and 10 carry a's uid and
        // come first.
        c.firstSampleIndices = new int[] {2};
        w.mediaChunks.addAll(asList(a, c));
        // The queue's own format "s" has no language and an unset bitrate. The read below still
        // reports m1's id, language and bitrate, so those fields come from the chunk's format.
        q.format(fmt("s", null, 2, -1));
        for (int t = 0; t < 40; t += 10) sample(q, t < 20 ? a.uid : c.uid, t);
        // The first read returns a format (-5) instead of a sample.
        assertEquals(-5, main.readData(holder, buf, 0));
        Format f = holder.format;
        assertEquals("m de 64000", f.id + " " + f.language + " " + f.bitrate);
        // Keyframe 30 is in the unpublished chunk.
        assertEquals(2, main.skipData(35));
        // After skipping a's two samples, the unpublished chunk c blocks reading (-3), and chunk a
        // is dropped from mediaChunks.
        assertEquals(-3, main.readData(holder, buf, 0));
        assertEquals(asList(c), w.mediaChunks);
        c.published = true;
        // Publishing c releases the sample at time 20, whose data byte is 20.
        assertEquals(-4, main.readData(holder, buf, 0));
        assertArrayEquals(new byte[] {20}, buf.data);
        assertEquals(asList(m1, m2), events);
    }

    @Test
    public void multivariantPlaylist() throws Exception {
        Uri v0 = Uri.parse("v0"), v1 = Uri.parse("v1"), a0 = Uri.parse("a0"), s0 = Uri.parse("s0");
        // The variants repeat v0, and the audio rendition repeats v1. The URL list keeps each URI
        // once in first-seen order: v0, v1, a0, s0.
        PlaylistInfo pl = new PlaylistInfo("", none, asList(new Variant(v0), new Variant(v1), new Variant(v0)), none,
                asList(new Rendition(a0), new Rendition(v1)), asList(new Rendition(s0)), none, null, null, false, new HashMap(), none);
        assertEquals(asList(v0, v1, a0, s0), pl.mediaPlaylistUrls);
        // Keys pick variant 1 twice, audio 0 once, and subtitle 5, which does not exist. The
        // result keeps only variant 1 and URLs v1 and a0, so the duplicate and the out-of-range
        // key add nothing.
        List keys = asList(new StreamKey(0, 1), new StreamKey(0, 1), new StreamKey(1, 0), new StreamKey(2, 5));
        ManifestLoader parser = (uri, ctx) -> pl;
        PlaylistInfo got = (PlaylistInfo) new MediaHolder(parser, keys, 9).parseManifest(v0, null);
        assertEquals(asList(pl.variants.get(1)), got.variants);
        assertEquals(asList(v1, a0), got.mediaPlaylistUrls);
        // With no keys, the parsed manifest comes back as the same instance, not a copy.
        assertSame(pl, new MediaHolder(parser, none, 9).parseManifest(v0, null));
        MediaFactory factory = new MediaFactory() {
            public ManifestLoader createChildFactory(PlaylistInfo p, RequestContext r) {
                return parser;
            }

            public ManifestLoader cloneFactory() {
                return parser;
            }
        };
        // Both the child factory and the cloned factory still apply the keys: one audio rendition
        // and one variant survive.
        MediaHolder filtering = new MediaHolder(factory, keys, 9);
        assertEquals(1, ((PlaylistInfo) filtering.createChildFactory(pl, null).parseManifest(v0, null)).audios.size());
        assertEquals(1, ((PlaylistInfo) filtering.cloneFactory().parseManifest(v0, null)).variants.size());
        // Copying the empty playlist with keys that point at nothing gives empty lists instead of
        // failing.
        PlaylistInfo empty = (PlaylistInfo) PlaylistInfo.EMPTY.copy(keys);
        assertTrue(empty.mediaPlaylistUrls.isEmpty() && empty.variants.isEmpty());
    }

    @Test
    public void trackGroupsPeriodsAndChunks() {
        Format x = fmt("x", null, 2, 1);
        TrackGroup a = new TrackGroup("a", x), b = new TrackGroup("b", x);
        TrackGroupList list = new TrackGroupList(a, b), copy = new TrackGroupList(a, b);
        // Equality and hash depend on the groups and their order, so the reversed list is unequal.
        assertTrue(copy.equals(list) && copy.hashCode() == list.hashCode());
        assertNotEquals(new TrackGroupList(b, a), list);
        assertEquals(1, list.indexOfGroup(b));
        assertEquals(-1, list.indexOfGroup(new TrackGroup("c")));
        // A repeated group does not stop construction; it only writes one log entry under the
        // TrackGroupArray tag.
        new TrackGroupList(a, b, a);
        assertEquals(1, ShadowLog.getLogsForTag("TrackGroupArray").size());
        PeriodId id = new PeriodId("p", 1, 2, 7L, 3);
        // With an unchanged uid, withPeriodUid still returns a new object, equal to the old one.
        // With a new uid, the other four fields carry over.
        PeriodId same = id.withPeriodUid("p");
        assertTrue(same != id && same.equals(id));
        assertEquals(new PeriodId("q", 1, 2, 7L, 3), id.withPeriodUid("q"));
        // The next index is the chunk index plus one (5 gives 6), while an unset index of -1 stays
        // -1.
        assertEquals(6, new TestChunk(x, 5).getNextChunkIndex());
        TestChunk chunk = new TestChunk(x, -1);
        assertEquals(-1, chunk.getNextChunkIndex());
        // The lookup throws until firstSampleIndices is set, then returns the entry for the given
        // track: {4, 9} at 1 gives 9.
        assertThrows(IllegalStateException.class, () -> chunk.getFirstSampleIndex(0));
        chunk.firstSampleIndices = new int[] {4, 9};
        assertEquals(9, chunk.getFirstSampleIndex(1));
    }

    @Test
    public void audioTrackSelection() {
        TrackGroup g = new TrackGroup("g", fmt("de", "de", 2, 128000), fmt("en", "en", 6, 256000), fmt("u", "de", -1, -1));
        TrackSelectionParameters p = new TrackSelectionParameters();
        // The preferred tag has a region the formats lack, yet a bare "de" still scores 3.
        p.preferredLanguages = StringList.copyOf(new Object[] {"de-AT"});
        TrackCandidate cDe = cand(g, 0, p, 4), cEn = cand(g, 1, p, 4), cU = cand(g, 2, p, 4);
        assertEquals(3, cDe.preferredLanguageScore);
        assertEquals(3, cEn.localeLanguageScore); // en-US
        // The German stereo track wins over the English 6-channel track through the
        // preferred-language score, and over "u" through its known channel count.
        assertSame(cDe, Collections.max(asList(cEn, cU, cDe)));
        // -1 channels rank below 2.
        assertTrue(cU.compareTo(cDe) < 0);
        // The unknown-channel, unknown-bitrate track is still eligible, but one level lower.
        assertEquals(2, cDe.getSelectionEligibility());
        assertEquals(1, cU.getSelectionEligibility());
        // Adaptation fails across different languages and channel counts, and the -1 track is not
        // compatible even with itself. A fresh candidate for the same track is compatible.
        assertFalse(cDe.isCompatibleForAdaptation(cEn));
        assertFalse(cU.isCompatibleForAdaptation(cU));
        assertTrue(cDe.isCompatibleForAdaptation(cand(g, 0, p, 4)));
        // The case of a tag changes no score or rank under the en-US locale.
        TrackGroup en = new TrackGroup("e", fmt("a", "en-US", 2, 1), fmt("b", "EN", 2, 1), fmt("c", "en-us", 2, 1));
        assertEquals(4, cand(en, 0, p, 4).localeLanguageScore);
        assertEquals(3, cand(en, 1, p, 4).localeLanguageScore);
        assertEquals(0, cand(en, 0, p, 4).compareTo(cand(en, 2, p, 4)));
        // A 100000 cap rejects the 128000 track, while the -1 bitrate counts as within it.
        p.maxBitrate = 100000;
        assertFalse(cand(g, 0, p, 4).isWithinConstraints);
        assertTrue(cand(g, 2, p, 4).isWithinConstraints);
        // Once constraints may not be exceeded, the out-of-limit track drops to eligibility 0.
        p.exceedConstraints = false;
        assertEquals(0, cand(g, 0, p, 4).getSelectionEligibility());
    }

    @Test
    public void captionsAndSubtitles() {
        TextFormatter t = new TextFormatter();
        type(t, "a");
        // Style and underline begin at offset 1 ("b"), and the colour set before "c" begins at
        // offset 2; the assertions below check these starts.
        t.setFormatting(true, true);
        type(t, "b");
        t.setColors(TextFormatter.argb(3, 0, 0, 0), TextFormatter.COLOR_SOLID_BLACK);
        // The newline closes row "abc", and the style still active carries into row "d" from
        // offset 0.
        type(t, "c\nd\n");
        SpannableString row = (SpannableString) t.rows.get(0), next = (SpannableString) t.rows.get(1);
        assertEquals("abc", row.toString());
        assertEquals("112", "" + start(row, StyleSpan.class) + start(row, UnderlineSpan.class) + start(row, ForegroundColorSpan.class));
        assertEquals(0xFFFF0000, row.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0, start(next, StyleSpan.class));
        // The same colour again keeps its range; the default colour ends it.
        type(t, "f");
        t.setColors(TextFormatter.argb(3, 0, 0, 0), TextFormatter.COLOR_SOLID_BLACK);
        type(t, "g");
        t.setColors(TextFormatter.DEFAULT_COLOR, TextFormatter.COLOR_SOLID_BLACK);
        type(t, "h\n");
        SpannableString fgh = (SpannableString) t.rows.get(2);
        assertEquals("0 2", start(fgh, ForegroundColorSpan.class) + " " + fgh.getSpanEnd(fgh.getSpans(0, 3, ForegroundColorSpan.class)[0]));
        assertEquals(1, fgh.getSpans(0, 3, ForegroundColorSpan.class).length);
        // With roll-up on and maxRows 2, the new row "e" leaves it as the only row kept.
        t.maxRows = 2;
        type(t, "e\n");
        assertEquals("[e]", t.rows.toString());
        // With roll-up off, sixteen newlines stop at 14 rows whatever maxRows is.
        t.rollUp = false;
        type(t, "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
        assertEquals(14, t.rows.size());
        t.reset();
        assertTrue(t.rows.isEmpty());
        Cue c1 = new Cue("one"), c2 = new Cue("two");
        // Cue lists per event start at 10, 20 and 20, and the last list is empty, so cues from 20
        // onward are empty.
        MediaHolder ssa = new MediaHolder(new ArrayList<>(asList(asList(c1), asList(c2), asList())),
                new ArrayList<>(asList(10L, 20L, 20L)), 16);
        // The index is that of the first time strictly after the query: 5 gives 0, while 20 has no
        // later time and gives -1.
        assertEquals(0, ssa.getIndexForTimeUs(5));
        assertEquals(-1, ssa.getIndexForTimeUs(20));
        assertEquals(none, ssa.getCuesAtTimeUs(5));
        assertEquals(asList(c1), ssa.getCuesAtTimeUs(15));
        // Here, too, the search is strictly after: time 10 gives index 1. Cue.EMPTY at 20 ends c1,
        // so 19 shows c1 and 25 shows nothing.
        MediaHolder srt = new MediaHolder(new Cue[] {c1, Cue.EMPTY}, new long[] {10, 20}, 0);
        assertEquals(1, srt.getIndexForTimeUs(10));
        assertEquals(-1, srt.getIndexForTimeUs(20));
        assertEquals(asList(c1), srt.getCuesAtTimeUs(19));
        assertEquals(none, srt.getCuesAtTimeUs(25));
        // Only indices 0 and 1 exist, so 2 is rejected.
        assertThrows(IllegalArgumentException.class, () -> srt.getSampleTimeUs(2));
    }

    static <T> T roundTrip(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void metadata() throws Exception {
        // With type indicator 23, toString renders the four value bytes as 120.0, as asserted
        // below.
        MdtaMetadataEntry fps = new MdtaMetadataEntry("fps", new byte[] {0x42, (byte) 0xF0, 0, 0}, 0, 23);
        MdtaMetadataEntry back = roundTrip(fps, MdtaMetadataEntry.CREATOR);
        assertEquals(fps, back);
        assertEquals("mdta: key=fps, value=120.0", back.toString());
        MpegLocationTableFrame mllt = new MpegLocationTableFrame(1, 2, 3, new int[] {4}, new int[] {5});
        Object mlltBack = roundTrip(mllt, MpegLocationTableFrame.CREATOR);
        assertEquals("MLLT", mlltBack.toString());
        assertEquals(mllt, mlltBack);
        // Expected 24 bytes: "urn:x" and its terminator, a second terminator for the null value
        // written as empty, then duration 1000 and id 2 as 8-byte longs, then message byte 9 (7 +
        // 8 + 8 + 1).
        byte[] want = ByteBuffer.allocate(24).put("urn:x\0\0".getBytes()).putLong(1000).putLong(2).put((byte) 9).array();
        MediaHolder emsg = new MediaHolder(7, (byte) 0);
        // A first, unrelated message shows that its bytes do not carry into the next result.
        emsg.serializeEventMessage(new EventMessage("u", "v", 0, 0, new byte[0]));
        assertArrayEquals(want, emsg.serializeEventMessage(new EventMessage("urn:x", null, 1000, 2, new byte[] {9})));
        MediaHolder headers = new MediaHolder(12, (byte) 0);
        HashMap map = (HashMap) headers.primary;
        map.put("Range", "0-");
        // The snapshot is taken once and cached: the later Cookie put neither appears in it nor
        // makes a new map.
        Map snapshot = headers.getUnmodifiableMap();
        map.put("Cookie", "c");
        assertSame(snapshot, headers.getUnmodifiableMap());
        assertEquals("{Range=0-}", snapshot.toString());
        assertThrows(UnsupportedOperationException.class, () -> snapshot.clear());
    }
}

/*
 * Feeds hand-built byte streams to several parsers: an H.265 reader with SEI caption extraction,
 * an H.263 frame scanner, an fMP4 encryption writer, a transport stream PAT reader, and a program
 * stream timestamp seeker. Rec stands in as the track output and captures the format, the bytes
 * and each sample's metadata. Helpers build bytes and buffers, and rbsp, ue and nal build NAL
 * units bit by bit, with emulation prevention, so the tests can check parsed formats and sample
 * boundaries exactly. The H.265 test repeats at several chunk sizes, so its results must not
 * depend on where buffers split.
 */
package unnamed.media;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {
    // Keeps what it is given; a sample is {time, flags, size, end}.
    static final class Rec implements Encoder {
        Format format;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<long[]> samples = new ArrayList<>();

        public void format(Format f) { format = f; }
        /**
         * Copies n bytes from the buffer's position and advances it, as a track output has to
         * consume what it is given.
         */
        public void write(int n, ByteBuf b) {
            data.write(b.data, b.position, n);
            b.position += n;
        }
        public void sampleMetadata(long t, int flags, int size, int offset, Object crypto) {
            // The end is the bytes received so far minus offset, so offset counts bytes already
            // written beyond the sample.
            samples.add(new long[] {t, flags, size, data.size() - offset});
        }
    }

    static byte[] h(String hex) {
        return HexFormat.of().parseHex(hex.replace(" ", ""));
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }

    static ByteBuf buf(byte[] d, int from, int to) {
        ByteBuf r = new ByteBuf();
        // The end bound is set first because the reset sets the limit. The position then moves to
        // from, leaving from..to unread.
        r.reset(d, to);
        r.position = from;
        return r;
    }

    /**
     * Exp-Golomb code: v + 1 in binary after one fewer zeros than its length. For example, 4
     * becomes 101, which gives 00101.
     */
    static String ue(int v) {
        String s = Integer.toBinaryString(v + 1);
        return "0".repeat(s.length() - 1) + s;
    }

    // Bits, then the stop bit.
    static byte[] rbsp(String bits) {
        bits = bits.replace(" ", "") + "1";
        // Rounds up to whole bytes and sets bits most significant first. Seven bits plus the stop
        // bit fill one byte.
        byte[] r = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) if (bits.charAt(i) == '1') r[i / 8] |= 0x80 >> i % 8;
        return r;
    }

    // With emulation-prevention bytes.
    static byte[] nal(int type, byte[] payload) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Start code 00 00 01, then a two-byte header with the type shifted left by one in the
        // first byte.
        o.writeBytes(new byte[] {0, 0, 1, (byte) (type << 1), 1});
        int zeros = 0;
        for (byte x : payload) {
            // After two zero bytes, a byte up to 3 gets a 03 inserted before it, so payload 00 00
            // 01 is written as 00 00 03 01 and cannot look like a start code.
            if (zeros >= 2 && (x & 0xFF) <= 3) { o.write(3); zeros = 0; }
            o.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
        return o.toByteArray();
    }

    static final byte[] VPS = nal(32, h("0C01FFFF0160"));
    // Main, level 3.1, 1920x1088 cropped to 1080, 4 short-term RPS (3 predicted), 1 long-term, SAR 4:3.
    static final byte[] SPS = nal(33, rbsp("0000 000 1 00 0 00001 01100000" + "0".repeat(24)
            + "10110000" + "0".repeat(40) + "01011101" + ue(0) + ue(1) + ue(1920) + ue(1088)
            + "1" + ue(0) + ue(0) + ue(0) + ue(4) + ue(0) + ue(0) + ue(4) + "1" + ue(1) + ue(0) + ue(0)
            + ue(0).repeat(6) + "0 00 0" + ue(4) + ue(1) + ue(0) + ue(0) + "1" + "1 1" + ue(0) + "1 01"
            + "1 0" + ue(1) + "1 1 00" + "1 0" + ue(0) + "1 1" + "1" + ue(1) + "00000001 1" + "1 0 1 1 00001110"));
    static final byte[] PPS = nal(34, h("C172B46240"));
    // ITU-T T.35 user data: US, ATSC "GA94", cc_data with two triples.
    static final byte[] SEI = nal(39, h("0411 B5 0031 47413934 03 C2FF FC9420FC942C FF 80"));
    /**
     * The type-19 slice makes AU1 a keyframe (flag 1); the type-1 slice in AU2 gives flag 0.
     */
    static final byte[] AU1 = cat(VPS, SPS, PPS, SEI, nal(19, h("AF112233")));
    static final byte[] AU2 = nal(1, h("D04455"));
    static final byte[] AUD = nal(35, h("50"));

    static void feed(H265Reader reader, long timeUs, byte[] data, int chunk) {
        reader.packetStarted(0, timeUs);
        // Each call is one packet at one time, split into chunk-sized buffers so that start codes
        // can fall across buffer edges.
        for (int i = 0; i < data.length; i += chunk) reader.consume(buf(data, i, Math.min(data.length, i + chunk)));
        reader.packetFinished();
    }

    @Test
    public void h265StreamGivesFormatSamplesAndCaptions() {
        // Sizes 1, 2 and 5 split start codes and headers across buffers, and 999 delivers each
        // packet whole.
        for (int chunk : new int[] {1, 2, 5, 999}) {
            List<Rec> tracks = new ArrayList<>();
            FormatBuilder cea = new FormatBuilder();
            cea.sampleMimeType = "application/cea-608";
            H265Reader reader = new H265Reader(new SeiReader(List.of(new Format(cea))));
            reader.createTracks((id, type) -> { Rec r = new Rec(); tracks.add(r); return r; },
                    new TrackIdGenerator(1, 256, 1));
            feed(reader, 1000, AU1, chunk);
            feed(reader, 34366, cat(AU2, AUD), chunk);

            Rec video = tracks.get(0);
            Format f = video.format;
            // The coded height of 1088 is cropped to 1080, and the 4:3 sample aspect ratio gives
            // 1.3333334.
            assertEquals("1/256 video/hevc hvc1.1.6.L93.B0 1920x1080 1.3333334", f.id + " " + f.sampleMimeType
                    + " " + f.codecs + " " + f.width + "x" + f.height + " " + f.pixelWidthHeightRatio);
            assertArrayEquals(cat(VPS, SPS, PPS), (byte[]) f.initializationData.get(0));
            // All bytes reach the video output, including the trailing delimiter, but the second
            // sample's size and end stop at AU2.
            assertArrayEquals(cat(AU1, AU2, AUD), video.data.toByteArray());
            assertArrayEquals(new long[] {1000, 1, AU1.length, AU1.length}, video.samples.get(0));
            assertArrayEquals(new long[] {34366, 0, AU2.length, AU1.length + AU2.length}, video.samples.get(1));

            Rec captions = tracks.get(1);
            assertEquals("1/257 application/cea-608", captions.format.id + " " + captions.format.sampleMimeType);
            // The caption track receives only the two 3-byte cc triples from the SEI, as one
            // keyframe sample at AU1's time.
            assertArrayEquals(h("FC9420FC942C"), captions.data.toByteArray());
            assertArrayEquals(new long[] {1000, 1, 6, 6}, captions.samples.get(0));

            // After a seek the time is unknown: the unit is dropped.
            reader.seek();
            feed(reader, Long.MIN_VALUE + 1, cat(AU2, AUD), chunk);
            assertEquals(2, video.samples.size());
        }
    }

    @Test
    public void h263CodingTypeInLaterBuffer() {
        FrameScanner scanner = new FrameScanner(new EmptyTrackOutput());
        scanner.awaitingCodingType = true;
        // The byte after the start code and the coding-type byte arrive in separate calls with an
        // empty call between them, so the scanner has to keep its waiting state across buffers.
        scanner.onData(h("B6"), 0, 1);
        scanner.onData(h(""), 0, 0);
        scanner.onData(h("551A"), 1, 2); // I-VOP
        assertTrue(scanner.isKeyframe && !scanner.awaitingCodingType);
    }

    @Test
    public void fmp4EncryptionDataPerSampleAndRun() {
        Rec out = new Rec();
        Options options = new Options();
        options.track = new Track();
        Block box = new Block();
        box.active = true;
        box.payloadSize = 8;
        options.track.blocks = new Block[] {box};
        PageCursor cursor = new PageCursor(out, options, new StreamState());
        // Before the cursor is started, nothing is written.
        assertEquals(0, cursor.writeBlock(300, 7));

        cursor.started = true;
        EncodeContext c = cursor.context;
        c.defaults = cursor.stream;
        // Runs of 2 and then 1 samples, each with its own IV. Samples 2 and 3 have subsample
        // tables in senc: two entries, then one.
        c.runSizes = new int[] {2, 1};
        c.definesData = true;
        c.hasSubsamples = new boolean[] {false, true, true};
        String iv = "0102030405060708 ";
        byte[] senc = h(iv + iv + "0002 0005 0000000A 0000 00000014" + iv + "0001 0003 00000009");
        c.sampleData.reset(senc, senc.length);
        // Clear header 7: a one-entry map, or added to the table's first entry.
        assertEquals(17, cursor.writeBlock(300, 7));
        assertTrue(cursor.advanceRepeat());
        // The first table entry's clear count 5 plus header 7 gives 12, written as 000C. The total
        // is 1 + 8 + 2 + 2 × 6 = 23 bytes, and the run of 2 then ends.
        assertEquals(23, cursor.writeBlock(50, 7));
        assertFalse(cursor.advanceRepeat());
        // With header 0, the one-entry table is copied as is, for 17 bytes. After it the last run
        // ends.
        assertEquals(17, cursor.writeBlock(12, 0));
        assertFalse(cursor.advanceRepeat());
        // Constant IV.
        c.block = new Block();
        c.block.active = true;
        c.block.payload = h("99".repeat(16));
        c.definesData = false;
        // Without per-sample data, the 16-byte constant IV is written after byte 10, while each
        // earlier sample starts with 88 before its 8-byte IV.
        assertEquals(17, cursor.writeBlock(10, 0));
        assertArrayEquals(h("88" + iv + "0001 0007 0000012C 88" + iv + "0002 000C 0000000A 0000 00000014 88"
                + iv + "0001 0003 00000009 10" + "99".repeat(16)), out.data.toByteArray());
        // Resetting clears the current block, so nothing more repeats.
        cursor.reset();
        assertFalse(cursor.advanceRepeat());
        assertNull(c.block);
    }

    @Test
    public void patRegistersProgramPmtsAndDropsItselfUnlessHls() {
        for (int mode : new int[] {0, 2}) {
            // The same PAT is tried in two modes; only mode 2 keeps the PAT reader at PID 0.
            TsState ts = new TsState(mode);
            // Programs 0 (network), 1, 2, and 3 on 1's PID; no CRC.
            byte[] pat = h("00B019 0001 C1 00 00  0000E010 0001E100 0002E101 0003E100");
            ts.payloadReaders.get(0).reader.consume(buf(pat, 0, pat.length));
            String pids = "";
            // Keys are read in ascending order, so the string lists PIDs sorted.
            for (int i = 0; i < ts.payloadReaders.size(); i++) pids += ts.payloadReaders.keyAt(i) + " ";
            assertEquals(mode == 2 ? "0 256 257 " : "256 257 ", pids);
            // Programs 1 and 3 share PID 256, so only two PMT readers are registered and counted,
            // at 256 and 257. Program 0 adds none.
            assertEquals(2, ts.pmtCount);
        }
    }

    // Pack header, then a PES packet.
    static byte[] pack(long scr, boolean broken) {
        // A 4-byte start code, 5 bytes of SCR split around marker bits, and 5 more header bytes,
        // followed by a 10-byte PES packet: 24 bytes per pack. Setting broken clears the 0x44
        // marker bits of the first SCR byte.
        return cat(h("000001BA"), new byte[] {(byte) ((broken ? 0 : 0x44) | scr >> 27 & 0x38 | scr >> 28 & 3),
                (byte) (scr >> 20), (byte) (4 | scr >> 12 & 0xF8 | scr >> 13 & 3), (byte) (scr >> 5),
                (byte) (4 | scr << 3 & 0xF8)}, h("010189C3F8 000001E0 0004 01020304"));
    }

    static String seek(MediaHolder seeker, byte[] s, int pos, long targetUs) {
        SeekResult r = seeker.searchForTimestamp(new ExtractorInput() {
            public long getPosition() { return pos; }
            public long getLength() { return s.length; }
            // Peeks always copy from the start position, which is enough for a search that reads
            // forward from there.
            public void peekFully(byte[] t, int o, int n) { System.arraycopy(s, pos, t, o, n); }
        }, targetUs);
        // The result prints as type, time and position, or "unseeked" when no search was possible.
        return r == SeekResult.UNSEEKED ? "unseeked" : r.type + " " + r.timeUs + " " + r.position;
    }

    @Test
    public void psSeekOverPackHeaders() {
        // Packs at 0, 24, 48, 72: 0 s, 1 s, bad marker, 3 s.
        byte[] s = cat(pack(0, false), pack(90000, false), pack(180000, true), pack(270000, false));
        MediaHolder seeker = new MediaHolder(new TimestampAdjuster(0));
        // Found: within 0.1 s after the 1 s pack.
        assertEquals("0 -9223372036854775807 28", seek(seeker, s, 0, 1_050_000));
        // Too early: go on past the window.
        assertEquals("-2 3000000 96", seek(seeker, s, 0, 5_000_000));
        // Too late.
        assertEquals("-1 1000000 24", seek(seeker, s, 24, 500_000));
        // Position 93 leaves 3 bytes, too few for a pack header, so no search happens.
        assertEquals("unseeked", seek(seeker, s, 93, 500_000));
        seeker.resetBuffer();
        // Resetting drops the scratch buffer to zero length.
        assertEquals(0, ((ByteBuf) seeker.secondary).data.length);
    }
}

/*
 * Packs many unrelated media and browser roles into one class. The constructor used and the stored
 * kind decide the role, and primary and secondary hold different objects for each role. Roles
 * include configuring a WebView, building renderers, forwarding source and DRM events through an
 * EventDispatcher, snapshotting a map, failing pending provisioning clients, and answering
 * subtitle time and cue queries. Others read transport stream program tables, seek by timestamp in
 * program stream data, create codecs, data sources, extractors and key-filtered manifest loaders,
 * and serialize event messages. Each method casts the fields to the types its role expects, so
 * calling a method from another role fails with a ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sydxky.oww.browser.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class MediaHolder implements MediaSourceListener, DataSourceProvider, MediaFactory, ManifestLoader, DrmSessionListener, SectionPayloadReader, TimestampSeeker, Subtitle, CodecFactory {
    /**
     * Set once by the constructor. Methods that switch on it treat 16 as list-backed subtitle data
     * and any other value as array-backed.
     */
    public final int kind;
    public Object primary;
    /**
     * Meaning depends on the role: the view and the activity for kind 13, a SourceHolder and an
     * EventDispatcher for kind 14, and cue data and event times for subtitle queries.
     */
    public Object secondary;
    // Read result of SampleStream.readData when this holder is used as a format holder.
    public Format format;

    /**
     * Any kind other than 13 makes this holder a renderer factory that keeps the activity and a
     * new TimeSource for createRenderers.
     */
    public MediaHolder(MainActivity activity, int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                {
                    // Both fields are set before setDesktopMode runs below, because it reads the
                    // view from primary and the activity from secondary.
                    this.secondary = activity;
                    WebView view = new WebView(activity);
                    primary = view;
                    WebSettings settings = view.getSettings();
                    boolean incognito = activity.getBrowserPrefs().getBoolean("incognito", false);
                    // Each per-site switch falls back to the global preference, so a site with no
                    // entry follows the global setting.
                    boolean javascript = activity.isSiteFeatureEnabled(activity.currentUrl, "javascript", activity.getBrowserPrefs().getBoolean("javascript", true));
                    boolean desktop = activity.isSiteFeatureEnabled(activity.currentUrl, "desktop", activity.getBrowserPrefs().getBoolean("desktop", false));
                    boolean autoplay = activity.isSiteFeatureEnabled(activity.currentUrl, "media_autoplay", activity.getBrowserPrefs().getBoolean("media_autoplay", true));
                    String url = activity.currentUrl;
                    int textZoom = activity.getBrowserPrefs().getInt("text_zoom", 100);
                    JSONObject siteSettings = activity.getSiteSettings(url);
                    // A per-site text zoom overrides the global one; the scale is kept between 80 and 260
                    int initialScale = Math.max(80,
                            Math.min(260,
                            siteSettings != null && siteSettings.has("text_zoom") ? siteSettings.optInt("text_zoom", textZoom) : textZoom));
                    settings.setJavaScriptEnabled(javascript);
                    settings.setSupportMultipleWindows(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    // Text zoom stays at 100; the chosen zoom is applied through the initial scale
                    // instead.
                    settings.setTextZoom(100);
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(false);
                    settings.setDisplayZoomControls(false);
                    settings.setLoadsImagesAutomatically(true);
                    settings.setAllowFileAccess(true);
                    settings.setAllowContentAccess(true);
                    settings.setOffscreenPreRaster(true);
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    settings.setMediaPlaybackRequiresUserGesture(!autoplay);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setAcceptThirdPartyCookies(view, true);
                    // Incognito turns off the cache and form saving here, and clears history once
                    // the clients are attached.
                    view.getSettings().setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
                    view.getSettings().setSaveFormData(!incognito);
                    setDesktopMode(desktop);
                    // Example: a site text_zoom of 300 becomes 260, a global 50 with no site entry
                    // becomes 80, and 120 passes through unchanged.
                    view.setInitialScale(initialScale);
                    view.setBackgroundColor(-1);
                    view.setPadding(0, 0, 0, 0);
                    view.setLayerType(2, null);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.setDescendantFocusability(262144);
                    if (Build.VERSION.SDK_INT >= 26) {
                        WebViewHelper.disableCompat(view);
                    }
                    // The clients and the download bridge receive this holder itself. The media
                    // bridge is exposed to page scripts under the name __owwMedia.
                    view.setWebViewClient(new BrowserWebViewClient(activity, this));
                    view.setWebChromeClient(new BrowserChromeClient(activity, this));
                    view.addJavascriptInterface(new MediaBridge(activity, view), "__owwMedia");
                    view.setDownloadListener(new DownloadBridge(this));
                    if (incognito) {
                        view.clearHistory();
                    }
                    return;
                }
            default:
                primary = activity;
                this.secondary = new TimeSource(12);
                return;
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, PeriodId periodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new LoadTask(this, pair, loadEventInfo, mediaLoadData, 0));
        }
    }

    /**
     * Copies the HashMap in primary once and caches the unmodifiable copy in secondary. Later
     * changes to the map are not seen until secondary is null again. Synchronization keeps two
     * threads from building separate copies.
     */
    public synchronized Map getUnmodifiableMap() {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(new HashMap<>((HashMap) primary));
        }
        return (Map) secondary;
    }

    /**
     * Copies and empties the pending set before notifying anyone. A client that registers again
     * from its callback therefore stays pending and does not change the list being walked.
     * fromResponse selects error code 1; otherwise the code is 3.
     */
    public void cancelAll(Exception error, boolean fromResponse) {
        secondary = null;
        HashSet pending = (HashSet) this.primary;
        FrozenList copy = FrozenList.copyOf(pending);
        pending.clear();
        FrozenListIterator iterator = copy.listIterator(0);
        while (iterator.hasNext()) {
            ProvisionClient client = (ProvisionClient) iterator.next();
            client.onProvisionError(error, fromResponse ? 1 : 3);
        }
    }

    @Override
    public void onLoadError(int windowIndex, PeriodId periodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData, IOException error, boolean wasCanceled) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new LoadErrorTask(this, pair, loadEventInfo, mediaLoadData, error, wasCanceled, 1));
        }
    }

    @Override
    public int getEventTimeCount() {
        switch (kind) {
            case 16:
                return ((ArrayList) secondary).size();
            default:
                return ((long[]) secondary).length;
        }
    }

    public void setDesktopMode(boolean desktop) {
        WebSettings webSettings = ((WebView) primary).getSettings();
        MainActivity mainActivity = (MainActivity) this.secondary;
        webSettings.setUserAgentString(mainActivity.buildUserAgent(desktop));
    }

    @Override
    public void onSessionClosed(int windowIndex, PeriodId periodId) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new PeriodEventTask(this, pair, 2));
        }
    }

    public Encoder getTrackOutput(int trackType) {
        // primary and secondary are parallel arrays, and the first matching type wins. Example:
        // types [1, 2] and trackType 2 return the queue at index 1. An unmatched type is logged
        // and answered with a new EmptyTrackOutput instead of null.
        int index = 0;
        while (true) {
            int[] trackTypes = (int[]) this.primary;
            if (index >= trackTypes.length) {
                break;
            }
            if (trackType == trackTypes[index]) {
                return ((SampleQueue[]) secondary)[index];
            }
            index++;
        }
        Logger.warn("BaseMediaChunkOutput", "Unmatched track of type: " + trackType);
        return new EmptyTrackOutput();
    }

    @Override
    public DataSource createDataSource() {
        // Each call wraps a fresh upstream source in a DefaultDataSource built on the application
        // context that the kind 3 constructor stored.
        return new DefaultDataSource((Context) primary, ((DataSourceFactory) secondary).createDataSource());
    }

    @Override
    public void consume(ByteBuf data) {
        TsState tsReader = (TsState) this.secondary;
        SparseArray payloadReaders = tsReader.payloadReaders;
        BitReader bits = (BitReader) this.primary;
        // Only a section whose first byte is 0 and whose next byte has its top bit set is parsed;
        // any other data is ignored. After six more header bytes, each whole 4-byte group is one
        // entry, so a trailing group shorter than 4 bytes is never read.
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() & 0x80) != 0) {
            data.skipBytes(6);
            int programCount = data.bytesLeft() / 4;
            for (int i = 0; i < programCount; i++) {
                // Example: the entry bytes 00 01 E1 00 give program 1, then the three set bits are
                // skipped, and the PID comes out as 256. Program 0 entries are skipped without
                // creating a reader.
                data.readBytes(bits.data, 0, 4);
                bits.setPosition(0);
                int programNumber = bits.readBits(16);
                bits.skipBits(3);
                if (programNumber == 0) {
                    bits.skipBits(13);
                } else {
                    int pid = bits.readBits(13);
                    // A PID that already has a reader keeps it, so a repeated table neither
                    // duplicates readers nor raises pmtCount again.
                    if (payloadReaders.get(pid) == null) {
                        payloadReaders.put(pid, new SectionReader(new PmtReader(tsReader, pid)));
                        tsReader.pmtCount++;
                    }
                }
            }
            // Outside mode 2, the reader registered on PID 0 is removed after one table, so later
            // copies of the table are not parsed.
            if (tsReader.mode != 2) {
                payloadReaders.remove(0);
            }
        }
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {}

    @Override
    public SeekResult searchForTimestamp(ExtractorInput input, long targetTimestamp) {
        long position = input.getPosition();
        int length = (int) Math.min(20000L, input.getLength() - position);
        ByteBuf buffer = (ByteBuf) this.secondary;
        buffer.reset(length);
        input.peekFully(buffer.data, 0, length);
        int lastEndOffset = -1;
        int startOfLastPackOffset = -1;
        // -9223372036854775807 marks "no value", both for an unreadable SCR and while no in-range
        // time has been seen.
        long lastScrTimeUsInRange = -9223372036854775807L;
        while (buffer.bytesLeft() >= 4) {
            // 0x1BA is the pack start code
            if (StartCodes.read(buffer.data, buffer.position) != 442) {
                // Not a pack header, so the scan moves one byte and tries again, skipping stray
                // bytes one by one.
                buffer.skipBytes(1);
                continue;
            }
            buffer.skipBytes(4);
            long scr = ScrReader.readScr(buffer);
            if (scr != -9223372036854775807L) {
                long scrTimeUs = ((TimestampAdjuster) primary).adjust(scr);
                if (scrTimeUs > targetTimestamp) {
                    if (lastScrTimeUsInRange == -9223372036854775807L) {
                        return new SeekResult(-1, scrTimeUs, position);
                    }
                    return new SeekResult(0, -9223372036854775807L, position + startOfLastPackOffset);
                }
                lastScrTimeUsInRange = scrTimeUs;
                startOfLastPackOffset = buffer.position;
                // Example: a target of 5,000,000 us and an SCR time of 4,950,000 us give
                // 5,050,000, which is past the target, so this pack is returned. At 4,800,000 the
                // sum is 4,900,000 and the scan continues.
                if (100000L + lastScrTimeUsInRange > targetTimestamp) {
                    return new SeekResult(0, -9223372036854775807L, position + startOfLastPackOffset);
                }
            }
            int limit = buffer.limit;
            // Skips the rest of the pack header, an optional system header and the PES packets after it
            skipPack: {
                // Whenever data runs out partway through a header, the position jumps to the
                // limit, which also ends the outer loop.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit);
                } else {
                    buffer.skipBytes(9);
                    // Only the low three bits give the stuffing length, so at most 7 stuffing
                    // bytes follow.
                    int stuffingLength = buffer.readUnsignedByte() & 7;
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit);
                    } else {
                        buffer.skipBytes(stuffingLength);
                        if (buffer.bytesLeft() >= 4) {
                            if (StartCodes.read(buffer.data, buffer.position) == 443) {
                                buffer.skipBytes(4);
                                int headerLength = buffer.readUnsignedShort();
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit);
                                    break skipPack;
                                }
                                buffer.skipBytes(headerLength);
                            }
                            while (buffer.bytesLeft() >= 4) {
                                int startCode = StartCodes.read(buffer.data, buffer.position);
                                // Stops at the next pack header, at code 441, or at bytes that do
                                // not begin with the 00 00 01 prefix. Every other packet is
                                // skipped by its 16-bit length, capped at the limit.
                                if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                    break;
                                }
                                buffer.skipBytes(4);
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit);
                                    break;
                                }
                                int packetLength = buffer.readUnsignedShort();
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
                            }
                        } else {
                            buffer.setPosition(limit);
                        }
                    }
                }
            }
            // Recorded so the -2 result can point just past the last pack scanned.
            lastEndOffset = buffer.position;
        }
        if (lastScrTimeUsInRange != -9223372036854775807L) {
            return new SeekResult(-2, lastScrTimeUsInRange, position + lastEndOffset);
        }
        return SeekResult.UNSEEKED;
    }

    @Override
    public void resetBuffer() {
        ByteBuf buffer = (ByteBuf) this.secondary;
        byte[] empty = Util.EMPTY_BYTES;
        buffer.reset(empty, empty.length);
    }

    // Index of the first event after the given time, or -1 if there is none
    @Override
    public int getIndexForTimeUs(long timeUs) {
        int kind = this.kind;
        int notFound = -1;
        switch (kind) {
            case 16:
                {
                    ArrayList times = (ArrayList) this.secondary;
                    Long time = timeUs;
                    // A miss yields the insertion point, since index ^ -1 equals ~index. A hit
                    // steps past equal entries so the result is strictly later. Example: times [0,
                    // 100, 100, 200] with timeUs 100 give 3, and timeUs 250 gives 4, which equals
                    // the size, so -1 is returned.
                    int index = Collections.binarySearch(times, time);
                    if (index < 0) {
                        index ^= 0xffffffff;
                    } else {
                        int size = times.size();
                        while (++index < size && ((Comparable) times.get(index)).compareTo(time) == 0) {}
                    }
                    return index < times.size() ? index : notFound;
                }
            default:
                {
                    long[] times = (long[]) this.secondary;
                    // The index from the ceil search is likewise rejected when it equals the array
                    // length.
                    int index = Util.binarySearchCeil(times, timeUs, false);
                    return index < times.length ? index : notFound;
                }
        }
    }

    @Override
    public void onUpstreamError(int windowIndex, PeriodId periodId, Exception error) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new CallbackTask(this, pair, error, 9));
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, PeriodId periodId, MediaLoadInfo mediaLoadData) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new ChunkEventTask(this, pair, mediaLoadData, 0));
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, MediaLoadInfo mediaLoadData) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new ChunkEventTask(this, pair, mediaLoadData, 1));
        }
    }

    @Override
    public void onDrmSessionCountChanged(int windowIndex, PeriodId periodId, int state) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new IndexEventTask(this, pair, state, 3));
        }
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, PeriodId periodId) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new PeriodEventTask(this, pair, 0));
        }
    }

    @Override
    public long getSampleTimeUs(int index) {
        // Both branches require 0 <= index < size, and Assertions checks this before the lookup.
        int kind = this.kind;
        boolean inRange = true;
        switch (kind) {
            case 16:
                {
                    ArrayList times = (ArrayList) this.secondary;
                    Assertions.checkArgument(index >= 0);
                    Assertions.checkArgument(index >= times.size() ? false : inRange);
                    return (Long) times.get(index);
                }
            default:
                {
                    long[] times = (long[]) this.secondary;
                    Assertions.checkArgument(index >= 0);
                    Assertions.checkArgument(index >= times.length ? false : inRange);
                    return times[index];
                }
        }
    }

    @Override
    public Object parseManifest(Uri uri, ParserContext parserContext) throws IOException {
        ManifestData manifest = (ManifestData) ((ManifestLoader) primary).parseManifest(uri, parserContext);
        List streamKeys = (List) this.secondary;
        if (streamKeys != null && !streamKeys.isEmpty()) {
            return manifest.copy(streamKeys);
        }
        return manifest;
    }

    @Override
    public void onLoadCompleted(int windowIndex, PeriodId periodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new LoadTask(this, pair, loadEventInfo, mediaLoadData, 1));
        }
    }

    public void clear() {
        this.primary = null;
        this.secondary = null;
    }

    @Override
    public List getCuesAtTimeUs(long timeUs) {
        switch (this.kind) {
            case 16:
                {
                    int index = Util.binarySearchFloor((ArrayList) secondary, timeUs, false);
                    return index == -1 ? Collections.EMPTY_LIST : (List) ((ArrayList) primary).get(index);
                }
            default:
                {
                    int index = Util.binarySearchFloorLong((long[]) secondary, timeUs, false);
                    if (index != -1) {
                        Cue cue = ((Cue[]) primary)[index];
                        if (cue != Cue.EMPTY) {
                            return Collections.singletonList(cue);
                        }
                    }
                    return Collections.EMPTY_LIST;
                }
        }
    }

    @Override
    public CodecWrapper createCodec(CodecInfo info) throws IOException {
        String name = info.descriptor.name;
        CodecWrapper wrapper = null;
        MediaCodec codec = null;
        try {
            TraceUtil.beginSection("createCodec:" + name);
            codec = MediaCodec.createByCodecName(name);
            wrapper = new CodecWrapper(codec, (HandlerThread) ((ThreadHolder) primary).get(), (HandlerThread) ((ThreadHolder) secondary).get());
            TraceUtil.endSection();
            CodecWrapper.configure(wrapper, info.mediaFormat, info.surface, info.crypto);
            return wrapper;
        } catch (Exception e) {
            if (wrapper == null) {
                if (codec != null) {
                    codec.release();
                }
            } else {
                wrapper.release();
            }
            throw e;
        }
    }

    public Renderer[] createRenderers(Handler handler, RenderEventListener videoListener, RenderEventListener audioListener, RenderEventListener textListener, RenderEventListener metadataListener) {
        // Renderers come out in the order video, audio, text, metadata, placeholder, and video and
        // audio share the TimeSource held in secondary.
        ArrayList list = new ArrayList<>();
        MainActivity activity = (MainActivity) this.primary;
        TimeSource selector;
        list.add(new VideoRenderer(activity, selector = (TimeSource) this.secondary, handler, videoListener));
        CodecSelector codecSelector = new CodecSelector(activity);
        // A selector without a fallback gets an empty one, so DecoderFactory always sees a
        // non-null fallback.
        if (codecSelector.fallback == null) {
            codecSelector.fallback = new CodecSelector(new CodecEntry[0]);
        }
        DecoderFactory decoderFactory = new DecoderFactory(codecSelector);
        list.add(new AudioRenderer(activity, selector, handler, audioListener, decoderFactory));
        Looper looper = handler.getLooper();
        list.add(new TextRenderer(textListener, looper));
        Looper metadataLooper = handler.getLooper();
        list.add(new MetadataRenderer(metadataListener, metadataLooper));
        list.add(new PlaceholderRenderer());
        return (Renderer[]) list.toArray(new Renderer[0]);
    }

    @Override
    public ManifestLoader createChildFactory(PlaylistInfo playlistInfo, RequestContext requestContext) {
        // Wraps the child as kind 9 with the same stream keys, so parseManifest filtering carries
        // over; cloneFactory does the same.
        return new MediaHolder(((MediaFactory) primary).createChildFactory(playlistInfo, requestContext), (List) secondary, 9);
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, PeriodId periodId) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new PeriodEventTask(this, pair, 1));
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, PeriodId periodId, LoadEventData loadEventInfo, MediaLoadInfo mediaLoadData) {
        Pair pair = resolveMediaPeriodId(windowIndex, periodId);
        if (pair != null) {
            ((EventDispatcher) secondary).handler.post(new LoadTask(this, pair, loadEventInfo, mediaLoadData, 2));
        }
    }

    /**
     * Layout: the scheme id bytes and a zero byte, then the value or an empty string and a zero
     * byte, then durationMs and id as big-endian longs, then the message data. The shared stream
     * is reset first, and toByteArray returns a new array, so earlier results stay intact.
     */
    public byte[] serializeEventMessage(EventMessage eventMessage) {
        DataOutputStream dataOutputStream = (DataOutputStream) this.secondary;
        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) this.primary;
        byteArrayOutputStream.reset();
        try {
            String string2;
            dataOutputStream.writeBytes(eventMessage.schemeIdUri);
            dataOutputStream.writeByte(0);
            string2 = eventMessage.value;
            if (string2 == null) {
                string2 = "";
            }
            dataOutputStream.writeBytes(string2);
            dataOutputStream.writeByte(0);
            dataOutputStream.writeLong(eventMessage.durationMs);
            dataOutputStream.writeLong(eventMessage.id);
            dataOutputStream.write(eventMessage.messageData);
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        }
        catch (IOException iOException) {
            throw new RuntimeException(iOException);
        }
    }

    // Maps the event to the holder's window index offset and to a period id whose uid is qualified by the holder's uid
    public Pair resolveMediaPeriodId(int windowIndex, PeriodId periodId) {
        SourceHolder holder = (SourceHolder) this.primary;
        PeriodId childPeriodId = null;
        // A null periodId still shifts the window index and yields a null period. Otherwise the
        // period must match an entry of holder.periods by windowSequenceNumber; with no match the
        // method returns null and callers drop the event. Example: offset 3 and windowIndex 1 give
        // 4.
        if (periodId != null) {
            int index = 0;
            while (true) {
                if (index < holder.periods.size()) {
                    if (((PeriodId) holder.periods.get(index)).windowSequenceNumber != periodId.windowSequenceNumber) {
                        index++;
                        continue;
                    }
                    Object periodUid = periodId.periodUid;
                    Object holderUid = holder.uid;
                    childPeriodId = periodId.withPeriodUid(Pair.create(holderUid, periodUid));
                } else {
                    childPeriodId = null;
                }
                if (childPeriodId == null) {
                    return null;
                }
                break;
            }
        }
        return Pair.create(windowIndex + holder.windowIndexOffset, childPeriodId);
    }

    @Override
    public ManifestLoader cloneFactory() {
        return new MediaHolder(((MediaFactory) primary).cloneFactory(), (List) secondary, 9);
    }

    public Extractor createExtractor(Object... args) {
        // The flag persists across calls. After a ClassNotFoundException it stays set, and every
        // later call returns null without retrying. The lock serializes loading. Other failures
        // are rethrown unchecked.
        AtomicBoolean unavailable = (AtomicBoolean) this.secondary;
        Constructor constructor = null;
        synchronized (unavailable) {
            if (!unavailable.get()) {
                try {
                    constructor = ((ExtractorLoader) primary).loadConstructor();
                } catch (ClassNotFoundException e) {
                    unavailable.set(true);
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            return (Extractor) constructor.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }

    public MediaHolder(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Seeker role: primary converts SCR values, and secondary is the scratch buffer used by
     * searchForTimestamp and resetBuffer.
     */
    public MediaHolder(TimestampAdjuster timestampAdjuster) {
        kind = 15;
        this.primary = timestampAdjuster;
        secondary = new ByteBuf();
    }

    /**
     * Codec factory role: two ThreadHolders are built from the same n with variants 0 and 1, one
     * for each HandlerThread given to CodecWrapper.
     */
    public MediaHolder(int n) {
        kind = 0;
        ThreadHolder threadHolder = new ThreadHolder(n, 0);
        ThreadHolder threadHolder2 = new ThreadHolder(n, 1);
        this.primary = threadHolder;
        this.secondary = threadHolder2;
    }

    public MediaHolder(MainActivity activity, DataSourceFactory dataSourceFactory) {
        kind = 3;
        primary = activity.getApplicationContext();
        this.secondary = dataSourceFactory;
    }

    /**
     * Leaves primary and secondary null; the char only selects this overload.
     */
    public MediaHolder(int n, char c) {
        this.kind = n;
    }

    public MediaHolder(MediaCodec.CryptoInfo cryptoInfo) {
        kind = 2;
        this.primary = cryptoInfo;
        secondary = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * The 4-byte BitReader holds exactly one program table entry, which consume reloads for each
     * entry.
     */
    public MediaHolder(TsState tsReader) {
        kind = 19;
        this.secondary = tsReader;
        primary = new BitReader(new byte[4], 4);
    }

    public MediaHolder(ExtractorLoader loader) {
        kind = 5;
        this.primary = loader;
        secondary = new AtomicBoolean(false);
    }

    public MediaHolder(EventDispatcher dispatcher, SourceHolder holder) {
        kind = 14;
        this.secondary = dispatcher;
        this.primary = holder;
    }

    /**
     * The byte only selects this overload. 7 sets up the serializer stream over a 512-byte
     * starting buffer, 12 creates the map for getUnmodifiableMap, and any other value creates the
     * pending set used by cancelAll.
     */
    public MediaHolder(int n, byte by) {
        kind = n;
        switch (n) {
            case 7:
                {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
                    this.primary = byteArrayOutputStream;
                    this.secondary = new DataOutputStream(byteArrayOutputStream);
                    return;
                }
            case 12:
                this.primary = new HashMap<>();
                return;
            default:
                this.primary = new HashSet<>();
                return;
        }
    }
}

/*
 * Covers small shared helpers. One group is collections: entries, sorted key views whose removals
 * write through to a multimap's totalSize, reverse ordering, a builder whose snapshots are
 * unmodifiable, and a lock-guarded multiset. Another is value types and the module registry. The
 * last is platform bridges: telephony display info mapped to network types, audio attributes,
 * media descriptions and audio device callbacks.
 */
package unnamed.media;

import static org.junit.Assert.*;

import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaDescription;
import android.net.Uri;
import android.telephony.TelephonyDisplayInfo;
import java.io.*;
import java.lang.ref.WeakReference;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import unnamed.*;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void collectionPieces() throws Exception {
        ImmutableEntry entry = new ImmutableEntry("k", 1);
        assertEquals(new AbstractMap.SimpleEntry<>("k", 1), entry);
        // The hash follows the Map.Entry rule of key hash XOR value hash, and Integer 1 hashes to
        // 1.
        assertEquals("k".hashCode() ^ 1, entry.hashCode());
        assertEquals("k=1", entry.toString());
        assertThrows(UnsupportedOperationException.class, () -> entry.setValue(2));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A round trip through Java serialization must give back an equal entry.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(entry);
        }
        assertEquals(entry, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());

        // Sorted key view over a multimap a->[1,2], b->[3], c->[4,5]; removing a key drops its values.
        TreeMap map = new TreeMap();
        map.put("a", new ArrayList(List.of(1, 2)));
        map.put("b", new ArrayList(List.of(3)));
        map.put("c", new ArrayList(List.of(4, 5)));
        MapBasedMultimap multimap = new MapBasedMultimap();
        // totalSize is set by hand to 2 + 1 + 2 = 5 values, so its drop can be checked as keys are
        // removed.
        multimap.totalSize = 5;
        SortedMapKeySet keys = new SortedMapKeySet(multimap, map);
        assertEquals("a", keys.first());
        assertEquals("c", keys.last());
        SortedSet head = keys.headSet("c");
        assertEquals(List.of("a", "b"), new ArrayList(head));
        // Removing "b" through the head view removes it from the backing map and subtracts its one
        // value, so 5 becomes 4.
        assertTrue(head.remove("b"));
        assertFalse(map.containsKey("b"));
        assertEquals(4, multimap.totalSize);
        assertEquals(List.of("c"), new ArrayList(keys.tailSet("b")));
        Iterator it = keys.iterator();
        it.next();
        // Removing "a" through the iterator drops its two values, so 4 becomes 2 and only "c"
        // remains.
        it.remove();
        assertEquals(Set.of("c"), map.keySet());
        assertEquals(2, multimap.totalSize);
    }

    @Test
    public void sortOrderReverse() {
        List values = new ArrayList(List.of(1, 3, 2));
        values.sort(ReverseOrder.INSTANCE);
        assertEquals(List.of(3, 2, 1), values);
        SortOrder natural = ReverseOrder.INSTANCE.reverse();
        values.sort(natural);
        assertEquals(List.of(1, 2, 3), values);
        // Each reverse() of ReverseOrder yields a new natural order, while reversing that order
        // returns the shared INSTANCE.
        assertNotSame(natural, ReverseOrder.INSTANCE.reverse());
        assertSame(ReverseOrder.INSTANCE, natural.reverse());
    }

    @Test
    public void builderBuildsWithoutSharingLaterAdds() {
        Builder builder = new Builder();
        for (int i = 0; i < 5; i++) {
            builder.add("v" + i);
        }
        DefaultKeyFactory first = builder.build();
        assertEquals(List.of("v0", "v1", "v2", "v3", "v4"), first);
        builder.add("v5");
        // build takes a snapshot, so the later add of "v5" does not change the first list.
        assertEquals(5, first.size());
        assertEquals(List.of("v0", "v1", "v2", "v3", "v4", "v5"), builder.build());
        assertThrows(NullPointerException.class, () -> builder.add(null));
        // An empty builder returns the shared EMPTY instance.
        assertSame(DefaultKeyFactory.EMPTY, new Builder().build());
        assertThrows(UnsupportedOperationException.class, () -> first.add("x"));
    }

    @Test
    public void concurrentListReadsUnderLock() {
        ConcurrentList multiset = new ConcurrentList();
        DrmEventDispatcher dispatcher = new DrmEventDispatcher(null, 0, null);
        // The fields are filled under the same lock the class reads with.
        synchronized (multiset.lock) {
            multiset.counts.put(dispatcher, 2);
            multiset.list = List.of(dispatcher, dispatcher);
        }
        assertEquals(2, multiset.countOf(dispatcher));
        // countOf reads the counts map, and a dispatcher with a different window index is a
        // separate key, giving 0.
        assertEquals(0, multiset.countOf(new DrmEventDispatcher(null, 1, null)));
        List seen = new ArrayList();
        // forEach walks the list, duplicates included.
        multiset.forEach(seen::add);
        assertEquals(List.of(dispatcher, dispatcher), seen);
    }

    @Test
    public void valueTypes() {
        assertEquals(new FlagPair(), new FlagPair());
        assertEquals(new FlagPair(true), new FlagPair(true));
        assertEquals(new FlagPair(true).hashCode(), new FlagPair(true).hashCode());
        assertNotEquals(new FlagPair(true), new FlagPair(false));
        // A FlagPair built from false differs from the default one.
        assertNotEquals(new FlagPair(false), new FlagPair());
        assertEquals("1", FlagPair.keyOne);

        assertEquals("a, b", new TaggedText(1, "a", "b").toString());
        // Tag 1 prints the parts joined by ", ", while tag 2 falls back to Object's toString.
        assertTrue(new TaggedText(2, "a", "b").toString().startsWith("unnamed.TaggedText@"));

        ModuleRegistry.registerModule("goog.exo.hls");
        // Registering the same name twice adds it only once after the name already present.
        ModuleRegistry.registerModule("goog.exo.hls");
        assertEquals("goog.exo.core, goog.exo.hls", ModuleRegistry.registeredModulesString);

        assertFalse(MediaChunkIterator.EMPTY.next());
        // The empty iterator reports no next chunk and throws when asked for a start time.
        assertThrows(NoSuchElementException.class, MediaChunkIterator.EMPTY::getChunkStartTimeUs);
    }

    @Test
    public void networkTypeCallbackMapsOverrides() {
        NetworkTypeMonitor monitor = new NetworkTypeMonitor();
        List<Integer> seen = new ArrayList<>();
        NetworkTypeMonitor.Listener listener = seen::add;
        monitor.listeners.add(new WeakReference(listener));
        // A reference with no referent is pruned while the callback dispatches, which leaves one
        // listener.
        monitor.listeners.add(new WeakReference(null));
        NetworkTypeCallback callback = new NetworkTypeCallback(monitor);
        callback.onDisplayInfoChanged(new TelephonyDisplayInfo(13, 5));
        callback.onDisplayInfoChanged(new TelephonyDisplayInfo(13, 3));
        // Type 13 with override 5 reports 10, and with override 3 it reports 5. Override 0 reports
        // nothing and leaves the monitor at 5.
        callback.onDisplayInfoChanged(new TelephonyDisplayInfo(13, 0));
        assertEquals(List.of(10, 5), seen);
        assertEquals(5, monitor.getNetworkType());
        assertEquals(1, monitor.listeners.size());
    }

    @Test
    public void platformWrappers() {
        AudioAttributes.Builder attributes = new AudioAttributes.Builder();
        AudioAttributesHelper.applyContentType(attributes, AudioAttributes.CONTENT_TYPE_MUSIC);
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, attributes.build().getContentType());

        MediaDescription.Builder description = new MediaDescription.Builder().setMediaId("id");
        Uri uri = Uri.parse("https://example.test/a.m3u8");
        MediaDescriptionUtils.applyMediaUri(description, uri);
        assertEquals(uri, MediaDescriptionUtils.uriOf(description.build()));

        android.content.Context context = RuntimeEnvironment.getApplication();
        List<Integer> added = new ArrayList<>();
        AudioDeviceCallback callback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
                for (AudioDeviceInfo device : devices) {
                    added.add(device.getType());
                }
            }
        };
        // Registered with a null handler. After unregistering, the second device never reaches the
        // callback, so only the headphones type is recorded.
        AudioDeviceHelper.registerDeviceCallback(context, callback, null);
        AudioManager manager = context.getSystemService(AudioManager.class);
        shadowOf(manager).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build(), true);
        AudioDeviceHelper.unregisterDeviceCallback(context, callback);
        shadowOf(manager).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_HEADSET).build(), true);
        assertEquals(List.of(AudioDeviceInfo.TYPE_WIRED_HEADPHONES), added);
    }
}

// Stand-in for the media library's DefaultAudioSink statics under its obfuscated name: the shared AudioTrack release executor.
package unnamed;

import java.util.concurrent.ExecutorService;

public class d9 {
    public static final Object g0 = new Object();
    public static ExecutorService h0;
    public static int i0;   // pending releases
}

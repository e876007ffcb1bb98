// Stand-in for the media library's DefaultAudioSink.Builder and DefaultAudioProcessorChain (one type under one name).
package unnamed;

import android.content.Context;

public final class CodecSelector {
    public final CodecEntry[] entries;   // the processors, when this is a chain
    public CodecSelector fallback;       // the builder's processor chain

    public CodecSelector(Context context) {
        // The context is ignored, unlike DefaultAudioSink.Builder.
        this.entries = null;
    }

    public CodecSelector(CodecEntry[] entries) {
        this.entries = entries;
    }
}

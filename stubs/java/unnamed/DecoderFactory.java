// Stand-in for the media library's DefaultAudioSink (a shell built from its builder).
package unnamed;

public final class DecoderFactory extends d9 {
    public DecoderFactory(CodecSelector builder) {
    }
}

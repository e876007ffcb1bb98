// Stand-in for the media library's TrackOutput: one type for what the files call Encoder, TrackOutput
// and SampleOutput.
package unnamed;

public interface Encoder {
    void format(Format format);

    // Takes the next length bytes of data, advancing its position past them.
    void write(int length, ByteBuf data);

    // Commits a sample of size bytes that ends offset bytes before the end of the data written so far.
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}

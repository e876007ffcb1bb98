// Stand-in for the media library's DiscardingTrackOutput.
package unnamed;

public final class EmptyTrackOutput implements Encoder {
    @Override
    public void format(Format format) {
    }

    @Override
    public void write(int length, ByteBuf data) {
        data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
    }
}

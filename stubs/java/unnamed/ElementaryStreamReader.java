// Stand-in for the media library's ElementaryStreamReader.
package unnamed;

public interface ElementaryStreamReader {
    void seek();

    void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator);

    void packetStarted(int flags, long pesTimeUs);

    void consume(ByteBuf data);

    void packetFinished();
}

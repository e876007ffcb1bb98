// Stand-in for the media library's SectionPayloadReader.
package unnamed;

public interface SectionPayloadReader {
    void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
            TrackIdGenerator idGenerator);

    // Takes one whole section, from its table_id on.
    void consume(ByteBuf data);
}

// Stand-in for the media library's TsExtractor.PmtReader: the section payload reader of one program's
// PMT PID. Turning a PMT into elementary-stream readers needs a TS demuxing loop, which no file here
// runs, so it reads nothing.
package unnamed;

public final class PmtReader implements SectionPayloadReader {
    public final int pid;

    public PmtReader(TsState state, int pid) {
        this.pid = pid;
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
            TrackIdGenerator idGenerator) {
    }

    @Override
    public void consume(ByteBuf data) {
    }
}

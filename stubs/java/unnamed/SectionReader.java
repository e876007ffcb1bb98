// Stand-in for the media library's SectionReader: the reader registered for a PSI PID, handing its
// sections to a section payload reader.
package unnamed;

public final class SectionReader {
    public final SectionPayloadReader reader;

    public SectionReader(SectionPayloadReader reader) {
        this.reader = reader;
    }
}

// Stand-in for the media library's SeiReader: the caption tracks that SEI messages feed.
package unnamed;

import java.util.List;

public final class SeiReader {
    private final List<Format> closedCaptionFormats;
    public final Encoder[] trackOutputs;

    public SeiReader(List<Format> closedCaptionFormats) {
        this.closedCaptionFormats = closedCaptionFormats;
        trackOutputs = new Encoder[closedCaptionFormats.size()];
    }

    // One text track per declared caption format.
    public void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        for (int i = 0; i < trackOutputs.length; i++) {
            idGenerator.generateNewId();
            Encoder output = extractorOutput.track(idGenerator.trackId, 3);
            Format declared = closedCaptionFormats.get(i);
            FormatBuilder builder = new FormatBuilder();
            // The library keeps a declared format id when there is one and also copies the
            // accessibility channel and initialization data; this stub does neither.
            builder.id = idGenerator.formatId;
            builder.sampleMimeType = declared.sampleMimeType;
            builder.language = declared.language;
            builder.selectionFlags = declared.selectionFlags;
            output.format(new Format(builder));
            trackOutputs[i] = output;
        }
    }
}

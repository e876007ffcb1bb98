// Stand-in for the state of the media library's H265Reader.SampleReader; H265Reader holds its logic.
package unnamed;

public final class SampleReader {
    public final Encoder output;
    public boolean lookingForFirstSliceFlag;
    public boolean isFirstSlice;
    public boolean isFirstPrefixNalUnit;
    public boolean readingSample;
    public boolean readingPrefix;
    public boolean sampleIsKeyframe;
    public boolean nalUnitHasKeyframeData;
    public long samplePosition;
    public long sampleTimeUs;
    public long nalUnitPosition;
    public long nalUnitTimeUs;
    public int nalUnitBytesRead;

    public SampleReader(Encoder output) {
        this.output = output;
    }
}

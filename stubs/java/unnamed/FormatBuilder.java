// Stand-in for the media library's Format.Builder, used as a bag of public fields.
package unnamed;

import java.util.List;

public final class FormatBuilder {
    public String id;
    public String language;
    public int selectionFlags;
    public int roleFlags;
    public int bitrate = -1;
    public String codecs;
    public String sampleMimeType;
    public List initializationData;
    public Object drmData;
    public int width = -1;
    public int height = -1;
    public float pixelWidthHeightRatio = 1f;
    public int channelCount = -1;
    public int sampleRate = -1;
}

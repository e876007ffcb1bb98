// Stand-in for the media library's Format (track format model).
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Format {
    public final String id;
    public final String language;
    public final int selectionFlags;
    public final int roleFlags;
    public final int bitrate;
    public final String codecs;
    public final String sampleMimeType;
    // The same value as sampleMimeType: track selection reads it under this name.
    public final String mimeType;
    public final List initializationData;
    public final Object drmData;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    public final int channelCount;
    public final int sampleRate;

    public Format(FormatBuilder b) {
        id = b.id;
        // Held normalised, as track selection compares it with normalised locale tags.
        language = Util.normalizeLanguageTag(b.language);
        selectionFlags = b.selectionFlags;
        roleFlags = b.roleFlags;
        bitrate = b.bitrate;
        codecs = b.codecs;
        sampleMimeType = b.sampleMimeType;
        mimeType = b.sampleMimeType;
        initializationData = b.initializationData == null ? Collections.EMPTY_LIST : b.initializationData;
        drmData = b.drmData;
        width = b.width;
        height = b.height;
        pixelWidthHeightRatio = b.pixelWidthHeightRatio;
        channelCount = b.channelCount;
        sampleRate = b.sampleRate;
    }

    private FormatBuilder toBuilder() {
        FormatBuilder b = new FormatBuilder();
        b.id = id;
        b.language = language;
        b.selectionFlags = selectionFlags;
        b.roleFlags = roleFlags;
        b.bitrate = bitrate;
        b.codecs = codecs;
        b.sampleMimeType = sampleMimeType;
        b.initializationData = initializationData;
        b.drmData = drmData;
        b.width = width;
        b.height = height;
        b.pixelWidthHeightRatio = pixelWidthHeightRatio;
        b.channelCount = channelCount;
        b.sampleRate = sampleRate;
        return b;
    }

    /**
     * Fills this sample format with what the manifest knows: its id, its language when set, its
     * bitrate and codecs where this has none, and both sets of flags; DRM data from the sample wins.
     */
    public Format withManifestFormatInfo(Format manifestFormat) {
        if (manifestFormat == this) {
            return this;
        }
        FormatBuilder b = toBuilder();
        b.id = manifestFormat.id;
        // The library's Format copies the manifest language only for audio and text tracks; this
        // stub copies it for a track of any type.
        if (manifestFormat.language != null) {
            b.language = manifestFormat.language;
        }
        if (bitrate == -1) {
            b.bitrate = manifestFormat.bitrate;
        }
        // The library's Format takes from the manifest only the codecs of this track's type, and
        // only when that is exactly one codec; this stub copies the whole manifest string.
        if (codecs == null) {
            b.codecs = manifestFormat.codecs;
        }
        b.selectionFlags |= manifestFormat.selectionFlags;
        b.roleFlags |= manifestFormat.roleFlags;
        if (drmData == null) {
            b.drmData = manifestFormat.drmData;
        }
        return new Format(b);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Format)) {
            return false;
        }
        Format o = (Format) obj;
        if (initializationData.size() != o.initializationData.size()) {
            return false;
        }
        for (int i = 0; i < initializationData.size(); i++) {
            if (!Arrays.equals((byte[]) initializationData.get(i), (byte[]) o.initializationData.get(i))) {
                return false;
            }
        }
        return selectionFlags == o.selectionFlags && roleFlags == o.roleFlags && bitrate == o.bitrate
                && width == o.width && height == o.height && channelCount == o.channelCount
                && sampleRate == o.sampleRate
                && Float.compare(pixelWidthHeightRatio, o.pixelWidthHeightRatio) == 0
                && Objects.equals(id, o.id) && Objects.equals(language, o.language)
                && Objects.equals(codecs, o.codecs) && Objects.equals(sampleMimeType, o.sampleMimeType)
                && Objects.equals(drmData, o.drmData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, language, selectionFlags, roleFlags, bitrate, codecs, sampleMimeType,
                width, height, channelCount, sampleRate);
    }
}

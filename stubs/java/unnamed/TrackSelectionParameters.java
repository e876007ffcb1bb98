// Stand-in for the audio part of the media library's DefaultTrackSelector.Parameters, with its defaults.
package unnamed;

public final class TrackSelectionParameters {
    public ReadOnlyList preferredLanguages = DefaultKeyFactory.EMPTY;
    public ReadOnlyList preferredMimeTypes = DefaultKeyFactory.EMPTY;
    public int preferredRoleFlags;
    public int maxBitrate = Integer.MAX_VALUE;
    public int maxChannelCount = Integer.MAX_VALUE;
    public boolean exceedRendererCapabilities = true;
    public boolean exceedConstraints = true;
    public boolean forceHighestBitrate;
    public boolean forceLowestBitrate;
    /**
     * Defaults to false here, while the library's parameters default it to true.
     */
    public boolean allowMultipleAdaptiveSelections;
    public boolean allowMixedChannelCount;
    public boolean allowMixedMimeType;
    public boolean allowMixedSampleRate;
    public boolean allowMixedDecoderSupport;
}

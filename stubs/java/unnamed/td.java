// Stand-in for the media library's ExoPlayerImpl.MediaSourceHolderSnapshot under its obfuscated name.
package unnamed;

public final class td {
    public az b;   // timeline
}

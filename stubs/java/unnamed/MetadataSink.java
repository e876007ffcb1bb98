// Stand-in for the media library's MediaMetadata.Builder, which metadata entries can fill.
package unnamed;

public final class MetadataSink {
}

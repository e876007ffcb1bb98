// Stand-in for the media library's SeekParameters.
package unnamed;

public final class SeekOptions {
}

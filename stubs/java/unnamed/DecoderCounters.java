// Stand-in for the media library's DecoderCounters (callers only lock on it).
package unnamed;

public final class DecoderCounters {
}

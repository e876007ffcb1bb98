// Stand-in for the media library's DecoderCounters under its obfuscated name (callers only lock on it).
package unnamed;

public final class i8 {
}

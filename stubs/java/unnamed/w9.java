// Stand-in for the media library's ExtractorsFactory under its obfuscated name.
package unnamed;

public interface w9 {
}

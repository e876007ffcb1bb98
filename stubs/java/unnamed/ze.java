// Stand-in for the media library's Format under its obfuscated name (Format implements it).
package unnamed;

public interface ze {
}

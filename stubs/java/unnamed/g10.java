// Stand-in for the media library's VideoSize under its obfuscated name.
package unnamed;

public final class g10 {
}

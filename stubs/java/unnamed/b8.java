// Stand-in for the media library's DataSource.Factory under its obfuscated name.
package unnamed;

public interface b8 {
}

// Stand-in for the media library's Player interface under its obfuscated name.
package unnamed;

public interface is {
}

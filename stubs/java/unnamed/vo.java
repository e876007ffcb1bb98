// Stand-in for the media library's MediaPeriod under its obfuscated name.
package unnamed;

public interface vo {
}

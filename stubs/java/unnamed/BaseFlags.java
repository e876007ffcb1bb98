// Stand-in for the media library's Rating (base of the rating value types).
package unnamed;

public abstract class BaseFlags {
}

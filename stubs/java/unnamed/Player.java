// Stand-in for the media library's Player interface.
package unnamed;

public interface Player {
}

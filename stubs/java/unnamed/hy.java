// Stand-in for an unidentified media-library type (probably a decoder input buffer).
package unnamed;

public class hy {
}

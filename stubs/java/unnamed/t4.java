// Stand-in for an unidentified media-library base class (BaseCaptionNode extends it).
package unnamed;

public abstract class t4 {
}

/*
 * Declares an abstract subclass of t4 that adds no fields or methods of its own.
 */
package unnamed;

public abstract class BaseCaptionNode extends t4 {
}

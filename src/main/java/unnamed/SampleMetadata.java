/*
 * Immutable record of one sample's time, keyframe flag and size; the constructor takes size first.
 */
package unnamed;

public final class SampleMetadata {
  public final long timeUs;
  public final boolean keyFrame;
  public final int size;

  public SampleMetadata(int size, long timeUs, boolean keyFrame) {
    this.timeUs = timeUs;
    this.keyFrame = keyFrame;
    this.size = size;
  }
}

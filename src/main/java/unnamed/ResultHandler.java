/*
 * Narrows EventSink to a callback that receives a MediaPeriod source.
 */
package unnamed;

public interface ResultHandler extends EventSink {

  void onEvent(MediaPeriod source);
}

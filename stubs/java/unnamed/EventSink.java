// Stand-in for the media library's SequenceableLoader.Callback.
package unnamed;

public interface EventSink {
}

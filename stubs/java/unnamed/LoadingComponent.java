// Stand-in for the media library's SequenceableLoader (the loading side of a media period).
package unnamed;

public interface LoadingComponent {
}

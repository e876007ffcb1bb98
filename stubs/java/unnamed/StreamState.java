// Stand-in for the media library's DefaultSampleValues (only the sample description index is used).
package unnamed;

public final class StreamState {
    public int descriptionIndex;
}

// Stand-in for the media library's BinarySearchSeeker.TimestampSeeker.
package unnamed;

public interface TimestampSeeker {
    SeekResult searchForTimestamp(ExtractorInput input, long targetTimestamp);

    void resetBuffer();
}

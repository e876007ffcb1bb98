// Stand-in for the media library's SampleStream. readData returns -5 (format read), -4 (buffer read) or -3 (nothing read).
package unnamed;

public interface SampleStream {
    boolean isReady();

    /**
     * Unlike the library's, this declares no IOException.
     */
    void maybeThrowError();

    int readData(MediaHolder formatHolder, InputBuffer buffer, int readFlags);

    int skipData(long positionUs);
}

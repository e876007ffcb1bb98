// Stand-in for the media library's SampleQueueMappingException.
package unnamed;

import java.io.IOException;

public final class SampleQueueBindingException extends IOException {
    /**
     * The library builds this message from a MIME type; this constructor takes the whole message
     * as given.
     */
    public SampleQueueBindingException(String message) {
        super(message);
    }
}

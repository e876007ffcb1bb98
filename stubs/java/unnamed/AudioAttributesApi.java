// Stand-in for the media library's API-level AudioAttributes setter.
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttributesApi {
    private AudioAttributesApi() {
    }

    public static void applyContentType(AudioAttributes.Builder builder, int contentType) {
        builder.setContentType(contentType);
    }
}

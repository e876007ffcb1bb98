/*
 * Applies a content type to an AudioAttributes builder by delegating to AudioAttributesApi.
 */
package unnamed;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    public static void applyContentType(AudioAttributes.Builder builder, int contentType) {
        AudioAttributesApi.applyContentType(builder, contentType);
    }
}

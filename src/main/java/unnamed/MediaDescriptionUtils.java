/*
 * Static helpers that read the media URI from a MediaDescription and set one on its builder.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptionUtils {
    public static Uri uriOf(MediaDescription description) {
        return description.getMediaUri();
    }

    public static void applyMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }
}

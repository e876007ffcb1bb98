/*
 * Registers and unregisters audio device callbacks through the AudioManager taken from the given
 * context. It looks the service up again on each call and keeps no state.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.os.Handler;

public abstract class AudioDeviceHelper {
    /**
     * Device callbacks are delivered on the given handler's thread. The same callback instance
     * must later be passed to unregisterDeviceCallback.
     */
    public static void registerDeviceCallback(Context context, AudioDeviceCallback audioDeviceCallback, Handler handler) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, handler);
    }

    public static void unregisterDeviceCallback(Context context, AudioDeviceCallback audioDeviceCallback) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
    }
}

/*
 * A mutable holder of DRM options. The no-argument constructor presets sessionMode and keyFactory
 * to their EMPTY values, while the int constructor leaves every field at its Java default of null
 * or false.
 */
package unnamed;

import android.net.Uri;

import java.util.UUID;

public final class DrmConfig {
    public UUID uuid;
    public Uri licenseUri;
    public boolean multiSession;
    public boolean forceDefaultLicenseUri;
    public boolean playClearContentWithoutKey;
    public byte[] keySetId;
    public SessionMode sessionMode;
    public Factory keyFactory;

    public DrmConfig() {
        this.sessionMode = SessionMode.EMPTY;
        this.keyFactory = DefaultKeyFactory.EMPTY;
    }

    public DrmConfig(int i) {
    }
}

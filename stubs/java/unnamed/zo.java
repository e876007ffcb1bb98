// Stand-in for the media library's MediaPeriodQueue under its obfuscated name.
package unnamed;

public final class zo {
    public final u8 c;

    public zo(u8 c) {
        this.c = c;
    }
}

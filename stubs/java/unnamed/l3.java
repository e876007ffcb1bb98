// Stand-in for the media library's SeekMap.Unseekable under its obfuscated name.
package unnamed;

public final class l3 implements fv {
    public final long durationUs;

    public l3(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public long i() {
        return durationUs;
    }

    @Override
    public boolean g() {
        return false;
    }
}

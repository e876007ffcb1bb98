// Stand-in for the media library's SeekMap under its obfuscated name.
package unnamed;

public interface fv {
    /** getDurationUs. */
    long i();

    /** isSeekable. */
    boolean g();
}

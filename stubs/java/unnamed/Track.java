// Stand-in for the media library's mp4 Track: its format and the encryption box of each sample
// description.
package unnamed;

public final class Track {
    public Format format;
    public Block[] blocks;
}

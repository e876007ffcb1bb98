// Stand-in for the media library's Cue (one piece of subtitle text). EMPTY means "no cue".
package unnamed;

public final class Cue {
    public static final Cue EMPTY = new Cue("");

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}

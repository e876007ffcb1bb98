// Stand-in for the media library's Timeline.Period.
package unnamed;

public final class Period {
    public long positionInWindowUs;
}

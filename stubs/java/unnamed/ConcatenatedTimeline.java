// Stand-in for the media library's AbstractConcatenatedTimeline: MediaHolder only reads this static to load the class.
package unnamed;

public final class ConcatenatedTimeline {
    public static int INIT_FLAG;
}

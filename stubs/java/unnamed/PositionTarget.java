// Stand-in for an unidentified library type passed to TrackPositionListener.
package unnamed;

public class PositionTarget {
}

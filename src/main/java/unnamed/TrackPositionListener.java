/*
 * Declares a callback that receives a list, a PositionTarget and float x and y values.
 */
package unnamed;

import java.util.List;

public interface TrackPositionListener {
    void onPositionUpdate(List list, PositionTarget target, float x, float y);
}

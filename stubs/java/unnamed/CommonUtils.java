// Stand-in for Guava's Iterables (getFirst, getLast) under the name the app uses.
package unnamed;

import com.google.common.collect.Iterables;
import java.util.List;

import org.json.JSONObject;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static Object firstOrDefault(List list, Object defaultValue) {
        return Iterables.getFirst(list, defaultValue);
    }

    /** Throws NoSuchElementException for an empty list. */
    public static Object last(List list) {
        return Iterables.getLast(list);
    }

    // The cloud service's user object.
    public static UserProfile parseUser(JSONObject o) {
        return new UserProfile(o.optString("id"), o.optString("name"));
    }
}

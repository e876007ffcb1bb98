/*
 * Records module names once each, appending every new name to a comma-separated string;
 * synchronized, so concurrent registrations cannot lose appends.
 */
package unnamed;

import java.util.HashSet;

public abstract class ModuleRegistry {
  public static final HashSet registeredModules = new HashSet<>();
  public static String registeredModulesString = "goog.exo.core";

  public static synchronized void registerModule(String name) {
    if (registeredModules.add(name)) {
      registeredModulesString += ", " + name;
    }
  }
}

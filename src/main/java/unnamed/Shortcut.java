/*
 * Holds a shortcut's name and URL, both fixed once the constructor runs.
 */
package unnamed;

/** A home-screen shortcut. */
public final class Shortcut {
    public final String name;
    public final String url;

    public Shortcut(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

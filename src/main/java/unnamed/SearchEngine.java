/*
 * Immutable pair of a display name and a URL template, set once at construction.
 */
package unnamed;

/** A search engine: url is the query template. */
public final class SearchEngine {
    public final String name;
    public final String url;

    public SearchEngine(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

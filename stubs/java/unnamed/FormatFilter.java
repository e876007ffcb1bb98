// Stand-in for the Guava Predicate<Format> the media library's track selector uses.
package unnamed;

public interface FormatFilter {
    boolean apply(Format format);
}

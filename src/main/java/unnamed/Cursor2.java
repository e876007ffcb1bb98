package unnamed;

/**
 * EMPTY is a single shared DefaultCursor, created once with the interface.
 */
public interface Cursor2 {
    DefaultCursor EMPTY = new DefaultCursor(19);

    long offset();

    boolean next();

    long duration();
}

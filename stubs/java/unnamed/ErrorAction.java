// Stand-in for the media library's Bundleable.Creator of a rating (one merged class, told apart by kind).
package unnamed;

public final class ErrorAction {
    public final int kind;

    public ErrorAction(int kind) {
        this.kind = kind;
    }
}

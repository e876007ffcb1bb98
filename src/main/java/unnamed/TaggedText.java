/*
 * An immutable three-field value. toString joins first and second with ", " only when kind is 1,
 * so kind 1 with "a" and "b" gives "a, b"; any other kind falls back to Object's default.
 */
package unnamed;

public final class TaggedText {
    public final int kind;
    public final String first;
    public final String second;

    public TaggedText(int kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return this.first + ", " + this.second;
        }
        return super.toString();
    };
}

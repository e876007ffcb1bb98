/*
 * Collects values through add, which appends each and returns itself; build flags the builder as
 * built and wraps its size and contents.
 */
package unnamed;

public final class Builder extends BaseBuilder {

    public final DefaultKeyFactory build() {
        built = true;
        return StringList.wrap(size, contents);
    }

    @Override
    public final BaseBuilder add(Object value) {
        append(value);
        return this;
    }
}

// Stand-in for Guava's ImmutableList.Builder under its obfuscated name.
package unnamed;

public abstract class ci {
    public abstract cu build();

    public final cu f() {
        return build();
    }
}

// Stand-in for Guava's Supplier under its obfuscated name.
package unnamed;

public interface ky {
    Object get();
}

// Stand-in for Guava's ImmutableCollection.ArrayBasedBuilder (the array the list builder fills).
package unnamed;

import com.google.common.base.Preconditions;
import java.util.Arrays;

public abstract class BaseBuilder {
    public Object[] contents = new Object[4];
    public int size;
    // Set once a built list shares contents: the next append copies the array first.
    public boolean built;

    public abstract BaseBuilder add(Object value);

    public void append(Object value) {
        Preconditions.checkNotNull(value);
        if (size == contents.length) {
            // Doubles the array, where Guava's builder grows to the old size plus half plus one.
            contents = Arrays.copyOf(contents, size * 2);
            built = false;
        } else if (built) {
            contents = contents.clone();
            built = false;
        }
        contents[size++] = value;
    }
}

// Stand-in for androidx.collection's SimpleArrayMap: keys and values interleaved in one array.
package unnamed;

public class ArrayMapBase {
    public Object[] array = new Object[0];   // key i at 2i, its value at 2i + 1
    public int size;

    /** Removes entry index and returns its value. */
    public Object removeAt(int index) {
        Object value = array[(index << 1) + 1];
        // Unlike SimpleArrayMap, no hash array is kept and the array never shrinks.
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return value;
    }
}

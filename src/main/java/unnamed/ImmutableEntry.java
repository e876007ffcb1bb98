/*
 * Map entry holding a fixed key and value; setValue always throws UnsupportedOperationException,
 * so the pair cannot be replaced through this entry.
 */
package unnamed;

import java.io.Serializable;

public final class ImmutableEntry extends AbstractMapEntry implements Serializable {

  public final Object key;
  public final Object value;

  public ImmutableEntry(Object key, Object value) {
    super(0);
    this.key = key;
    this.value = value;
  }

  @Override
  public Object getKey() {
    return key;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public Object setValue(Object newValue) {
    throw new UnsupportedOperationException();
  }
}

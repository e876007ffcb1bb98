// Stand-in for the media library's DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier.
package unnamed;

import java.lang.reflect.Constructor;

public interface ExtractorLoader {
    Constructor loadConstructor() throws ReflectiveOperationException;
}

// Stand-in for the media library's DefaultDataSource: the app's data source over an upstream one.
package unnamed;

import android.content.Context;

public final class DefaultDataSource implements DataSource {
    public final Context context;
    public final DataSource baseDataSource;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }
}

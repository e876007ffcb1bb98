// Stand-in for the media library's DataSource.Factory.
package unnamed;

public interface DataSourceProvider extends b8 {
    DataSource createDataSource();
}

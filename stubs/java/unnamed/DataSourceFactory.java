// Stand-in for the media library's DataSource.Factory (what a data-source wrapper, MediaHolder kind 3, wraps).
package unnamed;

public interface DataSourceFactory {
    DataSource createDataSource();
}

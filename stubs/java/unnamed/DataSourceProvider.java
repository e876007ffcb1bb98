// Stand-in for the media library's DataSource.Factory, under the name MediaHolder implements it by (one type with DataSourceFactory).
package unnamed;

public interface DataSourceProvider extends DataSourceFactory {
}

// Stand-in for the media library's DataSource (the reader a chunk loads through).
package unnamed;

public interface DataSource {
}

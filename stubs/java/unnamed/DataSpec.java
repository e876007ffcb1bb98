// Stand-in for the media library's DataSpec (the request a chunk loads).
package unnamed;

public final class DataSpec {
}

// Stand-in for the media library's Bundleable.
package unnamed;

public interface BundleSource {
}

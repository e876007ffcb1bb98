// Stand-in for the media library's PlayerId.
package unnamed;

public final class PlayerIdentity {
}

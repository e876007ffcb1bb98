// Stand-in for the media library's HlsMediaPlaylist, as the previous playlist a media playlist parser builds on.
package unnamed;

public final class RequestContext {
}

// Stand-in for the media library's HlsPlaylistParserFactory.
package unnamed;

public interface MediaFactory {
    // A parser for media playlists of the given multivariant playlist, after a previous media playlist (may be null).
    ManifestLoader createChildFactory(PlaylistInfo multivariantPlaylist, RequestContext previousMediaPlaylist);

    ManifestLoader cloneFactory();
}

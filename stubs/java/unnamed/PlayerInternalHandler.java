// Stand-in for a media-library player internal held by ItemWrapper.
package unnamed;

public class PlayerInternalHandler {
}

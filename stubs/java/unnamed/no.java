// Stand-in for the media library's MediaLoadData under its obfuscated name.
package unnamed;

public abstract class no {
}

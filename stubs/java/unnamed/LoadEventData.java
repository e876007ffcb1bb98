// Stand-in for the media library's LoadEventInfo (no caller reads its fields).
package unnamed;

public final class LoadEventData {
}

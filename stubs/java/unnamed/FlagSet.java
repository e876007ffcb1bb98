// Stand-in for the media library's FlagSet (the event flags a ListenerSet passes with each finished iteration).
package unnamed;

public class FlagSet {
}

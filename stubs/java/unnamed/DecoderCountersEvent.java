// Stand-in for a media-library listener event that carries decoder counters; kind 3 is video disabled.
package unnamed;

public final class DecoderCountersEvent {
    public DecoderCountersEvent(EventTime eventTime, DecoderCounters counters, int kind) {
    }
}

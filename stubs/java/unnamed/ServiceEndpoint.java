// Stand-in for the media library's DASH BaseUrl: where a base URL is served from, its priority and weight.
package unnamed;

/**
 * Unlike the library's BaseUrl, this holds no url.
 */
public final class ServiceEndpoint {
    public final String serviceLocation;
    public final int priority;
    public final int weight;

    public ServiceEndpoint(String serviceLocation, int priority, int weight) {
        this.serviceLocation = serviceLocation;
        this.priority = priority;
        this.weight = weight;
    }
}

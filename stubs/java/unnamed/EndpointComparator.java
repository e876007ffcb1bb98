// Stand-in for the media library's base-URL ordering of BaseUrlExclusionList.
package unnamed;

import com.google.common.collect.ComparisonChain;
import java.util.Comparator;

public final class EndpointComparator implements Comparator<ServiceEndpoint> {
    // Only kind 1 exists: by priority (lowest first), then by service location.
    public EndpointComparator(int kind) {
    }

    @Override
    public int compare(ServiceEndpoint a, ServiceEndpoint b) {
        return ComparisonChain.start().compare(a.priority, b.priority).compare(a.serviceLocation, b.serviceLocation).result();
    }
}

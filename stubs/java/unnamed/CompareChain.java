// Stand-in for Guava's ComparisonChain; hands each step on to it.
package unnamed;

import com.google.common.collect.ComparisonChain;
import java.util.Comparator;

public final class CompareChain {
    public static final CompareChain START = new CompareChain(ComparisonChain.start());

    private final ComparisonChain chain;

    private CompareChain(ComparisonChain chain) {
        this.chain = chain;
    }

    /** false orders before true. */
    public CompareChain compareFlags(boolean a, boolean b) {
        return new CompareChain(chain.compareFalseFirst(a, b));
    }

    public CompareChain compareBy(Object a, Object b, Comparator comparator) {
        return new CompareChain(chain.compare(a, b, comparator));
    }

    public CompareChain compareInts(int a, int b) {
        return new CompareChain(chain.compare(a, b));
    }

    public int result() {
        return chain.result();
    }
}

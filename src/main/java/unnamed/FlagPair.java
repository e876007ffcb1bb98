/*
 * Holds an immutable pair of booleans, enabled and strict, and compares and hashes instances by
 * both fields. The no-argument constructor leaves both false, while the one-argument constructor
 * sets enabled and takes strict from its argument. Three static keys are created once, when the
 * class loads.
 */
package unnamed;

import java.util.Arrays;

public final class FlagPair extends BaseFlags  {
    public final boolean enabled;
    public final boolean strict;
    public static final String keyOne; 
    public static final String keyTwo; 
    public static final ErrorAction emptyPayload;
    
    public FlagPair() {
        super();
        enabled = false;
        strict = false;
    }

    @Override
    public final boolean equals(Object other) {
        if(other instanceof FlagPair) {
            FlagPair flags = (FlagPair)other;
            boolean strictEqual = strict == flags.strict;
            // Both fields must match for equality; the non-short-circuit & evaluates both sides,
            // which has no side effect here.
            if((enabled == flags.enabled) & strictEqual) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same two fields equals compares, so equal pairs give equal hashes.
        return Arrays.hashCode(new Object[]{enabled, strict});
    } 
    
    // Marks the pair as set, with the given flag
    public FlagPair(boolean flag) {
        super();
        enabled = true;
        strict = flag;
    }
    
    static {
        keyOne = Integer.toString(1, 36);
        keyTwo = Integer.toString(2, 36);
        emptyPayload = new ErrorAction(9);
    }
}

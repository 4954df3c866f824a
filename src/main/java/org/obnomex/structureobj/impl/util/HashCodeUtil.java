package org.obnomex.structureobj.impl.util;

/**
 * Combines field values into a hash code, one field at a time, starting from a seed.
 */
public final class HashCodeUtil {

    private static final int PRIME = 37;

    private HashCodeUtil() {}

    /**
     * Example: hash(17, true) = 37 * 17 + 1 = 630. Int arithmetic wraps on overflow without error.
     */
    public static int hash(int seed, boolean b) {
        return PRIME * seed + (b ? 1 : 0);
    }

    public static int hash(int seed, Object o) {
        // A null field contributes 0.
        return PRIME * seed + (o == null ? 0 : o.hashCode());
    }
}

/*
 * Enumerates workload profiles whose integer code is the declaration position. forValue indexes
 * values() and throws for codes outside 0 to 4.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum WorkloadProfile {
    // WK Profile for sharing flexibility of resources
    BALANCED,
    FE_CENTRIC,
    BE_CENTRIC,
    BALANCED_FE,
    EDS_CENTRIC;

    public int getValue() {
        return this.ordinal();
    }

    public static WorkloadProfile forValue(int value)
    {
        return values()[value];
    }
}

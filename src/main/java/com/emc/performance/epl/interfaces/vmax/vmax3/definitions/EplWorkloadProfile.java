/*
 * Enum of five workload profiles whose integer value is its ordinal. forValue reverses it by array
 * index.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.definitions;

public enum EplWorkloadProfile {
    BALANCED,
    FE_CENTRIC,
    BE_CENTRIC,
    BALANCED_FE,
    EDS_CENTRIC
    ;
    public int getValue()
    {
        return this.ordinal();
    }
    public static EplWorkloadProfile forValue(int value)
    {
        return values()[value];
    }
}

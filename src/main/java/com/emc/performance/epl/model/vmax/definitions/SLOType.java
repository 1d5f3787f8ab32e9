/*
 * Service level types numbered by declaration position, Optimized 0 to Diamond 5.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum SLOType
{
    Optimized,
    Bronze,
    Silver,
    Gold,
    Platinum,
    Diamond;

    public int getValue() { return this.ordinal(); }
    public static SLOType forValue(int value) { return values()[value];}
}

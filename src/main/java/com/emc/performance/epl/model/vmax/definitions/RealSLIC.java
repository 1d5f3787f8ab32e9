/*
 * Real SLIC models numbered by declaration position, 0 to 4; RealSlicExtensions maps them to types
 * and port counts.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum RealSLIC
{
    Glacier,
    Rainfall,
    Snowstorm,
    Heatwave,
    Thunderbolt;

    public int getValue() { return this.ordinal(); }
    public static RealSLIC forValue(int value) { return values()[value];}
}

/*
 * Guest OS applications whose integer value is their declaration position (0 to 3); forValue
 * throws ArrayIndexOutOfBoundsException for any other number.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum GuestOsApplication
{
    Management,
    ToolsFast,
    NasDm,
    NasCs;
    
    public int getValue() { return this.ordinal(); }
    public static GuestOsApplication forValue(int value) { return values()[value];}
}

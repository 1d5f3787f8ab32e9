/*
 * RDF device types numbered by declaration position (R1 0 to NA 3).
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum RDFType
{
    R1,
    R2,
    ACTIVE,
    NA;

    public int getValue() { return this.ordinal(); }
    public static RDFType forValue(int value) { return values()[value];}
}

/*
 * RDF modes numbered by declaration position, 0 to 6; inserting a constant shifts all later
 * numbers.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum RDFMode
{
    Synchronous,
    Asynchronous,
    AdaptiveCopy,
    Active,
    SemiSync,
    Mixed,
    NA;

    public int getValue() { return this.ordinal(); }
    public static RDFMode forValue(int value) { return values()[value];}
}

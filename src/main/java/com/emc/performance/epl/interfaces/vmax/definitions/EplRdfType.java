/*
 * RDF roles mapped to ints by ordinal: R1 0, R2 1, ACTIVE 2, NA 3.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplRdfType {

    R1, R2, ACTIVE, NA;

    public int getValue() {
        return this.ordinal();
    }

    public static EplRdfType forValue(int value) {
        return values()[value];
    }
}

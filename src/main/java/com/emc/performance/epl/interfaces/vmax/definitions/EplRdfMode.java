/*
 * RDF modes mapped to ints by ordinal, so SYNCHRONOUS is 0, NA is 2 and ACTIVE is 4.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplRdfMode {

    SYNCHRONOUS,
    ADAPTIVE_COPY,
    NA,
    ASYNCHRONOUS,
    ACTIVE;

    public int getValue() {
        return this.ordinal();
    }

    public static EplRdfMode forValue(int value) {
        return values()[value];
    }
}

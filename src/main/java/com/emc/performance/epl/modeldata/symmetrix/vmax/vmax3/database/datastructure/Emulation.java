/*
 * Emulation codes numbered by declaration order, FA at 0 through NA at 11; forValue throws for
 * numbers outside 0 to 11.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum Emulation {
    FA,
    DA,
    DS,
    EDS,
    FE,
    EF,
    RF,
    RE,
    IM,
    FARDF,
    RDF,
    NA;

    public int getValue() {

        return this.ordinal();
    }

    public static Emulation forValue(int value) {

        return values()[value];
    }
}

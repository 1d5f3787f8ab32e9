/*
 * Platform options numbered by declaration order, OS 0, MF 1, NA 2; forValue throws outside that
 * range.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum PlatformOption {
    OS,
    MF,
    NA;

    public int getValue() {

        return this.ordinal();
    }

    public static PlatformOption forValue(int value) {

        return values()[value];
    }
}

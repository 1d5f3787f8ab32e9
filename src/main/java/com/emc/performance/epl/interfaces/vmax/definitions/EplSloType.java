/*
 * Service levels, converted to int by ordinal from OPTIMIZED at 0 to DIAMOND at 5.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplSloType {

    OPTIMIZED, BRONZE, SILVER, GOLD, PLATINUM, DIAMOND;

    public int getValue() {
        return this.ordinal();
    }

    public static EplSloType forValue(int value) {
        return values()[value];
    }
}

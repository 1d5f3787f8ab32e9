/*
 * Holds a single constant, Placeholder, so forValue accepts only 0.
 */
package com.emc.performance.epl.core.conversions;

public enum SystemFeatures {
    Placeholder;


    public int getValue() {
        return this.ordinal();
    }

    public static SystemFeatures forValue(int value) {
        return values()[value];
    }
}

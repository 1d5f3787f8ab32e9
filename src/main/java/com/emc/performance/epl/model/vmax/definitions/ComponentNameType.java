/*
 * Name kinds whose number is the ordinal; forValue throws for values outside 0 to 1.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum ComponentNameType {
    Basic, Display;

    public int getValue() {
        return this.ordinal();
    }

    public static ComponentNameType forValue(int value) {
        return values()[value];
    }
}

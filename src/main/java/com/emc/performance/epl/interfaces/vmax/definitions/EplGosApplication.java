/*
 * Applications converted to and from int by ordinal; forValue throws for ints outside 0 to 3.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplGosApplication {

    TOOLS, ENAS, CS, MANAGEMENT;

    public int getValue() {
        return this.ordinal();
    }

    public static EplGosApplication forValue(int value) {
        return values()[value];
    }
}

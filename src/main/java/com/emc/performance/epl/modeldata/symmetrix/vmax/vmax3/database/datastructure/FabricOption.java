/*
 * Fabric states numbered by declaration order, with NA as 2; forValue throws outside 0 to 2.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum FabricOption {
    Fabric,
    Fabricless,
    NA;

    public int getValue() {

        return this.ordinal();
    }

    public static FabricOption forValue(int value) {

        return values()[value];
    }
}

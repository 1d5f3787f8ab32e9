/*
 * Has two fabric states. SystemInfo maps a true hasFabric to Fabric and a false one to FabricLess.
 */
package com.emc.performance.epl.core.conversions;

public enum SystemFabric {
    Fabric,
    FabricLess;


    public int getValue() {
        return this.ordinal();
    }

    public static SystemFabric forValue(int value) {
        return values()[value];
    }
}

/*
 * getValue is the ordinal and forValue indexes values(), so reordering constants changes the
 * numbers; out-of-range values throw.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum BoardFlavor {
    MegatronLite,
    Megatron,
    MegatronHeavy,
    Luna,
    Thunderbolt;

    public int getValue() {
        return this.ordinal();
    }

    public static BoardFlavor forValue(int value) {
        return values()[value];
    }
}

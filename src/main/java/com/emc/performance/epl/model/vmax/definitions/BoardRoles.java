/*
 * getValue is the ordinal and forValue indexes values(), so reordering constants changes the
 * numbers; out-of-range values throw.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum BoardRoles {
    FrontEnd,
    BackEnd,
    RF,
    RE,
    FrontEndRDF;

    public int getValue() {
        return this.ordinal();
    }

    public static BoardRoles forValue(int value) {
        return values()[value];
    }
}

/*
 * Core roles whose number is the ordinal; forValue indexes values(), so inserting or reordering
 * constants shifts every later number, and out-of-range values throw.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum CoreRoles {
    DN,
    DS,
    DX,
    EF,
    FA,
    FE,
    FN,
    SE,
    RF,
    RE,
    EDS,
    IM, //for IM Boards
    EFLink,
    GUEST_TOOLS,
    GOS,
    GUEST_DM,
    GUEST_CS,
    GUEST_MGMT,
    GUEST_SHARED;

    public int getValue() {
        return this.ordinal();
    }

    public static CoreRoles forValue(int value) {
        return values()[value];
    }
}

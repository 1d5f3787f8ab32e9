/*
 * Lists emulation types as an enum whose integer value is its ordinal, with None last. forValue
 * indexes values() directly.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;

public enum EplEmulationTypeV3 implements IEplEmulationType {
    FA,
    FE,
    SE,
    FN,
    FNOE,
    RF,
    RE,
    DS,
    DN,
    DX,
    EF,
    EDS,
    IM,
    GoS_TOOLS,
    GoS_DM,
    Gos_CS,
    Gos_MGMT,
    Gos_SharedCores,
    GOS,
    EFLink,
    None
    ;
    public int getValue()
    {
        return this.ordinal();
    }
    public static EplEmulationTypeV3 forValue(int value)
    {
        // Any value outside 0 to 20 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}

/*
 * Enum of six named VMAX3 types, ending with NA, whose integer value is its ordinal and
 * round-trips through forValue.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.definitions;

public enum EplVmax3Type {
    LAPIS,
    ALEXANDRITE,
    RUBY,
    LUNA,
    THUNDERBOLT,
    NA
    ;
    public int getValue()
    {
        return this.ordinal();
    }
    public static EplVmax3Type forValue(int value)
    {
        return values()[value];
    }
}

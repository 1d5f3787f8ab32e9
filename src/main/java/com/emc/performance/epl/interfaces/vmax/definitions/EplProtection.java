/*
 * Protection schemes with NA at 0 and Mixed at 11; getValue and forValue convert by ordinal, and
 * other ints make forValue throw.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplProtection {

    NA,
    Unprotected,
    RAID1,
    RAID5_3p1,
    RAID5_4p1,
    RAID5_7p1,
    RAID5_8p1,
    RAID5_12p1,
    RAID6_6p2,
    RAID6_12p2,
    RAID6_14p2,
    Mixed;

    public int getValue() {
        return this.ordinal();
    }

    public static EplProtection forValue(int value) {
        return values()[value];
    }
}

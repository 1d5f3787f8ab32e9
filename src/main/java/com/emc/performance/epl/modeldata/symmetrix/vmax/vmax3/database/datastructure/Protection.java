/*
 * Protection schemes numbered by declaration order, NA at 0 through Mixed at 7; forValue indexes
 * values() and throws outside that range.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum Protection {
    NA,
    Unprotected,
    RAID1,
    RAID5_3p1,
    RAID5_7p1,
    RAID6_6p2,
    RAID6_14p2,
    Mixed;

    public int getValue() {
        return this.ordinal();
    }

    public static Protection forValue(int value) {

        return values()[value];
    }
}

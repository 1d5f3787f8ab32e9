/*
 * System models numbered by declaration order, NA at 0 through POWERMAX_8500 at 11; forValue
 * throws outside 0 to 11, and reordering constants changes every stored number.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum SystemModel {
    NA,
    VMAX_100K,
    VMAX_200K,
    VMAX_400K,
    VMAX_250F,
    VMAX_450F,
    VMAX_850F,
    VMAX_950F,
    POWERMAX_2000,
    POWERMAX_8000,
    POWERMAX_2500,
    POWERMAX_8500;

    public int getValue() {

        return this.ordinal();
    }

    public static SystemModel forValue(int value) {

        return values()[value];
    }

}

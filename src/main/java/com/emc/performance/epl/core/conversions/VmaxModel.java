/*
 * Model enum whose numeric value is its ordinal, so reordering the constants changes every value.
 * forValue throws ArrayIndexOutOfBoundsException outside 0 to 10, and isV4 accepts only
 * PowerMax2500 and PowerMax8500.
 */
package com.emc.performance.epl.core.conversions;

public enum VmaxModel {
    Vmax100K,
    Vmax200K,
    Vmax400K,
    Vmax250F,
    Vmax450F,
    Vmax850F,
    Vmax950F,
    PowerMax2000,
    PowerMax8000,
    PowerMax2500,
    PowerMax8500;

    public int getValue() {
        return this.ordinal();
    }

    public static VmaxModel forValue(int value) {
        return values()[value];
    }

    public static boolean isV4(VmaxModel model) {
        return model == PowerMax2500 ||
               model == PowerMax8500;
    }
}

/*
 * I/O types numbered by declaration order, NA first at 0 and SR last at 6; forValue throws outside
 * that range.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum IoType {
    NA,
    RWM,
    RWH,
    SW,
    RRH,
    RRM,
    SR;

    public int getValue() {
        return this.ordinal();
    }

    public static IoType forValue(int value) {
        return values()[value];
    }
}

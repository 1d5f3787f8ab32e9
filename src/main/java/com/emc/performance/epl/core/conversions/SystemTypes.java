/*
 * Has two system types. SystemInfo picks MF for mainframe input and OS otherwise, and OS is also
 * the default.
 */
package com.emc.performance.epl.core.conversions;

public enum SystemTypes {
    OS,
    MF;


    public int getValue() {
        return this.ordinal();
    }

    public static SystemTypes forValue(int value) {
        return values()[value];
    }
}

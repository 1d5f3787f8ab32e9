/*
 * Compression states numbered by declaration order, so forValue(getValue()) returns the same
 * constant.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public enum CompressionOption {
    Compressed,
    Uncompressed,
    NA;

    public int getValue() {

        return this.ordinal();
    }

    public static CompressionOption forValue(int value) {

        return values()[value];
    }
}

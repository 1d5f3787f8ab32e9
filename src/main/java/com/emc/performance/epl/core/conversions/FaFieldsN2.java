/*
 * Lists six front-end field names in which each sequential kind is a single constant rather than
 * an LTTrack and GTTrack pair. Values run from 0 to 5.
 */
package com.emc.performance.epl.core.conversions;

public enum FaFieldsN2 {
    FrontEndReadHit,
    FrontEndReadMiss,
    FrontEndSeqRead,
    FrontEndWriteHit,
    FrontEndWriteMiss,
    FrontEndSeqWrite;


    public int getValue() {
        return this.ordinal();
    }

    public static FaFieldsN2 forValue(int value) {
        return values()[value];
    }
}

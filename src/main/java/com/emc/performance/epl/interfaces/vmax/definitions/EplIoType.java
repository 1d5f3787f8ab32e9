package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplIoType {

    READ_HIT,
    READ_MISS,
    WRITE_PENDING_WRITE,  // Fast Write, No Miss
    LRU_WRITE,  // Cache Miss: reading & clearing WP slot ?
    SEQUENTIAL_READ,  // reading sequentially
    SEQUENTIAL_WRITE,  // writing sequentially (Fast, No Miss)
    COPY_READ, // SnapVX read
    COPY_WRITE; // SnapVX write ?

    /**
     * Value is the ordinal, so keep the constant order; forValue accepts only 0 to 7.
     */
    public int getValue() {
        return this.ordinal();
    }

    public static EplIoType forValue(int value) {
        return values()[value];
    }
}

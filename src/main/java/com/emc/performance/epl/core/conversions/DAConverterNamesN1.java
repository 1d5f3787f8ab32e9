/*
 * Lists named back-end, compressed, dedup, snap and CMI operation kinds. getValue is the
 * declaration position, so inserting or reordering constants shifts the number of every later
 * constant.
 */
package com.emc.performance.epl.core.conversions;

public enum DAConverterNamesN1 {
    BackEndRead,
    BackEndWrite,
    BackEndWriteRaid1,
    BackEndCopyRead,
    BackEndCopyWrite,
    BackEndSeqRead,
    BackEndOptWrite,
    BackEndSeqWrite,
    BackEndReadFromWrite,
    BackEndXor,
    BackEndDSERead,
    BackEndDSEWrite,
    CompressedBackEndRead,
    CompressedBackEndWrite,
    CompressedBackEndWriteRaid1,
    CompressedBackEndCopyRead,
    CompressedBackEndCopyWrite,
    CompressedBackEndSeqRead,
    CompressedBackEndOptWrite,
    CompressedBackEndSeqWrite,
    CompressedBackEndReadFromWrite,
    DedupRead,
    DedupWrite,
    DedupWriteRaid1,
    DedupOptimizedWrite,
    SnapRedirectWrite,
    SnapCopyWrite,
    CmiReadOperation,
    CmiWriteOperation;


    public int getValue() {
        return this.ordinal();
    }

    /**
     * Accepts 0 to 28, and any other value throws ArrayIndexOutOfBoundsException from values().
     */
    public static DAConverterNamesN1 forValue(int value) {
        return values()[value];
    }
}

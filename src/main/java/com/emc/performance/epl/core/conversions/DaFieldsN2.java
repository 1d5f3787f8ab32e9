/*
 * Lists back-end field names in which most write kinds appear in R1, R5 and R6 forms, and
 * optimized writes and reads-from-write appear only in R5 and R6 forms. Values are declaration
 * positions, so order matters to anything stored by number.
 */
package com.emc.performance.epl.core.conversions;

public enum DaFieldsN2 {
    BackEndRead,
    BackEndWriteR1,
    BackEndWriteR5,
    BackEndWriteR6,
    BackEndCopyRead,
    BackEndCopyWriteR1,
    BackEndCopyWriteR5,
    BackEndCopyWriteR6,
    BackEndSeqRead,
    BackEndOptWriteR5,
    BackEndOptWriteR6,
    BackEndSeqWrite,
    BackEndReadFromWriteR5,
    BackEndReadFromWriteR6,
    BackEndDSERead,
    BackEndDSEWriteR1,
    BackEndDSEWriteR5,
    BackEndDSEWriteR6,
    CompressedBackEndRead,
    CompressedBackEndWriteR1,
    CompressedBackEndWriteR5,
    CompressedBackEndWriteR6,
    CompressedBackEndCopyRead,
    CompressedBackEndCopyWriteR1,
    CompressedBackEndCopyWriteR5,
    CompressedBackEndCopyWriteR6,
    CompressedBackEndSeqRead,
    CompressedBackEndOptWriteR5,
    CompressedBackEndOptWriteR6,
    CompressedBackEndSeqWrite,
    CompressedBackEndReadFromWriteR5,
    CompressedBackEndReadFromWriteR6;


    public int getValue() {
        return this.ordinal();
    }

    /**
     * Valid input runs from 0 to 31. Anything else throws ArrayIndexOutOfBoundsException.
     */
    public static DaFieldsN2 forValue(int value) {
        return values()[value];
    }
}

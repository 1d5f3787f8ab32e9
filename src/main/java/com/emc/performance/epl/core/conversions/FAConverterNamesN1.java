/*
 * Lists front-end and CMI operation kinds, with sequential reads and writes split into LTTrack and
 * GTTrack forms. Values are declaration positions, so forValue accepts 0 to 10.
 */
package com.emc.performance.epl.core.conversions;

public enum FAConverterNamesN1 {
    FrontEndReadHit,
    FrontEndReadMiss,
    FrontEndSeqReadLTTrack,
    FrontEndSeqReadGTTrack,
    FrontEndWriteHit,
    FrontEndWriteMiss,
    FrontEndSeqWriteLTTrack,
    FrontEndSeqWriteGTTrack,
    CmiReadOperation,
    CmiWriteOperation,
    FrontEndReadMissBEaaS;




    public int getValue() {
        return this.ordinal();
    }

    public static FAConverterNamesN1 forValue(int value) {
        return values()[value];
    }
}

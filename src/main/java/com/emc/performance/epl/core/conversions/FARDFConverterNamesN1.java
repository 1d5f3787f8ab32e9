/*
 * Lists sync and async write kinds, with sequential writes split into LTTrack and GTTrack forms.
 * These match the first eight RDFConverterNamesN1 constants in name and order, with values 0 to 7.
 */
package com.emc.performance.epl.core.conversions;

public enum FARDFConverterNamesN1 {
    SyncWriteHits,
    SyncLRUWrites,
    SyncSeqWritesLTTrack,
    SyncSeqWritesGTTrack,
    AsyncWriteHits,
    AsyncLRUWrites,
    AsyncSeqWritesLTTrack,
    AsyncSeqWritesGTTrack;


    public int getValue() {
        return this.ordinal();
    }

    public static FARDFConverterNamesN1 forValue(int value) {
        return values()[value];
    }
}

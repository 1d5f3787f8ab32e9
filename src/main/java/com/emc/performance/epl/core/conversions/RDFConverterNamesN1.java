/*
 * Lists eight sync and async write kinds, matching FARDFConverterNamesN1 in name and order,
 * followed by R2Writes, R2Reads and AdaptiveCopies. Values run from 0 to 10.
 */
package com.emc.performance.epl.core.conversions;

public enum RDFConverterNamesN1 {
    SyncWriteHits,
    SyncLRUWrites,
    SyncSeqWritesLTTrack,
    SyncSeqWritesGTTrack,
    AsyncWriteHits,
    AsyncLRUWrites,
    AsyncSeqWritesLTTrack,
    AsyncSeqWritesGTTrack,
    R2Writes,
    R2Reads,
    AdaptiveCopies;


    public int getValue() {
        return this.ordinal();
    }

    public static RDFConverterNamesN1 forValue(int value) {
        return values()[value];
    }
}

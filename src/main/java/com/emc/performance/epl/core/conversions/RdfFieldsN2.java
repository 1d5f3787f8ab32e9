/*
 * Lists eight field names: the six from FaRdfFieldsN2 in the same order, then R2Writes and
 * R2Reads. Values run from 0 to 7.
 */
package com.emc.performance.epl.core.conversions;

public enum RdfFieldsN2 {
    SyncWriteHits,
    SyncLRUWrites,
    SyncSeqWrites,
    AsyncWriteHits,
    AsyncLRUWrites,
    AsyncSeqWrites,
    R2Writes,
    R2Reads;


    public int getValue() {
        return this.ordinal();
    }

    public static RdfFieldsN2 forValue(int value) {
        return values()[value];
    }
}

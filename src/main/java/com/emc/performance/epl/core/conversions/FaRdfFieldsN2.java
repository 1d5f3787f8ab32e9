/*
 * Lists six sync and async write field names, matching the first six RdfFieldsN2 constants in name
 * and order. Values run from 0 to 5.
 */
package com.emc.performance.epl.core.conversions;

public enum FaRdfFieldsN2 {
    SyncWriteHits,
    SyncLRUWrites,
    SyncSeqWrites,
    AsyncWriteHits,
    AsyncLRUWrites,
    AsyncSeqWrites;


    public int getValue() {
        return this.ordinal();
    }

    public static FaRdfFieldsN2 forValue(int value) {
        return values()[value];
    }
}

/*
 * Lists front-end, back-end, compressed, dedup and snap event kinds, plus EdsReadMissBEaaS.
 * Several back-end kinds come in OS and MF forms, and front-end sequential kinds come in LTTrack
 * and GTTrack forms. Values equal declaration positions.
 */
package com.emc.performance.epl.core.conversions;

public enum EDSConverterNamesN1 {
    FrontEndReadHit,
    FrontEndReadMiss,
    FrontEndSeqReadLTTrack,
    FrontEndSeqReadGTTrack,
    FrontEndWriteHit,
    FrontEndWriteMiss,
    FrontEndWriteMissRaid1,
    FrontEndSeqWriteLTTrack,
    FrontEndSeqWriteGTTrack,
    BackEndWriteDataRaid1,
    BackEndCopyReadOS,
    BackEndCopyReadMF,
    BackEndCopyWriteOS,
    BackEndCopyWriteMF,
    BackEndDSEReadOS,
    BackEndDSEReadMF,
    BackEndDSEWriteOS,
    BackEndDSEWriteMF,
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
    DedupLRUWrite,
    DedupLRUWriteRaid1,
    DedupWPWrite,
    DedupSequentialWrite,
    SnapRedirectWrite,
    SnapCopyWrite,

    EdsReadMissBEaaS;




    public int getValue() {
        return this.ordinal();
    }

    /**
     * Valid input runs from 0 to 34. Anything else throws ArrayIndexOutOfBoundsException.
     */
    public static EDSConverterNamesN1 forValue(int value) {
        return values()[value];
    }
}

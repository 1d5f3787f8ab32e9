/*
 * Pairs an OS and an MF WorkloadConversionDataV1 set; the constructor and clone copy the data
 * objects rather than share them.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionPairV1 {
    public WorkloadConversionPairV1() {
    }

    /**
     * Clones both arguments, so later edits to them do not reach this pair; a null argument throws
     * NullPointerException.
     */
    public WorkloadConversionPairV1(WorkloadConversionDataV1 OS, WorkloadConversionDataV1 MF) {
        this.OS = OS.clone();
        this.MF = MF.clone();
    }

    /**
     * Initialized fresh, so a pair from the no-argument constructor holds two zeroed sets rather
     * than nulls.
     */
    public WorkloadConversionDataV1 OS = new WorkloadConversionDataV1();
    public WorkloadConversionDataV1 MF = new WorkloadConversionDataV1();

    /**
     * Deep copy: each side is cloned, so the result shares no data object with this pair.
     */
    public WorkloadConversionPairV1 clone(){
        WorkloadConversionPairV1 varCopy = new WorkloadConversionPairV1();
        varCopy.OS = OS.clone();
        varCopy.MF = MF.clone();
        return varCopy;
    }
}

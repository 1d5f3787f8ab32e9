/*
 * Pairs an OS and an MF WorkloadConversionDataV0 set; the constructor and clone copy the data
 * objects rather than share them.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionPairV0 {
    public WorkloadConversionPairV0() {
    }

    /**
     * Clones both arguments, so later edits to them do not reach this pair; a null argument throws
     * NullPointerException.
     */
    public WorkloadConversionPairV0(WorkloadConversionDataV0 OS, WorkloadConversionDataV0 MF) {
        this.OS = OS.clone();
        this.MF = MF.clone();
    }

    /**
     * Initialized fresh, so a pair from the no-argument constructor holds two zeroed sets rather
     * than nulls.
     */
    public WorkloadConversionDataV0 OS = new WorkloadConversionDataV0();
    public WorkloadConversionDataV0 MF = new WorkloadConversionDataV0();

    /**
     * Deep copy: each side is cloned, so the result shares no data object with this pair.
     */
    public WorkloadConversionPairV0 clone(){
        WorkloadConversionPairV0 varCopy = new WorkloadConversionPairV0();
        varCopy.OS = OS.clone();
        varCopy.MF = MF.clone();
        return varCopy;
    }
}

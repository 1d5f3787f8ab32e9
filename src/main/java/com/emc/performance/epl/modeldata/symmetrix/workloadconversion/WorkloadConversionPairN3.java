/*
 * Pairs an OS and an MF WorkloadConversionDataN3 set; the constructor and clone copy the data
 * objects rather than share them.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionPairN3 {
    public WorkloadConversionPairN3() {
    }

    /**
     * Clones both arguments, so later edits to them do not reach this pair; a null argument throws
     * NullPointerException.
     */
    public WorkloadConversionPairN3(WorkloadConversionDataN3 OS, WorkloadConversionDataN3 MF) {
        this.OS = OS.clone();
        this.MF = MF.clone();
    }

    /**
     * Initialized fresh, so a pair from the no-argument constructor holds two zeroed sets rather
     * than nulls.
     */
    public WorkloadConversionDataN3 OS = new WorkloadConversionDataN3();
    public WorkloadConversionDataN3 MF = new WorkloadConversionDataN3();

    /**
     * Deep copy: each side is cloned, so the result shares no data object with this pair.
     */
    public WorkloadConversionPairN3 clone(){
        WorkloadConversionPairN3 varCopy = new WorkloadConversionPairN3();
        varCopy.OS = OS.clone();
        varCopy.MF = MF.clone();
        return varCopy;
    }
}

/*
 * Holds six mutable doubles for one workload-conversion data set as public fields; clone yields an
 * independent copy.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionDataV0 {
    /**
     * Leaves every field at 0.0.
     */
    public WorkloadConversionDataV0() {}

    public WorkloadConversionDataV0(double DSA, double Lock, double DMA, double CPU, double Transfer, double MemoryTransfer) {
        this.DSA = DSA;
        this.Lock = Lock;
        this.DMA = DMA;
        this.CPU = CPU;
        this.Transfer = Transfer;
        this.MemoryTransfer = MemoryTransfer;
    }

    public double DSA;
    public double Lock;
    public double DMA;
    public double CPU;
    public double Transfer;
    public double MemoryTransfer;

    /**
     * Copies field by field through the no-argument constructor instead of super.clone, so the
     * class needs no Cloneable. All fields are primitives, so the copy shares nothing with this
     * object.
     */
    public WorkloadConversionDataV0 clone(){
        WorkloadConversionDataV0 varCopy = new WorkloadConversionDataV0();
        varCopy.DSA = DSA;
        varCopy.Lock = Lock;
        varCopy.DMA = DMA;
        varCopy.CPU = CPU;
        varCopy.Transfer = Transfer;
        varCopy.MemoryTransfer = MemoryTransfer;
        return varCopy;
    }
}

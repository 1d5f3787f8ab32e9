/*
 * Holds eleven mutable doubles as public fields, split into read, local-read and write values plus
 * lock, three CPU values and a transfer factor. clone yields an independent copy.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionDataV1 {
    /**
     * Leaves every field at 0.0.
     */
    public WorkloadConversionDataV1() {}

    /**
     * Arguments are assigned in declaration order, DSARead through TransferFactor. All eleven are
     * doubles, so a swapped pair at a call site compiles silently; naming each value at the call
     * site helps.
     */
    public WorkloadConversionDataV1(double DSARead, double DSALocalRead, double DSAWrite, double LOCK, double DMARead, double DMALocalRead, double DMAWrite, double CPU1, double CPU2, double CPU3, double TransferFactor) {
        this.DSARead = DSARead;
        this.DSALocalRead = DSALocalRead;
        this.DSAWrite = DSAWrite;
        this.LOCK = LOCK;
        this.DMARead = DMARead;
        this.DMALocalRead = DMALocalRead;
        this.DMAWrite = DMAWrite;
        this.CPU1 = CPU1;
        this.CPU2 = CPU2;
        this.CPU3 = CPU3;
        this.TransferFactor = TransferFactor;
    }

    public double DSARead;
    public double DSALocalRead;
    public double DSAWrite;
    public double LOCK;
    public double DMARead;
    public double DMALocalRead;
    public double DMAWrite;
    public double CPU1;
    public double CPU2;
    public double CPU3;
    public double TransferFactor;

    /**
     * Builds the copy through the no-argument constructor, so no Cloneable is needed; all eleven
     * fields are primitives, so the copy shares nothing with this object.
     */
    public WorkloadConversionDataV1 clone(){
        WorkloadConversionDataV1 varCopy = new WorkloadConversionDataV1();
        varCopy.DSARead = DSARead;
        varCopy.DSALocalRead = DSALocalRead;
        varCopy.DSAWrite = DSAWrite;
        varCopy.LOCK = LOCK;
        varCopy.DMARead = DMARead;
        varCopy.DMALocalRead = DMALocalRead;
        varCopy.DMAWrite = DMAWrite;
        varCopy.CPU1 = CPU1;
        varCopy.CPU2 = CPU2;
        varCopy.CPU3 = CPU3;
        varCopy.TransferFactor = TransferFactor;
        return varCopy;
    }
}

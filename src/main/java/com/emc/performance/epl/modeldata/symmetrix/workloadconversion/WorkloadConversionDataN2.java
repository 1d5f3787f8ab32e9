/*
 * Holds four mutable doubles, three CPU values and a transfer factor, as public fields; clone
 * yields an independent copy.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionDataN2 {
    /**
     * Leaves every field at 0.0.
     */
    public WorkloadConversionDataN2() {}

    public WorkloadConversionDataN2(double CPU400, double CPU200, double CPU100, double TransferFactor) {
        this.CPU400 = CPU400;
        this.CPU200 = CPU200;
        this.CPU100 = CPU100;
        this.TransferFactor = TransferFactor;
    }

    public double CPU400;
    public double CPU200;
    public double CPU100;
    public double TransferFactor;

    /**
     * Builds the copy through the no-argument constructor, so no Cloneable is needed and the
     * primitive fields are fully independent.
     */
    public WorkloadConversionDataN2 clone(){
        WorkloadConversionDataN2 varCopy = new WorkloadConversionDataN2();
        varCopy.CPU400 = CPU400;
        varCopy.CPU200 = CPU200;
        varCopy.CPU100 = CPU100;
        varCopy.TransferFactor = TransferFactor;
        return varCopy;
    }
}

/*
 * Holds seven mutable doubles, six CPU values and a transfer factor, as public fields; clone
 * yields an independent copy.
 */
package com.emc.performance.epl.modeldata.symmetrix.workloadconversion;

public final class WorkloadConversionDataN3 {
    /**
     * Leaves every field at 0.0.
     */
    public WorkloadConversionDataN3() {}

    /**
     * Arguments are assigned in declaration order, CPU400 through TransferFactor. All are doubles,
     * so swapping two of them at a call site compiles silently.
     */
    public WorkloadConversionDataN3(double CPU400, double CPU200, double CPU100, double CPU850F, double CPU450F, double CPU250F, double TransferFactor) {
        this.CPU400 = CPU400;
        this.CPU200 = CPU200;
        this.CPU100 = CPU100;
        this.CPU850F = CPU850F;
        this.CPU450F = CPU450F;
        this.CPU250F = CPU250F;
        this.TransferFactor = TransferFactor;
    }

    public double CPU400;
    public double CPU200;
    public double CPU100;
    public double CPU850F;
    public double CPU450F;
    public double CPU250F;
    public double TransferFactor;

    /**
     * Builds the copy through the no-argument constructor, so no Cloneable is needed; every field
     * is primitive, so the copy shares nothing with this object.
     */
    public WorkloadConversionDataN3 clone(){
        WorkloadConversionDataN3 varCopy = new WorkloadConversionDataN3();
        varCopy.CPU400 = CPU400;
        varCopy.CPU200 = CPU200;
        varCopy.CPU100 = CPU100;
        varCopy.CPU850F = CPU850F;
        varCopy.CPU450F = CPU450F;
        varCopy.CPU250F = CPU250F;
        varCopy.TransferFactor = TransferFactor;
        return varCopy;
    }
}

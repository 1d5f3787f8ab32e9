/*
 * Mutable holder of nine double fields and a SizeFunctionType, stored one per IoType by
 * PerformanceResult.addIoSizeData; nothing here evaluates them.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class IoSizeData  {
    public SizeFunctionType FunctionType;
    public double A1;
    public double B1;
    public double C1;
    public double Cutoff1;
    public double A2;
    public double B2;
    public double C2;

    public double DropFactor;
    public double Cutoff2;

}

/*
 * Fixed throughput figures and factors for this platform, mostly written as multiples of
 * GIGABYTE_TO_KBYTE (1024 x 1024 = 1,048,576), so 25 * GIGABYTE_TO_KBYTE is 26,214,400. Every
 * product fits in an int, and FabricPortThroughput is computed in int (11,776) before it is
 * widened to double.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4;

public class VMAX4SystemConstants {
    private static final int GIGABYTE_TO_KBYTE = 1024 * 1024;
    public static final int MaxPCIThroughput = 32 * 1024;
    public static final double FabricPortThroughput = 92 * 128;
    public static final int PciToCpuThroughput = 25 * GIGABYTE_TO_KBYTE;
    public static final int CpuToFamAresThroughput = 16 * GIGABYTE_TO_KBYTE;
    public static final int CpuToFamCronusThroughput = 32 * GIGABYTE_TO_KBYTE;
    public static final double ImbThroughput = 32 * GIGABYTE_TO_KBYTE;
    public static final int SlicsThroughput = 25 * GIGABYTE_TO_KBYTE;
    public static final double BemThroughput = 16 * GIGABYTE_TO_KBYTE;
    public static final double PciTlpFragmentedThroughput =  8.5 * GIGABYTE_TO_KBYTE;
    public static final double PciTlpNonFragmentedThroughput = 12 * GIGABYTE_TO_KBYTE;
    public static final double BluefieldThroughput = 16 * GIGABYTE_TO_KBYTE;

    /**
     * Unlike the other values, dualCastThroughput is not final, so any code can reassign it and
     * every reader of this class sees the new value.
     */
    public static double dualCastThroughput = 10.5 * GIGABYTE_TO_KBYTE;

    public static final double ScmSlicLimit = 12;
    public static final double SlicLimit = 7.5;

    public static final double dafaultOrBEaaSFactor = 0;
    public static final double dafaultEmBEaaSFactor = 0.3;
}

/*
 * Groups enums that name internal counters: utilization kinds, per-board throughput paths and DAE
 * throughput paths.
 */
package com.emc.performance.epl.model.vmax.definitions;

public class InternalCounters
{
    public enum Utilizations
    {
        Utilization,
        Busy,
        QueueDepth,
        SecondaryUtilization;

        /**
         * Values are ordinals, so inserting a constant renumbers every constant after it.
         */
        public int getValue() { return this.ordinal(); }
        public static Utilizations forValue(int value) { return values()[value];}
    }
    
    /**
     * Has no value mapping of its own; only the enum's built-in ordinal identifies a path
     * numerically.
     */
    public enum BoardThroughput 
    {
        ImbToOtherBoard,
        ImbFromOtherBoard,
        Fabric,
        FabricOutbound,
        FabricInbound,
        Bem,
        PciNvmeController,
        BlueField,
        PciSwitchToCpu,
        CpuToPciSwitch,
        CpuToFam,
        FamToCpu,
        DualCast
    }

    public enum DaeThroughput
    {
        Fabric,
        Bem,
    }
}

/*
 * Static factories that return the V2 or V3 internal workload, typed as IInternalWorkload, for a
 * given number of timestamps.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

public class InternalWorkloadUtils 
{
    public static IInternalWorkload CreateV2(int numberOfTimestamps)
    {
        return new InternalWorkloadV2(numberOfTimestamps);
    }
    public static IInternalWorkload CreateV3(int numberOfTimestamps)
    {
        return new InternalWorkloadV3(numberOfTimestamps);
    }

}

/*
 * Groups InternalCounters.DaeThroughput counters and CounterNames.V4.Dae counters as the two
 * groups of a DWorkload2 base. Each counter holds a double series made by the SeriesOTFactories
 * double factory. Only construction is defined here, so storage and access come entirely from the
 * base.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class DaeWorkloadV4 extends DWorkload2<
        InternalCounters.DaeThroughput,
        DoubleSeriesOT,
        CounterNames.V4.Dae,
        DoubleSeriesOT
        >
{
    public DaeWorkloadV4(int numberOfTimestamps)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                InternalCounters.DaeThroughput.class,
                DoubleSeriesOT.class,
                CounterNames.V4.Dae.class,
                DoubleSeriesOT.class);
    }
}

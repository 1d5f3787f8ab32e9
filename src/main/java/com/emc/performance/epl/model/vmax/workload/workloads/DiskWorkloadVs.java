/*
 * Stores disk counters as a single DWorkload1 group of double series, each created by the
 * SeriesOTFactories double factory. The constructor hands numberOfTimestamps, the supplier and
 * both classes to the base.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

public class DiskWorkloadVs extends DWorkload1<CounterNames.Vmax.Disk, DoubleSeriesOT> {


    public DiskWorkloadVs(int numberOfTimestamps)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.Disk.class, DoubleSeriesOT.class);
    }
}

/*
 * Defines a single-group workload keyed by CounterNames.Vmax.Fabric counters, each held as a
 * double series. Unlike the other workloads, it has no Clone override or total of its own.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

public class FabricWorkload extends DWorkload1<CounterNames.Vmax.Fabric, DoubleSeriesOT>
{
    public FabricWorkload(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.Fabric.class,
                DoubleSeriesOT.class);
    }
}

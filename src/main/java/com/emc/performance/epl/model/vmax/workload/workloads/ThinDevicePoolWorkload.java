/*
 * Two-dimensional workload over thin device pools, keyed by per-pool workload counters and
 * per-pool ratio counters, both held as double series. One constructor passes caller-given counter
 * collections for each dimension ahead of the usual arguments. The other passes only the counter
 * and series types.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

import java.util.HashMap;

/// <summary>
/// Represents thin device workload arranged by pool
/// </summary>
public class ThinDevicePoolWorkload extends
        DWorkload2<CounterNames.Vmax.Volume.WorkloadPerPool, DoubleSeriesOT, CounterNames.Vmax.Volume.RatiosPerPool,   DoubleSeriesOT> {

    /**
     * The two iterables go first to the base constructor in key-type order, workload counters
     * before ratio counters.
     */
    public ThinDevicePoolWorkload(int numberOfTimestamps, Iterable<CounterNames.Vmax.Volume.WorkloadPerPool> counterSubsetDOT, Iterable<CounterNames.Vmax.Volume.RatiosPerPool> counterSubsetDOT2) {
        super(counterSubsetDOT, counterSubsetDOT2,
                numberOfTimestamps,
                SeriesOTFactories.getDoubleOTFactory()::Create,
                SeriesOTFactories.getDoubleOTFactory()::Create,
                CounterNames.Vmax.Volume.WorkloadPerPool.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Volume.RatiosPerPool.class,
                DoubleSeriesOT.class);
    }


    public ThinDevicePoolWorkload(int numberOfTimestamps) {
        super(numberOfTimestamps,
                SeriesOTFactories.getDoubleOTFactory()::Create,
                SeriesOTFactories.getDoubleOTFactory()::Create,
                CounterNames.Vmax.Volume.WorkloadPerPool.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Volume.RatiosPerPool.class,
                DoubleSeriesOT.class);
    }


    //------------------------------------------------------------------------------------------------------------------
    // Methods :: GetRatios

    public final HashMap<String, DoubleSeriesOT> GetRatios(CounterNames.Vmax.Volume.WorkloadPerPool numeratorKey, CounterNames.Vmax.Volume.WorkloadPerPool denominatorKey) {
        throw new UnsupportedOperationException();
    }
}

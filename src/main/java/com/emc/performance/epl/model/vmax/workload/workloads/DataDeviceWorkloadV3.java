/*
 * Holds back-end volume counters and calculated back-end volume counters as two groups of double
 * series on the DWorkload2 base. The constructors cover the full counter sets, a boolean form used
 * by Clone, and explicit counter subsets for each group. CalculateExtraCounters derives one
 * calculated counter from two prefetch counters and forwards the read and write KB-per-second
 * series to a DataPool. The raw back-end counters it reads must therefore be filled before it
 * runs.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class DataDeviceWorkloadV3
        extends DWorkload2<CounterNames.Vmax.Volume.BackEndVolume, DoubleSeriesOT, CounterNames.Vmax.Volume.CalculatedBackEndVolume, DoubleSeriesOT>
{

    public DataDeviceWorkloadV3(int numberOfTimestamps)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.Volume.BackEndVolume.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Volume.CalculatedBackEndVolume.class,
                DoubleSeriesOT.class);

    }

    public DataDeviceWorkloadV3(int numberOfTimestamps, boolean dummy)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                dummy);
    }

    /**
     * Restricts each group to the given counters, with the same suppliers and classes as the full
     * constructor.
     */
    public DataDeviceWorkloadV3(Iterable<CounterNames.Vmax.Volume.BackEndVolume> counterSubset1, Iterable<CounterNames.Vmax.Volume.CalculatedBackEndVolume> counterSubset2, int numberOfTimestamps)
    {
        super(counterSubset1, counterSubset2,numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.Volume.BackEndVolume.class, DoubleSeriesOT.class,
                CounterNames.Vmax.Volume.CalculatedBackEndVolume.class, DoubleSeriesOT.class);
    }

    @Override
    public final DataDeviceWorkloadV3 Clone()
    {
        // Builds a bare copy through the boolean constructor, and the base cloneTo then fills it
        // from this instance.
        DataDeviceWorkloadV3 cloned = new DataDeviceWorkloadV3(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }


    public final void CalculateExtraCounters(DataPool dataPool)
    {
        DoubleSeriesOT daPrefetchedTracksPerSec = this.get(CounterNames.Vmax.Volume.BackEndVolume.DA_PREFETCHED_TRACKS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT daPrefetchedTracksUsedPerSec = this.get(CounterNames.Vmax.Volume.BackEndVolume.DA_PREFETCHED_TRACKS_USED_PER_SEC, DoubleSeriesOT.class);

        // Combines prefetched tracks and prefetched tracks used with DoubleSeriesOT.Max. The
        // result becomes the stored SM_DA_PREFETCHED_TRACKS_PER_SEC series, which overwrites any
        // earlier value of that calculated counter.
        DoubleSeriesOT maxValue = DoubleSeriesOT.Max(daPrefetchedTracksPerSec, daPrefetchedTracksUsedPerSec);

        this.set(CounterNames.Vmax.Volume.CalculatedBackEndVolume.SM_DA_PREFETCHED_TRACKS_PER_SEC, maxValue);

        DoubleSeriesOT daKbReadPerSec = this.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_READ_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT daKbWrittenPerSec = this.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class);

        // The read and write series go to the pool exactly as fetched, with no scaling or
        // combining here.
        dataPool.AddTDatWorkload(daKbReadPerSec, daKbWrittenPerSec);
    }
}

/*
 * Holds four DWorkload4 counter groups for a data pool. Front-end and back-end counters are
 * quantity-and-size series, while back-end volume and pool counters are double series. The
 * back-end group drives the derived figures: enum filters pick read, write or disk counters, and
 * shared helpers sum their quantities into IOPS or their throughputs into MB-scaled series.
 * TimesDoublePerBEField weights each back-end counter's quantity by a per-field factor and sums
 * the results. getBackendThroughput hands the whole workload to WorkloadUtilities.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload4;
import com.emc.performance.epl.model.vmax.workload.DoublePerBEField;
import com.emc.performance.epl.model.vmax.workload.WorkloadUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DataPoolWorkloadV3 extends DWorkload4<
        CounterNames.Vmax.FrontEnd,
        QuantitySizeSeriesOT,
        CounterNames.Vmax.Volume.BackEndVolume,
        DoubleSeriesOT,
        CounterNames.Vmax.Pool,
        DoubleSeriesOT,
        CounterNames.Vmax.BackEnd,
        QuantitySizeSeriesOT
        >
{

    public DataPoolWorkloadV3(int numberOfTimestamps)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                CounterNames.Vmax.FrontEnd.class,
                QuantitySizeSeriesOT.class,
                CounterNames.Vmax.Volume.BackEndVolume.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Pool.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.BackEnd.class,
                QuantitySizeSeriesOT.class);


    }


    /**
     * Takes the four suppliers and the boolean only; Clone uses this form with false before the
     * base cloneTo fills the copy.
     */
    public DataPoolWorkloadV3(int numberOfTimestamps, boolean dummy)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                dummy);
    }

    /**
     * Each Iterable restricts its matching group, in the order of the generic parameters:
     * front-end, back-end volume, pool, back-end.
     */
    public DataPoolWorkloadV3(
            Iterable<CounterNames.Vmax.FrontEnd> counterSubset1,
            Iterable<CounterNames.Vmax.Volume.BackEndVolume> counterSubset2,
            Iterable<CounterNames.Vmax.Pool> counterSubset3,
            Iterable<CounterNames.Vmax.BackEnd> counterSubset4,
            int numberOfTimestamps)
    {

        super(counterSubset1,counterSubset2,counterSubset3,counterSubset4,numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),

                CounterNames.Vmax.FrontEnd.class,
                QuantitySizeSeriesOT.class,
                CounterNames.Vmax.Volume.BackEndVolume.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Pool.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.BackEnd.class,
                QuantitySizeSeriesOT.class);
    }


    @Override
    public final DataPoolWorkloadV3 Clone()
    {
        DataPoolWorkloadV3 cloned = new DataPoolWorkloadV3(getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }
    /**
     * Adds the quantity part of each listed back-end series into one series.
     */
    private DoubleSeriesOT getIOPS(CounterNames.Vmax.BackEnd[] counters)
    {
        // Clones the first counter's quantity so the Add calls below build a new series instead of
        // changing the stored one. counters must hold at least one entry, because an empty array
        // fails here at index 0.
        DoubleSeriesOT iops = get(counters[0],QuantitySizeSeriesOT.class).getQuantity().Clone();
        for (int i = 1; i< counters.length; i++)
        {
            iops.Add(get(counters[i], QuantitySizeSeriesOT.class).getQuantity());
        }
        return iops;
    }

    private DoubleSeriesOT getThroughputMB(CounterNames.Vmax.BackEnd[] counters)
    {
        DoubleSeriesOT thr = get(counters[0],QuantitySizeSeriesOT.class).getThroughput().Clone();
        for (int i = 1; i< counters.length; i++)
        {
            thr.Add(get(counters[i], QuantitySizeSeriesOT.class).getThroughput());
        }

        // Scales the summed throughput by 1/1024, so a total of 2048 at a timestamp becomes 2.0.
        thr.Multiply(1.0/1024);
        return thr;
    }

    public final DoubleSeriesOT getIOPS()
    {
        // Sums only the back-end counters whose isDiskCounter is true.
        return getIOPS(getDiskCounters());
    }

    public final DoubleSeriesOT getThroughputMB()
    {
        return getThroughputMB(getDiskCounters());
    }

    public final DoubleSeriesOT getReadIOPSc()
    {
        return getIOPS(getReadCounters());
    }

    private CounterNames.Vmax.BackEnd[] getReadCounters() {
        // The filter runs again on every call and keeps enum declaration order, so the first
        // matching counter becomes the base series cloned in the helpers.
        return Arrays.stream(CounterNames.Vmax.BackEnd.values()).filter(CounterNames.Vmax.BackEnd::isRead).toArray(CounterNames.Vmax.BackEnd[]::new);
    }

    private CounterNames.Vmax.BackEnd[] getWriteCounters() {
        return Arrays.stream(CounterNames.Vmax.BackEnd.values()).filter(CounterNames.Vmax.BackEnd::isWrite).toArray(CounterNames.Vmax.BackEnd[]::new);
    }

    private CounterNames.Vmax.BackEnd[] getDiskCounters() {
        return Arrays.stream(CounterNames.Vmax.BackEnd.values()).filter(CounterNames.Vmax.BackEnd::isDiskCounter).toArray(CounterNames.Vmax.BackEnd[]::new);
    }

    public final DoubleSeriesOT getReadThroughputMB()
    {
        return getThroughputMB(getReadCounters());
    }

    public final DoubleSeriesOT getWriteIOPS()
    {
        return getIOPS(getWriteCounters());
    }

    public final DoubleSeriesOT getWriteThroughputMB()
    {
        return getThroughputMB(getWriteCounters());
    }



    public final  DoubleSeriesOT TimesDoublePerBEField(DoublePerBEField dpbef)
    {
        // Maps 20 back-end counters to one weight each, and several counters share a field. For
        // example, ReadData, ReadFromWrite, CompressedRead and CompressedReadFromWrite all take
        // read_data, while XorRead and XorWrite have no compressed entries.
        Map<CounterNames.Vmax.BackEnd, Double> dict = new HashMap<>();
        dict.put(CounterNames.Vmax.BackEnd.CopyRead, dpbef.getcopy_read());
        dict.put(CounterNames.Vmax.BackEnd.CopyWrite, dpbef.getcopy_write());
        dict.put(CounterNames.Vmax.BackEnd.ReadData, dpbef.getread_data());
        dict.put(CounterNames.Vmax.BackEnd.ReadFromWrite, dpbef.getread_data());
        dict.put(CounterNames.Vmax.BackEnd.WriteData, dpbef.getwrite_data());
        dict.put(CounterNames.Vmax.BackEnd.WriteDataR1, dpbef.getwrite_data());
        dict.put(CounterNames.Vmax.BackEnd.SeqRead, dpbef.getseq_read());
        dict.put(CounterNames.Vmax.BackEnd.OptWrite, dpbef.getopt_write());
        dict.put(CounterNames.Vmax.BackEnd.SeqWrite, dpbef.getseq_write());
        dict.put(CounterNames.Vmax.BackEnd.XorRead, dpbef.getxor_read());
        dict.put(CounterNames.Vmax.BackEnd.XorWrite, dpbef.getxor_write());

        dict.put(CounterNames.Vmax.BackEnd.CompressedCopyRead, dpbef.getcopy_read());
        dict.put(CounterNames.Vmax.BackEnd.CompressedCopyWrite, dpbef.getcopy_write());
        dict.put(CounterNames.Vmax.BackEnd.CompressedRead, dpbef.getread_data());
        dict.put(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, dpbef.getread_data());
        dict.put(CounterNames.Vmax.BackEnd.CompressedWrite, dpbef.getwrite_data());
        dict.put(CounterNames.Vmax.BackEnd.CompressedWriteR1, dpbef.getwrite_data());
        dict.put(CounterNames.Vmax.BackEnd.CompressedSeqRead, dpbef.getseq_read());
        dict.put(CounterNames.Vmax.BackEnd.CompressedOptWrite, dpbef.getopt_write());
        dict.put(CounterNames.Vmax.BackEnd.CompressedSeqWrite, dpbef.getseq_write());

        DoubleSeriesOT res = null;
        // Each stored quantity is cloned before scaling, so ApplyFunction never alters the
        // workload. With a quantity of 100 and a weight of 0.5, an entry adds 50 at that
        // timestamp. HashMap order only decides which delta becomes the starting sum.
        for (Map.Entry<CounterNames.Vmax.BackEnd, Double> entry : dict.entrySet()) {
            DoubleSeriesOT delta = get(entry.getKey(), QuantitySizeSeriesOT.class).getQuantity().Clone();
            delta.ApplyFunction(x -> x *entry.getValue());
            if (res == null)
                res = delta;
            else
                res.Add(delta);
        }

        // The map always holds 20 entries, so the first loop pass sets res and it is not null
        // here.
        return res;
    }

    public DoubleSeriesOT getBackendThroughput()
    {
        // Passes this whole workload rather than selected counters.
        return WorkloadUtilities.getBackendThroughput(this);
    }


}

/*
 * Holds back-end quantity/size counters over a fixed number of timestamps and derives throughput
 * from them. Total, read and write throughput each pick a set of counters and pass it to one
 * summing helper. That helper skips absent counters and adds each counter's throughput into one
 * series. Cloning rebuilds through the flag constructor and cloneTo.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class BackEndWorkloadVs extends
        DWorkload1<CounterNames.Vmax.BackEnd, QuantitySizeSeriesOT> {

    public BackEndWorkloadVs(int numberOfTimestamps) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                CounterNames.Vmax.BackEnd.class, QuantitySizeSeriesOT.class);
    }

    /**
     * Supplies a factory but no key classes. Clone uses this form before cloneTo copies the
     * counters.
     */
    public BackEndWorkloadVs(int numberOfTimestamps, boolean dummy) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                dummy);
    }

    @Override
    public final BackEndWorkloadVs Clone() {
        BackEndWorkloadVs cloned = new BackEndWorkloadVs(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }

    @Override
    public DoubleSeriesOT GetThroughput() {
        // Only these 24 counters count toward total throughput. Any back-end counter not listed
        // here is left out of the sum.
        List<CounterNames.Vmax.BackEnd> countersForTP = Arrays.asList(CounterNames.Vmax.BackEnd.CopyRead,
                                                                      CounterNames.Vmax.BackEnd.CopyWrite,
                                                                      CounterNames.Vmax.BackEnd.ReadData,
                                                                      CounterNames.Vmax.BackEnd.WriteData,
                                                                      CounterNames.Vmax.BackEnd.WriteDataR1,
                                                                      CounterNames.Vmax.BackEnd.SeqRead,
                                                                      CounterNames.Vmax.BackEnd.OptWrite,
                                                                      CounterNames.Vmax.BackEnd.SeqWrite,
                                                                      CounterNames.Vmax.BackEnd.ReadFromWrite,
                                                                      CounterNames.Vmax.BackEnd.DSERead,
                                                                      CounterNames.Vmax.BackEnd.DSEWrite,
                                                                      CounterNames.Vmax.BackEnd.CompressedCopyRead,
                                                                      CounterNames.Vmax.BackEnd.CompressedCopyWrite,
                                                                      CounterNames.Vmax.BackEnd.CompressedRead,
                                                                      CounterNames.Vmax.BackEnd.CompressedWrite,
                                                                      CounterNames.Vmax.BackEnd.CompressedWriteR1,
                                                                      CounterNames.Vmax.BackEnd.CompressedSeqRead,
                                                                      CounterNames.Vmax.BackEnd.CompressedOptWrite,
                                                                      CounterNames.Vmax.BackEnd.CompressedSeqWrite,
                                                                      CounterNames.Vmax.BackEnd.CompressedReadFromWrite,
                                                                      CounterNames.Vmax.BackEnd.DedupRead,
                                                                      CounterNames.Vmax.BackEnd.DedupWrite,
                                                                      CounterNames.Vmax.BackEnd.DedupWriteR1,
                                                                      CounterNames.Vmax.BackEnd.DedupOptimizedWrite);

        return calculateThroughput(countersForTP);
    }

    public DoubleSeriesOT getReadThroughput() {
        // Counters are chosen by the enum's isRead flag rather than a fixed list, so any value
        // flagged as a read is included.
        List<CounterNames.Vmax.BackEnd> readCounters = Arrays
                .stream(CounterNames.Vmax.BackEnd.values())
                .filter(CounterNames.Vmax.BackEnd::isRead)
                .collect(Collectors.toList());
        return calculateThroughput(readCounters);
    }

    public DoubleSeriesOT getWriteThroughput() {
        // Counters are chosen by the isWrite flag. A counter flagged both ways would appear in
        // both read and write totals.
        List<CounterNames.Vmax.BackEnd> writeCounters = Arrays
                .stream(CounterNames.Vmax.BackEnd.values())
                .filter(CounterNames.Vmax.BackEnd::isWrite)
                .collect(Collectors.toList());
        return calculateThroughput(writeCounters);
    }

    /**
     * Sums the throughput of the given counters. It returns null when none of them is present,
     * including for an empty list, so callers may receive null.
     */
    private DoubleSeriesOT calculateThroughput(List<CounterNames.Vmax.BackEnd> countersForTP) {
        DoubleSeriesOT TP = null;

        for (CounterNames.Vmax.BackEnd counter : countersForTP) {
            // The untyped get returns null for counters this workload does not hold, and those are
            // skipped.
            Object val = this.get(counter);

            if (val == null) {
                continue;
            }

            QuantitySizeSeriesOT qot = (QuantitySizeSeriesOT) val;
            if (TP == null) {
                // The first present counter's throughput series becomes the accumulator, and later
                // counters are added into it. For example, ReadData at 200 plus WriteData at 50
                // gives 250.
                TP = qot.getThroughput();
            }
            else {
                TP.Add(qot.getThroughput());
            }
        }

        return TP;
    }
}

/*
 * Two-dimensional workload pairing RDF counters, stored as quantity-and-size series, with RDF
 * group counters stored as double series. Besides construction and cloning it offers three
 * operations on the RDF dimension. TotalIOs sums the quantity part of every RDF counter, and
 * TotalThroughput sums quantity times size, then divides by 1024. addWriteWorkload routes write
 * hits, misses and sequential writes into the synchronous or asynchronous counters chosen by the
 * RDF mode.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class RDFGroupWorkloadV3 extends DWorkload2<CounterNames.Vmax.RDF, QuantitySizeSeriesOT, CounterNames.Vmax.RDFGroup, DoubleSeriesOT> {

    public RDFGroupWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.RDF.class,
                QuantitySizeSeriesOT.class,
                CounterNames.Vmax.RDFGroup.class,
                DoubleSeriesOT.class);
    }

    public RDFGroupWorkloadV3(int numberOfTimesteps, boolean addEntries){
        super(numberOfTimesteps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                addEntries);
    }

    @Override
    public final RDFGroupWorkloadV3 Clone() {
        RDFGroupWorkloadV3 rtn = new RDFGroupWorkloadV3(getNumberOfTimestamps(), false);
        cloneTo(rtn);
        return rtn;
    }

    public final DoubleSeriesOT TotalIOs() {

        // Starts from an empty double series from the no-argument factory call, and each RDF
        // counter's quantity is then added into it.
        DoubleSeriesOT rtn = SeriesOTFactories.getDoubleOTFactory().Create();

        // sum all ios per RDF directors into a DOT DoubleSeriesOT
        for (CounterNames.Vmax.RDF counter : GetKeys(CounterNames.Vmax.RDF.class)) {
            // Only the quantity half of each series is used, so sizes have no effect on the IO
            // total.
            DoubleSeriesOT ios = get(counter, QuantitySizeSeriesOT.class).getQuantity() ;
            rtn.Add(ios);
        }
        return rtn;
    }

    /**
     * Each input goes to its matching counter: hits to WriteHits, misses to LRUWrites and
     * sequential writes to SeqWrites.
     */
    public void addWriteWorkload(RDFMode rdfMode, QuantitySizeSeriesOT writeHitsPerChan, QuantitySizeSeriesOT writeMissesPerChan, QuantitySizeSeriesOT seqWritesPerChan) {
        // Asynchronous fills the Async counters, while Synchronous and Active both fill the Sync
        // counters. Any other mode, including null, leaves every counter unchanged, because the
        // comparisons are reference checks that never dereference rdfMode.
        if (rdfMode == RDFMode.Asynchronous) {
            get(CounterNames.Vmax.RDF.AsyncWriteHits, QuantitySizeSeriesOT.class).Add(writeHitsPerChan);
            get(CounterNames.Vmax.RDF.AsyncLRUWrites, QuantitySizeSeriesOT.class).Add(writeMissesPerChan);
            get(CounterNames.Vmax.RDF.AsyncSeqWrites, QuantitySizeSeriesOT.class).Add(seqWritesPerChan);
        }
        else if (rdfMode == RDFMode.Synchronous || rdfMode == RDFMode.Active)  {
            get(CounterNames.Vmax.RDF.SyncWriteHits, QuantitySizeSeriesOT.class).Add(writeHitsPerChan);
            get(CounterNames.Vmax.RDF.SyncLRUWrites, QuantitySizeSeriesOT.class).Add(writeMissesPerChan);
            get(CounterNames.Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class).Add(seqWritesPerChan);
        }
    }

    /// <summary>
    /// returns the RDF std array thruput in MiB
    /// </summary>
    public final DoubleSeriesOT TotalThroughput() {
        DoubleSeriesOT totalB = SeriesOTFactories.getDoubleOTFactory().Create();

        // sum quantity times size of all RDF counters into a DoubleSeriesOT
        for (CounterNames.Vmax.RDF counter : GetKeys(CounterNames.Vmax.RDF.class)) {
            QuantitySizeSeriesOT ctr = get(counter, QuantitySizeSeriesOT.class);
            // For example, a counter with quantity 100 and size 64 contributes 6400 at that
            // timestamp, which the division below turns into 6.25.
            DoubleSeriesOT throughPut = DoubleSeriesOT.Multiply(ctr.getQuantity(), ctr.getSize());
            totalB.Add(throughPut);
        }

        totalB.Divide(1024.);

        return totalB;
    }
}

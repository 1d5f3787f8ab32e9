/*
 * One-dimensional workload of RDF counters, each a quantity-and-size series, mirroring the RDF
 * side of the group workload. It can be built with or without key and series class tokens, and it
 * is cloned through the boolean constructor followed by cloneTo. It can be totalled by IO count
 * and fed write traffic split by RDF mode.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import java.util.Objects;

public class RDFWorkloadV3 extends DWorkload1<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> {
    public RDFWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                CounterNames.Vmax.RDF.class,
                QuantitySizeSeriesOT.class);
    }

    public RDFWorkloadV3(int numberOfTimesteps, boolean addEntries){
        super(numberOfTimesteps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                addEntries);
    }

    @Override
    public final RDFWorkloadV3 Clone() {
        RDFWorkloadV3 rtn = new RDFWorkloadV3(getNumberOfTimestamps(), false);
        cloneTo(rtn);
        return rtn;
    }

    public final DoubleSeriesOT TotalIOs() {
        // Delegates to getTotalQuantity over the RDF key type, so the result is a double series
        // with no size component.
        return getTotalQuantity(CounterNames.Vmax.RDF.class);
    }

    /**
     * Asynchronous writes go to the Async counters, and Synchronous and Active writes go to the
     * Sync ones; any other mode adds nothing. requireNonNull makes a missing counter fail at once
     * with NullPointerException before any Add runs on it.
     */
    public void addWriteWorkload(RDFMode rdfMode, QuantitySizeSeriesOT writeHitsPerChan, QuantitySizeSeriesOT writeMissesPerChan, QuantitySizeSeriesOT seqWritesPerChan) {
        if (rdfMode == RDFMode.Asynchronous) {
            Objects.requireNonNull(get(CounterNames.Vmax.RDF.AsyncWriteHits, QuantitySizeSeriesOT.class)).Add(writeHitsPerChan);
            Objects.requireNonNull(get(CounterNames.Vmax.RDF.AsyncLRUWrites, QuantitySizeSeriesOT.class)).Add(writeMissesPerChan);
            Objects.requireNonNull(get(CounterNames.Vmax.RDF.AsyncSeqWrites, QuantitySizeSeriesOT.class)).Add(seqWritesPerChan);
        }
        else if (rdfMode == RDFMode.Synchronous || rdfMode == RDFMode.Active)  {
            Objects.requireNonNull(get(CounterNames.Vmax.RDF.SyncWriteHits, QuantitySizeSeriesOT.class)).Add(writeHitsPerChan);
            Objects.requireNonNull(get(CounterNames.Vmax.RDF.SyncLRUWrites, QuantitySizeSeriesOT.class)).Add(writeMissesPerChan);
            Objects.requireNonNull(get(CounterNames.Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class)).Add(seqWritesPerChan);
        }
    }
}

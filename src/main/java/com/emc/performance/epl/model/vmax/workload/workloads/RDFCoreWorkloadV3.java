/*
 * Two-dimensional workload pairing RDF counters, each a quantity-and-size series, with core RDF
 * time counters, each a double series, over a fixed number of timestamps. Both constructors hand
 * the base class suppliers of fresh series for the two dimensions. Clone copies through the
 * boolean constructor followed by cloneTo.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class RDFCoreWorkloadV3 extends DWorkload2<CounterNames.Vmax.RDF, QuantitySizeSeriesOT, CounterNames.Vmax.Core.TimeRF, DoubleSeriesOT> {

    public RDFCoreWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps, () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(), () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.RDF.class, QuantitySizeSeriesOT.class, CounterNames.Vmax.Core.TimeRF.class, DoubleSeriesOT.class);
    }

    /**
     * Passes no key or series class tokens, only the addEntries flag; Clone uses this form with
     * false before calling cloneTo.
     */
    public RDFCoreWorkloadV3(int numberOfTimestamps, boolean addEntries){
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                addEntries);
    }

    @Override
    public final RDFCoreWorkloadV3 Clone() {
        RDFCoreWorkloadV3 rtn = new RDFCoreWorkloadV3(getNumberOfTimestamps(), false);
        cloneTo(rtn);
        return rtn;
    }
}

/*
 * Two-dimensional workload keyed by RDF counters holding quantity-and-size series and by emulation
 * RDF counters holding double series. It builds and clones like the sibling RDF workloads.
 * getTotalWorkload folds every RDF-keyed series into one quantity-and-size series and leaves the
 * emulation counters out of the total.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class RDFEmulationWorkloadV3 extends DWorkload2<CounterNames.Vmax.RDF, QuantitySizeSeriesOT, CounterNames.Vmax.Emulation.RDF, DoubleSeriesOT> {

    public RDFEmulationWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.RDF.class,
                QuantitySizeSeriesOT.class,
                CounterNames.Vmax.Emulation.RDF.class,
                DoubleSeriesOT.class);
    }

    public RDFEmulationWorkloadV3(int numberOfTimestamps, boolean addEntries){
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                addEntries);
    }

    @Override
    public final RDFEmulationWorkloadV3 Clone() {
        RDFEmulationWorkloadV3 rtn = new RDFEmulationWorkloadV3(getNumberOfTimestamps(), false);
        cloneTo(rtn);
        return rtn;
    }

    @Override
    public ISeriesOT_base getTotalWorkload() {

        // Created with the timestamp count, unlike the no-argument Create used by the suppliers,
        // so when GetKeys yields no RDF keys this fresh series is returned unchanged.
        QuantitySizeSeriesOT rtn = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());

        for (CounterNames.Vmax.RDF rdf : GetKeys(CounterNames.Vmax.RDF.class)){
            // get returns a base-typed series, so the cast assumes every RDF entry came from the
            // quantity-size supplier; any other type throws ClassCastException.
            QuantitySizeSeriesOT ctr = (QuantitySizeSeriesOT) get(rdf);
            rtn.Add(ctr);
        }

        return rtn;
    }
}

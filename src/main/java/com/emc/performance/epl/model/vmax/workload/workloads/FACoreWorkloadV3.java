/*
 * Defines an FA core workload with five keyed groups: front-end sizes, request doubles, RDF sizes,
 * TimeFA doubles and CalculatedFA sizes. No key subsets are passed, so DWorkload5 decides which
 * keys exist. Clone goes through the flag constructor and cloneTo, and getTotalWorkload sums the
 * front-end group alone.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Core.TimeFA;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Emulation.CalculatedFA;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.RDF;
import com.emc.performance.epl.model.vmax.workload.DWorkload5;

/**
 * RDF takes the back-end slot used by the EDS workloads, and TimeFA takes the time slot.
 */
public class FACoreWorkloadV3 extends DWorkload5<FrontEnd, QuantitySizeSeriesOT, FrontEndRequests, DoubleSeriesOT, RDF, QuantitySizeSeriesOT, TimeFA, DoubleSeriesOT, CalculatedFA, QuantitySizeSeriesOT>
{
    /**
     * Five suppliers and class pairs in generic-argument order, with size factories for the first,
     * third and fifth groups and double factories for the second and fourth.
     */
    public FACoreWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                FrontEnd.class, QuantitySizeSeriesOT.class,
                FrontEndRequests.class, DoubleSeriesOT.class,
                RDF.class, QuantitySizeSeriesOT.class,
                TimeFA.class, DoubleSeriesOT.class,
                CalculatedFA.class, QuantitySizeSeriesOT.class);
    }

    /**
     * Flag form without class tokens; Clone uses it with false.
     */
    public FACoreWorkloadV3(int numberOfTimestamps, boolean dummy) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                dummy);
    }

    /**
     * Creates the copy with the same timestamp count through the flag constructor, then lets the
     * base cloneTo fill it from this instance.
     */
    @Override
    public final FACoreWorkloadV3 Clone() {
        FACoreWorkloadV3 cloned = new FACoreWorkloadV3(getNumberOfTimestamps(), false);
        super.cloneTo(cloned);

        return cloned;
    }

	/**
	 * Returns a new size series of getNumberOfTimestamps length into which each front-end series
	 * is added; RDF and calculated values are not included.
	 */
	@Override
    public ISeriesOT_base getTotalWorkload() {
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        for (FrontEnd e : this.<FrontEnd>GetKeys(FrontEnd.class)) {
            // Unchecked cast of the untyped get; a non-QuantitySizeSeriesOT value under a FrontEnd
            // key throws ClassCastException here.
            QuantitySizeSeriesOT counter = (QuantitySizeSeriesOT) get(e);
            total.Add(counter);
        }
        return total;
    }
}

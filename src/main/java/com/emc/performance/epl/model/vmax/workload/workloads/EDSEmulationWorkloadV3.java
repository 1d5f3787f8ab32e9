/*
 * Defines an EDS emulation workload with three keyed groups (front end, requests, back end), whose
 * key subsets come from CounterSubsets.V3.Emulation.EDS rather than from local lists.
 * Construction, cloning and the front-end total follow the same pattern as the core workloads,
 * only without a time group.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests;
import com.emc.performance.epl.model.vmax.definitions.CounterSubsets.V3.Emulation.EDS;
import com.emc.performance.epl.model.vmax.workload.DWorkload3;

public class EDSEmulationWorkloadV3 extends DWorkload3<FrontEnd, QuantitySizeSeriesOT, FrontEndRequests, DoubleSeriesOT, CounterNames.Vmax.BackEnd, QuantitySizeSeriesOT>
{
    /**
     * Hands the three shared EDS subsets to DWorkload3 with one supplier and one class pair per
     * group, in the same order as the generic arguments.
     */
    public EDSEmulationWorkloadV3(int numberOfTimestamps) {
        super(EDS.FrontEndSubset, EDS.FrontEndRequestsSubset, EDS.BackEndSubsetForEds, numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                FrontEnd.class, QuantitySizeSeriesOT.class,
                FrontEndRequests.class, DoubleSeriesOT.class,
                CounterNames.Vmax.BackEnd.class, QuantitySizeSeriesOT.class);
    }

    /**
     * Flag form with no subsets or class tokens, used by Clone.
     */
    public EDSEmulationWorkloadV3(int numberOfTimestamps, boolean dummy) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                dummy);
    }

    /**
     * Builds the copy with the flag constructor and the same timestamp count, then hands it to the
     * base cloneTo.
     */
    @Override
    public final EDSEmulationWorkloadV3 Clone() {
        EDSEmulationWorkloadV3 cloned = new EDSEmulationWorkloadV3(getNumberOfTimestamps(), false);
        super.cloneTo(cloned);

        return cloned;
    }

	/**
	 * Adds every front-end series into a new size series of getNumberOfTimestamps length; other
	 * groups are left out.
	 */
	@Override
    public ISeriesOT_base getTotalWorkload() {
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        for (FrontEnd e : this.<FrontEnd>GetKeys(FrontEnd.class)) {
            // The typed get avoids an explicit cast when reading each front-end series.
            QuantitySizeSeriesOT counter = this.get(e, QuantitySizeSeriesOT.class);
            total.Add(counter);
        }
        return total;
    }
}

/*
 * Defines an EM emulation workload with five keyed groups: front-end and back-end size series,
 * request and EM double series, and calculated EDS size series. Unlike the EDS workloads, neither
 * constructor passes key subsets, so the key sets are left to DWorkload5. Clone builds a new
 * instance through the flag constructor and passes it to cloneTo, while getTotalWorkload folds the
 * front-end group into one size series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.V4.Emulation.EM;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests;
import com.emc.performance.epl.model.vmax.workload.DWorkload5;

/**
 * Ten generic arguments form five key/series pairs; the five suppliers and class pairs in the
 * constructors follow this order.
 */
public class EMEmulationWorkloadV4 extends DWorkload5<FrontEnd, QuantitySizeSeriesOT, FrontEndRequests, DoubleSeriesOT, CounterNames.Vmax.BackEnd, QuantitySizeSeriesOT, EM, DoubleSeriesOT, CounterNames.Vmax.Emulation.CalculatedEDS, QuantitySizeSeriesOT> {

    /**
     * Passes the timestamp count, five suppliers alternating size, double, size, double, size, and
     * the matching class pairs, with no subset lists.
     */
    public EMEmulationWorkloadV4(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                FrontEnd.class, QuantitySizeSeriesOT.class,
                FrontEndRequests.class, DoubleSeriesOT.class,
                CounterNames.Vmax.BackEnd.class, QuantitySizeSeriesOT.class,
                EM.class, DoubleSeriesOT.class,
                CounterNames.Vmax.Emulation.CalculatedEDS.class, QuantitySizeSeriesOT.class);
    }

    /**
     * Same five suppliers, but the flag replaces the class tokens; Clone calls it with false.
     */
    public EMEmulationWorkloadV4(int numberOfTimestamps, boolean dummy) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                dummy);
    }

    /**
     * Copy is built by the flag constructor with the same timestamp count, then filled through the
     * base cloneTo and returned as EMEmulationWorkloadV4.
     */
    @Override
    public final EMEmulationWorkloadV4 Clone() {
        EMEmulationWorkloadV4 cloned = new EMEmulationWorkloadV4(getNumberOfTimestamps(), false);
        super.cloneTo(cloned);

        return cloned;
    }

	/**
	 * Only FrontEnd keys are summed; EM and calculated EDS values are excluded even though they
	 * share the workload. With no FrontEnd keys, the empty new series is returned.
	 */
	@Override
    public ISeriesOT_base getTotalWorkload() {
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        for (FrontEnd e : this.<FrontEnd>GetKeys(FrontEnd.class)) {
            // Typed lookup, so no cast is needed for each front-end series.
            QuantitySizeSeriesOT counter = this.get(e, QuantitySizeSeriesOT.class);
            total.Add(counter);
        }
        return total;
    }
}

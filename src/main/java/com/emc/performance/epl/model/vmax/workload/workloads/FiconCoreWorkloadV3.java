/*
 * Defines a FICON core workload with the same five-group layout as the FA core workload: front-end
 * sizes, request doubles, RDF sizes, CalculatedFA sizes, and TimeEF doubles in the time slot. No
 * key subsets are passed to DWorkload5. Clone builds a new instance with the flag constructor and
 * passes it to cloneTo, and getTotalWorkload folds only the front-end group into one size series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Core.TimeEF;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Emulation.CalculatedFA;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.RDF;
import com.emc.performance.epl.model.vmax.workload.DWorkload5;

/**
 * Generic arguments pair each key enum with its series type, and the constructor factories and
 * class pairs follow this order exactly.
 */
public class FiconCoreWorkloadV3 extends DWorkload5<FrontEnd, QuantitySizeSeriesOT, FrontEndRequests, DoubleSeriesOT, RDF, QuantitySizeSeriesOT, TimeEF, DoubleSeriesOT, CalculatedFA, QuantitySizeSeriesOT>
{
    /**
     * Passes size, double, size, double and size suppliers plus matching class pairs; the fourth
     * pair uses TimeEF rather than TimeFA.
     */
    public FiconCoreWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                FrontEnd.class, QuantitySizeSeriesOT.class,
                FrontEndRequests.class, DoubleSeriesOT.class,
                RDF.class, QuantitySizeSeriesOT.class,
                TimeEF.class, DoubleSeriesOT.class,
                CalculatedFA.class, QuantitySizeSeriesOT.class);
    }

    /**
     * Flag form with suppliers only, used by Clone with false.
     */
    public FiconCoreWorkloadV3(int numberOfTimestamps, boolean dummy) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                dummy);
    }

    /**
     * Builds the copy through the flag constructor with the same timestamp count, then hands it to
     * the base cloneTo.
     */
    @Override
    public final FiconCoreWorkloadV3 Clone() {
        FiconCoreWorkloadV3 cloned = new FiconCoreWorkloadV3(getNumberOfTimestamps(), false);
        super.cloneTo(cloned);

        return cloned;
    }

	/**
	 * Sums only the FrontEnd group into a new series of getNumberOfTimestamps length; RDF, time
	 * and calculated counters stay out.
	 */
	@Override
    public ISeriesOT_base getTotalWorkload() {
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        for (FrontEnd e : this.<FrontEnd>GetKeys(FrontEnd.class)) {
            // The untyped get is cast, so a value of another series type under a FrontEnd key
            // throws ClassCastException.
            QuantitySizeSeriesOT counter = (QuantitySizeSeriesOT) get(e);
            total.Add(counter);
        }
        return total;
    }
}

/*
 * Holds front-end and back-end emulation counters, each as a quantity/size series, over a fixed
 * number of timestamps. The only constructor passes one factory and one key class per group, so
 * the base can create a series for each key.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class BoardWorkloadV3 extends
        DWorkload2<CounterNames.Vmax.Emulation.FrontEnd,
                QuantitySizeSeriesOT,
                CounterNames.Vmax.Emulation.BackEnd,
                QuantitySizeSeriesOT> {

    public BoardWorkloadV3(int numberOfTimestamps) {
        super(numberOfTimestamps,
              () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
              () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
              CounterNames.Vmax.Emulation.FrontEnd.class, QuantitySizeSeriesOT.class,
              CounterNames.Vmax.Emulation.BackEnd.class, QuantitySizeSeriesOT.class);    }
}

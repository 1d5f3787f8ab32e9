/*
 * Pairs back-end quantity/size counters with back-end emulation double counters over a fixed
 * number of timestamps. Cloning rebuilds through the flag constructor and the base's cloneTo. The
 * total workload sums only the back-end quantity/size counters.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class BackEndEmulationWorkloadV3 extends
        DWorkload2<CounterNames.Vmax.BackEnd, QuantitySizeSeriesOT, CounterNames.Vmax.Emulation.BackEnd, DoubleSeriesOT> {

    public BackEndEmulationWorkloadV3(int numberOfTimestamps) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.BackEnd.class, QuantitySizeSeriesOT.class,
                CounterNames.Vmax.Emulation.BackEnd.class, DoubleSeriesOT.class);
    }

    /**
     * Supplies factories but no key classes, for use by Clone.
     */
    public BackEndEmulationWorkloadV3( int numberOfTimestamps, boolean dummy) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                dummy);
    }

    @Override
    public final BackEndEmulationWorkloadV3 Clone() {
        BackEndEmulationWorkloadV3 cloned = new BackEndEmulationWorkloadV3(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }

    @Override
    public ISeriesOT_base getTotalWorkload() {
        // The total is sized to the timestamp count. With no back-end keys, it is returned as
        // created.
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        // Only back-end keys are iterated, so emulation counters never enter the total.
        for (CounterNames.Vmax.BackEnd key : this.GetKeys(CounterNames.Vmax.BackEnd.class)) {
            QuantitySizeSeriesOT counter = this.get(key, QuantitySizeSeriesOT.class);
            total.Add(counter);
        }
        return total;
    }
}

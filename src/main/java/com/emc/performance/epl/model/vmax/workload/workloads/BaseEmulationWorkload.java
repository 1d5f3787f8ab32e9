/*
 * Holds one group of base emulation double counters over a fixed number of timestamps and clones
 * itself. Cloning builds a fresh object through the flag constructor and then copies content with
 * the base's cloneTo.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

public class BaseEmulationWorkload extends DWorkload1<CounterNames.Vmax.Emulation.Base, DoubleSeriesOT> {

    public BaseEmulationWorkload(int numberOfTimestamps) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.Emulation.Base.class,
                DoubleSeriesOT.class);
    }

    /**
     * Supplies a factory but no key class, for use by Clone.
     */
    public BaseEmulationWorkload(int numberOfTimestamps, boolean dummy) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                dummy);
    }

    @Override
    public final BaseEmulationWorkload Clone() {
        // False is passed as the flag, and cloneTo then fills the new instance.
        BaseEmulationWorkload cloned = new BaseEmulationWorkload(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }
}

/*
 * One-dimensional workload keyed by system-wide counters, each holding a double series. The
 * constructor hands the base class a factory for fresh series along with the key and value class
 * tokens.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

public class SystemWideWorkloadVs extends DWorkload1<CounterNames.Vmax.SystemWide, DoubleSeriesOT> {

    public SystemWideWorkloadVs(int numberOfTimestamps){
        super(numberOfTimestamps, ()-> SeriesOTFactories.getDoubleOTFactory().Create(), CounterNames.Vmax.SystemWide.class, DoubleSeriesOT.class);
    }
}

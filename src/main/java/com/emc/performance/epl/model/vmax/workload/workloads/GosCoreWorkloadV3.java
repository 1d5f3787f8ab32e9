/*
 * Holds one group of CoreGoS counters as per-timestamp double series, built either for the whole
 * enum's classes or for a given subset of CoreGoS keys.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.CoreGoS;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;

public class GosCoreWorkloadV3
	extends DWorkload1<CoreGoS, DoubleSeriesOT> {

	public GosCoreWorkloadV3(int numberOfTimestamps)
	{	
		super(numberOfTimestamps, () -> {return getDoubleOTFactory().Create();}, CoreGoS.class, DoubleSeriesOT.class);
	}
	/**
	 * Passes the caller's CoreGoS keys to the base class together with the same factory and
	 * classes as the other constructor.
	 */
	public GosCoreWorkloadV3(Iterable<CoreGoS> counterSubset, int numberOfTimestamps)
	{	
		super(counterSubset, numberOfTimestamps, () -> {return getDoubleOTFactory().Create();}, CoreGoS.class, DoubleSeriesOT.class);
	}
	
}

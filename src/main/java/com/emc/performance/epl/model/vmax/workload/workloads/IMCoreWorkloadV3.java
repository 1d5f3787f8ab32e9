/*
 * Holds one group of Vmax.Core.TimeIM counters as per-timestamp double series. Clone builds
 * through the flag constructor and then has the base class copy state across with cloneTo.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;

public class IMCoreWorkloadV3
	extends DWorkload1<Vmax.Core.TimeIM, DoubleSeriesOT> 
{
	public IMCoreWorkloadV3(int numberOfTimestamps)
	{	
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, Vmax.Core.TimeIM.class, DoubleSeriesOT.class);
	}
	
	public IMCoreWorkloadV3(int numberOfTimestamps, boolean dummy)
	{	
		// Gives the base class only the factory and the flag, without key and value classes; Clone
		// calls it with false.
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, dummy);
	}

	@Override
	public final IMCoreWorkloadV3 Clone()
	{
		// Keeps the source's timestamp count so the series copied by cloneTo match in length.
		IMCoreWorkloadV3 cloned = new IMCoreWorkloadV3 (getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}
}

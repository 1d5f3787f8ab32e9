/*
 * Holds one group of Vmax.Emulation.IM counters as per-timestamp double series. Clone creates a
 * new instance through the flag constructor and relies on the base class's cloneTo to copy this
 * instance's state.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;

public class IMEmulationWorkloadV3
	extends DWorkload1<Vmax.Emulation.IM, DoubleSeriesOT> 
{
	public IMEmulationWorkloadV3(int numberOfTimestamps)
	{	
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, Vmax.Emulation.IM.class, DoubleSeriesOT.class);
	}
	
	public IMEmulationWorkloadV3(int numberOfTimestamps, boolean dummy)
	{	
		// Passes the base class just the double-series factory and the flag; Clone uses this with
		// false before cloneTo.
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, dummy);
	}

	@Override
	public final IMEmulationWorkloadV3 Clone()
	{
		// The same timestamp count is passed in so the copied series line up.
		IMEmulationWorkloadV3 cloned = new IMEmulationWorkloadV3 (getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}
}

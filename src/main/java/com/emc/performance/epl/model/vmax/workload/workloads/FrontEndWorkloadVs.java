/*
 * Holds front-end series in two typed groups: FrontEnd counters as quantity/size series and
 * FrontEndRequests counters as double series. Clone makes a new instance through the flag
 * constructor and lets the base class's cloneTo copy this one's state into it.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;
import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getQuantitySizeOTFactory;

public class FrontEndWorkloadVs
	extends DWorkload2<Vmax.FrontEnd, QuantitySizeSeriesOT, Vmax.FrontEndRequests, DoubleSeriesOT> 
{
	public FrontEndWorkloadVs(int numberOfTimestamps)
	{	
		// The factory order must match the class-pair order: the first factory and pair serve
		// FrontEnd, the second serve FrontEndRequests.
		super(
            numberOfTimestamps,
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); }, 
            Vmax.FrontEnd.class, 
            QuantitySizeSeriesOT.class, 
            Vmax.FrontEndRequests.class, 
            DoubleSeriesOT.class
         );
	}
	
	public FrontEndWorkloadVs(int numberOfTimestamps, boolean dummy)
	{	
		// Takes only the two factories and the flag, with no key or value classes; Clone uses this
		// form.
		super(
            numberOfTimestamps,
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); }, 
            dummy
         );
	}
	
	
	@Override
	public final FrontEndWorkloadVs Clone()
	{
		// Same timestamp count as the source, so the series that cloneTo copies fit the new
		// instance.
		FrontEndWorkloadVs cloned = new FrontEndWorkloadVs (getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}

	
}

/*
 * Holds per-timestamp counter series for front-end channels in four typed groups: front-end
 * counters and RDF counters as quantity/size series, and front-end request and port counters as
 * double series. The full constructor gives the base class one series factory plus the key and
 * value class for each group. The flag constructor gives it only the factories and the flag, and
 * Clone builds through it before cloneTo copies this instance's state across. GetThroughput and
 * GetIops make the same scan of counterSets for the front-end quantity/size set, then either
 * delegate to it or sum its quantities.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IHaveThroughput;
import com.emc.performance.epl.core.datastructures.ISetOfCounters;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SetOfCounters;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.workload.DWorkload4;

import java.util.Collection;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;
import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getQuantitySizeOTFactory;

public class FrontEndChannelWorkloadV3
	extends DWorkload4<Vmax.FrontEnd, QuantitySizeSeriesOT, Vmax.FrontEndRequests, DoubleSeriesOT, Vmax.RDF, QuantitySizeSeriesOT, Vmax.Ports, DoubleSeriesOT> 
{
	/**
	 * Factories and class pairs go in group order (FrontEnd, FrontEndRequests, RDF, Ports), so the
	 * same position in each list must describe the same group.
	 */
	public FrontEndChannelWorkloadV3(int numberOfTimestamps)
	{	
		super(
            numberOfTimestamps,
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); },
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); }, 
            Vmax.FrontEnd.class, 
            QuantitySizeSeriesOT.class, 
            Vmax.FrontEndRequests.class, 
            DoubleSeriesOT.class,
   			Vmax.RDF.class, 
   			QuantitySizeSeriesOT.class, 
   			Vmax.Ports.class, 
   			DoubleSeriesOT.class
         );
	}
	
	/**
	 * Passes no key or value classes, only the four factories and the flag; Clone relies on this
	 * form before cloneTo fills the new instance.
	 */
	public FrontEndChannelWorkloadV3(int numberOfTimestamps, boolean dummy)
	{	
		super(
            numberOfTimestamps,
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); },
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); },
            dummy
         );
	}
	
	@Override
	
	public final FrontEndChannelWorkloadV3 Clone()
	{
		// The new instance has the same number of timestamps, so series copied by cloneTo line up
		// with this one.
		FrontEndChannelWorkloadV3 cloned = new FrontEndChannelWorkloadV3 (getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}
	
	@Override
	public DoubleSeriesOT GetThroughput()
	{
		ISetOfCounters frontend = null;
		// Because of erasure, the generic cast only checks for SetOfCounters. checkTypes decides
		// whether the set holds FrontEnd keys with quantity/size values. Any exception, including
		// a failed cast, is swallowed and the scan moves on, so the first matching set wins.
		for (ISetOfCounters counter : this.counterSets.values())
		{
			try {
				SetOfCounters<Vmax.FrontEnd, QuantitySizeSeriesOT> right_counter = (SetOfCounters<Vmax.FrontEnd, QuantitySizeSeriesOT>) counter;
				if(!right_counter.checkTypes(Vmax.FrontEnd.class, QuantitySizeSeriesOT.class)) {
					continue;
				}
				frontend = right_counter;
				break;
				} catch (Exception e) {
					
			}
		}
		// The result depends on a matching front-end set that also implements IHaveThroughput; if
		// either is absent, tpSet is null and the next line's call fails.
		IHaveThroughput tpSet = (frontend instanceof IHaveThroughput) ? (IHaveThroughput)frontend : null;
		DoubleSeriesOT throughput = tpSet.getThroughput();
		return throughput;		
	}
	
	public DoubleSeriesOT GetIops()
	{		
		// iops stays null when no quantity/size value is found, and then null is returned.
		DoubleSeriesOT iops = null;
		ISetOfCounters frontend = null;
		
		for (ISetOfCounters counter : this.counterSets.values())
		{
			try {
				SetOfCounters<Vmax.FrontEnd, QuantitySizeSeriesOT> right_counter = (SetOfCounters<Vmax.FrontEnd, QuantitySizeSeriesOT>) counter;
				if(!right_counter.checkTypes(Vmax.FrontEnd.class, QuantitySizeSeriesOT.class)) {
					continue;
				}
				frontend = right_counter;
				break;
				} catch (Exception e) {
					
			}
		}
		
		// Adds up the quantity series of every quantity/size value in the front-end set, one
		// timestamp at a time, and skips other values. For example, quantities [10,20] and [5,5]
		// give [15,25]. The first one passes through Clone, so the later Add calls act on that
		// clone and not on the counter's own series.
		Collection keys = frontend.FuzzyGetKeys();
		for (Object key : keys)
		{
			Object val = frontend.FuzzyGet(key);
			if (val instanceof QuantitySizeSeriesOT)
			{
				QuantitySizeSeriesOT value = (QuantitySizeSeriesOT)val;
				DoubleSeriesOT delta = value.getQuantity();
				if(iops == null) {
					iops = delta.Clone();
				}				
				else {
					iops.Add(delta);
				}
			}
		}
		return iops;
	}
}

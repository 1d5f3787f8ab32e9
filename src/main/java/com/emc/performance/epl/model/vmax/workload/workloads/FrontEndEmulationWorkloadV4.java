/*
 * Holds front-end emulation series in five typed groups. It matches the V3 emulation layout but
 * keys the emulation front-end and CalculatedFA groups with V4.Emulation counter enums. Clone goes
 * through the flag constructor and cloneTo. getTotalWorkload adds the quantity/size series of
 * every Vmax.FrontEnd key into one new series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.V4;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.workload.DWorkload5;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;
import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getQuantitySizeOTFactory;

public class FrontEndEmulationWorkloadV4
	extends DWorkload5<Vmax.FrontEnd, QuantitySizeSeriesOT, Vmax.FrontEndRequests, DoubleSeriesOT, Vmax.RDF, QuantitySizeSeriesOT, V4.Emulation.FrontEnd, DoubleSeriesOT, V4.Emulation.CalculatedFA, QuantitySizeSeriesOT>
{
	public FrontEndEmulationWorkloadV4(int numberOfTimestamps)
	{	
		// The group order of factories and class pairs here sets which factory makes the series
		// for each key type, so the two lists must change together.
		super(
            numberOfTimestamps,
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); },
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); }, 
            () -> { return getQuantitySizeOTFactory().Create(); }, 
            Vmax.FrontEnd.class, 
            QuantitySizeSeriesOT.class, 
            Vmax.FrontEndRequests.class, 
            DoubleSeriesOT.class,
   			Vmax.RDF.class, 
   			QuantitySizeSeriesOT.class, 
   			V4.Emulation.FrontEnd.class, 
   			DoubleSeriesOT.class,
   			V4.Emulation.CalculatedFA.class, 
   			QuantitySizeSeriesOT.class
         );
	}
	
	public FrontEndEmulationWorkloadV4(int numberOfTimestamps, boolean dummy)
	{	
		super(
            numberOfTimestamps,
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); },
            () -> { return getQuantitySizeOTFactory().Create(); },
            () -> { return getDoubleOTFactory().Create(); }, 
            () -> { return getQuantitySizeOTFactory().Create(); },            
            dummy
         );
	}

	@Override
	public final FrontEndEmulationWorkloadV4 Clone()
	{
		// The copy keeps this instance's timestamp count, which cloneTo needs so the copied series
		// fit.
		FrontEndEmulationWorkloadV4 cloned = new FrontEndEmulationWorkloadV4 (getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}

    @Override public ISeriesOT_base getTotalWorkload() 
    {
        // Keys are read before the total is created. Only assertions, when enabled, guard against
        // a null key set or a missing series.
        Iterable<Vmax.FrontEnd> keys = GetKeys(Vmax.FrontEnd.class);
        assert(keys!=null);
        
        // The total has one slot per timestamp. Each front-end series is added into it, so series
        // [2,0] and [1,1] give [3,1].
        QuantitySizeSeriesOT total = getQuantitySizeOTFactory().Create(getNumberOfTimestamps());        
        for (Vmax.FrontEnd key : keys)
        {
            QuantitySizeSeriesOT counter = get(key, QuantitySizeSeriesOT.class);
            assert(counter != null);
            
            total.Add(counter);            
        }
       
        return total;
    }
}

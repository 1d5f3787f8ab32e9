/*
 * Holds per-timestamp series for front-end emulation in five typed groups. Front-end, RDF and
 * CalculatedFA counters are quantity/size series, and front-end request and Emulation.FrontEnd
 * counters are double series. Clone uses the flag constructor and then cloneTo. getTotalWorkload
 * sums the quantity/size series of every Vmax.FrontEnd key into a new series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Emulation;
import com.emc.performance.epl.model.vmax.workload.DWorkload5;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;
import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getQuantitySizeOTFactory;

public class FrontEndEmulationWorkloadV3
	extends DWorkload5<Vmax.FrontEnd, QuantitySizeSeriesOT, Vmax.FrontEndRequests, DoubleSeriesOT, Vmax.RDF, QuantitySizeSeriesOT, Emulation.FrontEnd, DoubleSeriesOT, Emulation.CalculatedFA, QuantitySizeSeriesOT> 
{
	/**
	 * The five factories and the five class pairs must stay in the same group order, since
	 * position ties each factory to its key and value class.
	 */
	public FrontEndEmulationWorkloadV3(int numberOfTimestamps)
	{	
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
   			Emulation.FrontEnd.class, 
   			DoubleSeriesOT.class,
   			Emulation.CalculatedFA.class, 
   			QuantitySizeSeriesOT.class
         );
	}
	
	public FrontEndEmulationWorkloadV3(int numberOfTimestamps, boolean dummy)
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
	public final FrontEndEmulationWorkloadV3 Clone()
	{
		// Built through the flag constructor with false, at the same timestamp count, and then
		// filled by the base class's cloneTo.
		FrontEndEmulationWorkloadV3 cloned = new FrontEndEmulationWorkloadV3 (getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}

    @Override public ISeriesOT_base getTotalWorkload() 
    {
        // Sized to getNumberOfTimestamps so that every added counter lines up with it. With no
        // FrontEnd keys it is returned unchanged.
        QuantitySizeSeriesOT total = getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        
        Iterable<Vmax.FrontEnd> keys = GetKeys(Vmax.FrontEnd.class);
        assert(keys!=null);
        
        // Adds each key's series into total timestamp by timestamp. For example, keys with [1,2]
        // and [3,4] give [4,6].
        for (Vmax.FrontEnd key : keys)
        {
            QuantitySizeSeriesOT counter = get(key, QuantitySizeSeriesOT.class);
            // Asserts run only when assertions are enabled. Without them, a missing series is
            // handed to total.Add as null.
            assert(counter != null);
            
            total.Add(counter);            
        }
       
        return total;
    }
    
    

}

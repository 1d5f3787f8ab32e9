/*
 * Internal workload with two groups: Internal counters as double series and InternalQnS counters
 * as quantity/size series. It implements IInternalWorkload by handing each operation to the base
 * class's Clone, Add, Multiply and clearWorkload.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.V2.Internal;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.V2.InternalQnS;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;
import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getQuantitySizeOTFactory;

public class InternalWorkloadV2 
	extends DWorkload2<Internal, DoubleSeriesOT, InternalQnS, QuantitySizeSeriesOT> 
    implements IInternalWorkload
{
	public InternalWorkloadV2(int numberOfTimestamps)
	{	
		super(
            numberOfTimestamps, 
            () -> { return getDoubleOTFactory().Create(); },
            () -> { return getQuantitySizeOTFactory().Create(); }, 
            Internal.class, 
            DoubleSeriesOT.class, 
            InternalQnS.class, 
            QuantitySizeSeriesOT.class
         );
	}
	
	public InternalWorkloadV2(int numberOfTimestamps, boolean dummy)
	{	
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, () -> { return getQuantitySizeOTFactory().Create(); }, dummy);
	}
	
    @Override
	public final InternalWorkloadV2 Clone()
	{
		// Built through the flag constructor at the same timestamp count, then filled by cloneTo.
		InternalWorkloadV2 cloned = new InternalWorkloadV2(getNumberOfTimestamps(), false);
		super.cloneTo(cloned);
		return cloned;
	}

    @Override
    public final IInternalWorkload InternalWorkloadClone()
    {
        return Clone();
    }
    
    @Override
    public final void AddInternalWorkload(IInternalWorkload other)
    {
    	// Only another InternalWorkloadV2 is added. Any other IInternalWorkload, or null, leaves
    	// this workload unchanged and raises no error.
    	InternalWorkloadV2 iw = (other instanceof InternalWorkloadV2) ? ((InternalWorkloadV2)other) : null;
        if(iw != null) {
        		this.Add(iw);
        }
    }

    @Override
    public final void MultiplyInternalWorkload(double multiplier)
    {
        // Hands the whole scaling to the base class's Multiply, so which series are scaled is
        // decided there.
        this.Multiply(multiplier);
    }

	@Override
	public final void ClearInternalWorkload()
	{
		this.clearWorkload();
	}
}

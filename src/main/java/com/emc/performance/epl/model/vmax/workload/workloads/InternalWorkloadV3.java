/*
 * Internal workload with one group of Vmax.Internal2 counters as double series. It implements
 * IInternalWorkload with Clone, Add and clearWorkload from the base class. Scaling works only on
 * the CPU and TransferThroughput series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Internal2;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;

public class InternalWorkloadV3
	extends DWorkload1<Vmax.Internal2, DoubleSeriesOT> 
    implements IInternalWorkload
{
	public InternalWorkloadV3(int numberOfTimestamps)
	{	
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, Vmax.Internal2.class, DoubleSeriesOT.class);
	}
	
	public InternalWorkloadV3(int numberOfTimestamps, boolean dummy)
	{	
		super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, dummy);
	}
	
	@Override
	public final InternalWorkloadV3 Clone()
	{
		// Same timestamp count as the source; cloneTo then copies this instance's state into the
		// new one.
		InternalWorkloadV3 cloned = new InternalWorkloadV3 (getNumberOfTimestamps(), false);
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
        // Only another InternalWorkloadV3 is added. Other types, and null, fall through without
        // change or error.
        InternalWorkloadV3 iw = (other instanceof InternalWorkloadV3) ? ((InternalWorkloadV3)other) : null;
        if(iw != null) {
        		this.Add(iw);
        }
    }

    @Override
    public final void MultiplyInternalWorkload(double multiplier)
    {
        // Only the CPU and transfer throughput counters are scaled
        this.get(Internal2.CPU, DoubleSeriesOT.class).Multiply(multiplier);
        // Any other Internal2 series keeps its values. If either named series is missing, get
        // returns nothing to call Multiply on and this line fails.
        this.get(Internal2.TransferThroughput, DoubleSeriesOT.class).Multiply(multiplier);
    }

	@Override
	public final void ClearInternalWorkload()
	{
		this.clearWorkload();
	}
}

/*
 * Internal workload with one group of BoardThroughput counters as double series. It implements
 * IInternalWorkload with base-class Add and clearWorkload and a scale over every BoardThroughput
 * constant. Clone uses the flag constructor and cloneTo.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters.BoardThroughput;
import com.emc.performance.epl.model.vmax.workload.DWorkload1;

import java.util.Objects;

import static com.emc.performance.epl.core.datastructures.SeriesOTFactories.getDoubleOTFactory;

public class InternalWorkloadV4
        extends DWorkload1<BoardThroughput, DoubleSeriesOT>
        implements IInternalWorkload
{
    public InternalWorkloadV4(int numberOfTimestamps, boolean noCreate)
    {
        // Passes the flag on as noCreate with just the factory; Clone calls it with false.
        super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, noCreate);
    }

    public InternalWorkloadV4(int numberOfTimestamps)
    {
        super(numberOfTimestamps, () -> { return getDoubleOTFactory().Create(); }, BoardThroughput.class, DoubleSeriesOT.class);
    }

    @Override
    public IInternalWorkload InternalWorkloadClone() {
        
        return Clone();
    }

    @Override
    public void AddInternalWorkload(IInternalWorkload other) {
        // Only another InternalWorkloadV4 is added. Any other type, or null, leaves this workload
        // as it was.
        InternalWorkloadV4 iw = (other instanceof InternalWorkloadV4) ? ((InternalWorkloadV4)other) : null;
        if(iw != null) {
                this.Add(iw);
        }
    }

    @Override
    public void MultiplyInternalWorkload(double multiplier) 
    {
        // Scales the series of every BoardThroughput constant. requireNonNull throws
        // NullPointerException at the first constant with no series, and earlier constants stay
        // scaled.
        for(BoardThroughput counter : BoardThroughput.values()) {
            Objects.requireNonNull(get(counter, DoubleSeriesOT.class)).Multiply(multiplier);
        }
    }

    @Override
    public void ClearInternalWorkload()
    {
        clearWorkload();
    }
    
    @Override
    public final InternalWorkloadV4 Clone()
    {
        // The copy gets the same timestamp count, so cloneTo can copy the series into matching
        // slots.
        InternalWorkloadV4 cloned = new InternalWorkloadV4 (getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }
}

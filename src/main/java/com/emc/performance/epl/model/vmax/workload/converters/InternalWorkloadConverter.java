/*
 * Abstract base that keeps a track size and an influence factor, and turns a utilization series
 * into a queueing-style slowdown multiplier.
 */
package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;

public abstract class InternalWorkloadConverter
{
    /**
     * The constructor leaves this at 0.0, so until a subclass assigns it, scaled utilization is
     * zero and the multiplier is 1.
     */
    protected double InfluenceFactor;
    protected int TrackSize;


    public InternalWorkloadConverter(int trackSize)
    {
        this.TrackSize = trackSize;
    }

    protected DoubleSeriesOT calculateInfluenceFromUtilization(DoubleSeriesOT influencingUtilization)
    {
        DoubleSeriesOT res = influencingUtilization.Clone();
        res.Multiply(InfluenceFactor);
        // The lambda maps scaled utilization x to 1/(1-x), so 0.5 gives 2.0; exactly 1 maps to 0.0
        // instead of dividing by zero.
        res.ApplyFunction(x -> x == 1 ? 0.0 : 1.0/(1.0-x));
        return res;
    }

}

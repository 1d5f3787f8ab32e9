package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;

public final class RequestsUtilities
{
    /** This method converts an IOSize into a series of requests. The requests are returned as a new DoubleSeriesOT.
     * */


    public static DoubleSeriesOT ConvertToRequestsDoubleSeriesOT(DoubleSeriesOT IOSize, int trackSize)
    {

        DoubleSeriesOT result = SeriesOTFactories.getDoubleOTFactory().Create(IOSize.getCount());

        for(int i =0 ;i<result.getCount();i++)
        {
            // Any size up to one track, including zero or negative, counts as one request.
            if(trackSize>=IOSize.get(i)) result.set(i,1.0);
            else
            {
                // Whole tracks, plus one more when the leftover is at least 0.1; e.g. 130 over 64
                // gives 2+1=3, while 128.05 gives 2.
                double temp = Math.floor(IOSize.get(i)/trackSize);
                result.set(i,temp+(IOSize.get(i) -temp*trackSize >= 0.1 ? 1 : 0));
            }
        }


        return result;
    }
}

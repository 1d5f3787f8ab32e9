/*
 * Computes, for each IO size in a series, how many track-sized pieces it spans, counting any
 * leftover of at least 0.1 as one more piece.
 */
package com.emc.performance.epl.core;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;

public final class RequestsUtils {

    public static DoubleSeriesOT CalcCoef(DoubleSeriesOT IOSize, int TrackSize) {
        DoubleSeriesOT ret = SeriesOTFactories.getDoubleOTFactory().Create(IOSize.getCount());

        for (int i = 0; i < ret.getCount(); i++) {
            if (TrackSize >= IOSize.get(i)) {
                ret.set(i, 1.0);
            } else {
                // E.g. size 300 with track 128: floor gives 2 and the leftover 44 adds 1, giving
                // 3. Size 256 leaves 0 and gives 2.
                double temp = Math.floor(IOSize.get(i) / TrackSize);
                ret.set(i, temp + (IOSize.get(i) - (temp * TrackSize) >= 0.1 ? 1 : 0));
            }
        }

        return ret;
    }

}

/*
 * Turns a workload into a utilization time series: the converter yields time per timestamp, which
 * is divided by timeScale and then capped at 1.0 where requested.
 */
package com.emc.performance.epl.model.vmax.utilization;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.workload.converters.IInternalWorkloadConverter;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;

public class UtilizationCalculations {

    // Scale so that utilization values come out with a maximum of 1.0
    public static double timeScale = 1000000000;

    public static DoubleSeriesOT CalculateUtilization(IInternalWorkload workload, IInternalWorkloadConverter converter) {
        DoubleSeriesOT time = converter.ConvertToTime(workload);
        // Any RuntimeException from Divide or SetMaxValue is discarded. A null series is then
        // returned as null, and a partly processed series is returned as is.
        try {
            time.Divide(timeScale);
            time.SetMaxValue(1.0);
        }
        catch (RuntimeException ignored) {
        }
        return time;
    }

    public static DoubleSeriesOT CalculateUtilization(IInternalWorkload workload, IInternalWorkloadConverter converter, DoubleSeriesOT influencingUtilization, boolean setMaxTo100) {
        DoubleSeriesOT time = converter.ConvertToTime(workload, influencingUtilization);
        // Unlike the two-argument version, this checks for null and lets other exceptions
        // propagate. The 1.0 cap is applied only when setMaxTo100 is true.
        if (time!=null) {
            time.Divide(timeScale);
            if(setMaxTo100) {
                time.SetMaxValue(1.0);
            }
        }

        return time;
    }

    public static DoubleSeriesOT CalculateUtilization(IInternalWorkload workload, IInternalWorkloadConverter converter, DoubleSeriesOT influencingUtilization) {
        return CalculateUtilization(workload, converter, influencingUtilization, true);
    }
}

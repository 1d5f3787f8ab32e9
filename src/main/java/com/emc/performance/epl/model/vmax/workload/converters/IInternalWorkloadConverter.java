package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;

/**
 * Maps an internal workload to the back-end service time per timestamp. One overload ignores
 * contention. The other raises the time with utilization, so results from the two can differ for
 * the same workload.
 */
public interface IInternalWorkloadConverter {

    /**
     * Converts the internal workload to the average time it takes the back-end to process it.
     * Utilization is assumed to be zero for this case (time does not account contention)
     * @param workload The workload to convert
     * @return A DoubleSeriesOT which holds the average time it takes the back-end to process the input write
     */
    DoubleSeriesOT ConvertToTime(IInternalWorkload workload);

    /**
     * Converts the internal workload to the average time it takes the back-end to process it.
     * The utilization is used here to account for contention within the back-end (items in queue, etc.)
     * @param workload The workload to convert
     * @param utilization The utilization that the back-end is at
     * @return A DoubleSeriesOT which holds the average time it takes the back-end to process the input write
     */
    DoubleSeriesOT ConvertToTime(IInternalWorkload workload, DoubleSeriesOT utilization);
}

package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;

/** This interface, passed to components that use the ORL model, gives them the ability to convert their workload and report it back for ORL analysis. */
public interface IWorkloadConverter
{
    /** Uses the source data to construct workload and send it back to ORL, using some default operations for its type.
     * EXCEPTION:  * Bucket components that only work with SEQ Read Hit and Read Miss will use ONLY read hit / read miss series from the operations.
     * */
    public void ConvertAndAdd(QuantitySizeSeriesOT keysAndSizes, IInternalWorkload destination);

    /** Uses the source data to construct workload and send it back to ORL, using the given operations.
     * EXCEPTION:  * Bucket components that only work with SEQ Read Hit and Read Miss will use ONLY read hit / read miss series from the operations.
     * */
    public void ConvertAndAdd(QuantitySizeSeriesOT keysAndSizes, DoubleSeriesOT operations, IInternalWorkload destination);
}

/*
 * Contract for a system model that is fed workloads and then queried for metrics. Workloads arrive
 * either as time stamps or as ISystemWorkload objects, each run shaped by ProcessOptions, and the
 * GF search methods return a double for a workload against utilization thresholds, one overload
 * taking startGF. Metric values are read for one board serial or as an array, clearWorkload comes
 * with and without ClearWorkloadOptions, and extracted workloads are fetched as a list or by an
 * int time stamp.
 */
package com.emc.performance.epl.interfaces.system;

import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;

import java.util.List;

public interface IBasicSystem {

    String getSerialNumber();

    boolean isSimplified();

    void processWorkload(WorkloadTimeStamps pit, ProcessOptions processOptions);

    /**
     * Returns an ISystem, the richer interface that extends this one.
     */
    ISystem processWorkloadGetSystemAtMaxGF(WorkloadTimeStamps pit, ProcessOptions processOptions);

    void processWorkload(List<ISystemWorkload> workloads, ProcessOptions processOptions);

    double processWorkloadFindMaxGF(ISystemWorkload wl, IUtilizationThresholds thresholds, ProcessOptions processOptions);

    double processWorkloadFindMaxGF(ISystemWorkload wl, IUtilizationThresholds thresholds, ProcessOptions processOptions, double startGF);

    double getMetric(int boardSerial, Results.ResultCategory resultCategory, String metricId, Results.ResultType resultType);

    double[] getMetric(Results.ResultCategory resultCategory, String metricId, Results.ResultType resultType);

    void clearWorkload();

    void clearWorkload(ClearWorkloadOptions options);

    List<ISystemWorkload> getExtractedWorkloads();

    ISystemWorkload getExtractedWorkload(int timeStamp);
}

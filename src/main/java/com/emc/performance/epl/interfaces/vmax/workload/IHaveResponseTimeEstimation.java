/*
 * estimateResponseTime takes a list of system workloads, and getWorkloadResponseTimeEstimation
 * returns one ResponseTimeInfo chosen by integer index.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import java.util.List;

public interface IHaveResponseTimeEstimation {
	ResponseTimeInfo getWorkloadResponseTimeEstimation(int index);
	
	void estimateResponseTime(List<ISystemWorkload> workloads);
}

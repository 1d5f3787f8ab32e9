package com.emc.performance.epl.services.importworkload;

import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;

import java.util.ArrayList;

/**
 * Interface to describe the methods of a workload parser that converts trace data to EPL Workloads.
 */
public interface IHostWorkloadParser {

	/**
	 * Turns a trace file into workloads; implementations may reject unsupported trace types.
	 */
	ArrayList<ISystemWorkload> workloadTraceToSystemWorkloadList(EplTraceType eplTraceType, String fileName);

}

package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.services.importworkload.EplTraceType;
import com.emc.performance.epl.services.importworkload.GeorgeParser;
import com.emc.performance.epl.services.importworkload.IHostWorkloadParser;

import java.util.ArrayList;

/**
 * This class contains static methods for interaction with workload statistics.
 *
 */
public class WorkloadStatistics
{
	/**
	 * Converts a workload trace file into a list of system workloads.
	 *
	 * @param eplTraceType The type of the trace.
	 * @param fileName The trace file.
	 * @return The system workloads read from the trace.
	 */
	public static ArrayList<ISystemWorkload> convertToSystemWorkloadList(final EplTraceType eplTraceType, final String fileName)
	{
		// Only RMF_CMF traces are handled. Any other type, including null, throws
		// IllegalArgumentException.
		if (eplTraceType == EplTraceType.RMF_CMF)
		{
			// A new parser is made for each call, so no parser state is shared between
			// conversions.
			final IHostWorkloadParser parser = new GeorgeParser();
			return parser.workloadTraceToSystemWorkloadList(eplTraceType, fileName);
		}

		throw new IllegalArgumentException("Unsupported parser type: " + eplTraceType);
	}
}

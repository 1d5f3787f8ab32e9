/*
 * Holds the VMAX3 calculations used by both V3 system classes: lookups of V3 system metrics and
 * per-workload host-based-encryption (HBE) multipliers. getMetric either reads the max growth
 * factor series from the Default-role workload or builds a series from disk utilization results;
 * any other metric gives null. calculateHbeFactors walks the user workloads in order. For each one
 * it writes a read factor and a write factor into series held by the system's default workload,
 * scaling the global HBE factors by the encrypted share of reads and writes.
 */
package com.emc.performance.epl.model.vmax.vmax3.components.systems;

import com.emc.performance.epl.core.datastructures.DefaultDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;

import java.util.List;

public class SystemCalculationsV3 {
	
	public DoubleSeriesOT getMetric(AbstractVMAXSystem system, ISystemMetric metric) {
		if (metric.equals(SystemMetricV3.MAX_GROWTH_FACTOR)) {
			// A missing Default-role workload gives null; a present one is cast to
			// SystemWideWorkloadVs.
			SystemWideWorkloadVs sysWorkload = (SystemWideWorkloadVs) system.getWorkloads().get(SingleRole.Default);
			if (sysWorkload == null)
				return null;
			return sysWorkload.get(CounterNames.Vmax.SystemWide.MaxGrowthFactor,DoubleSeriesOT.class);
		}
		
		if (metric.equals(SystemMetricV3.DISK_UTILIZATION)) {
			// Disk utilization results, requested with a null second argument, are wrapped into a
			// new series on each call.
			double []values = system.getMetric(Results.ResultCategory.DISK, null, Results.ResultType.Utilization);
			return DefaultDoubleOTFactory.getInstance().Create(values,true);
		}
				
		return null;
	}

	public void calculateHbeFactors(AbstractVMAXSystem system, List<ISystemWorkload> userWorkload) {

		// Only the part above 1 is scaled later. A workload with no encrypted I/O therefore gets
		// exactly 1, and a fully encrypted one gets the global factor itself.
		double readsGlobalFactor = VMAXArrayData.getHbeReadsGlobalFactor()-1;
		double writesGlobalFactor = VMAXArrayData.getHbeWritesGlobalFactor()-1;

		SystemWideWorkloadVs syswl = (SystemWideWorkloadVs) system.getDefaultWorkload();
		
		DoubleSeriesOT HbeReadsFactors = syswl.get(CounterNames.Vmax.SystemWide.HbeReadsFactors, DoubleSeriesOT.class);
		DoubleSeriesOT HbeWritesFactors = syswl.get(CounterNames.Vmax.SystemWide.HbeWritesFactors, DoubleSeriesOT.class);

		// Entry i of both factor series belongs to the i-th element of userWorkload.
		int index = 0;
		for (ISystemWorkload iwl : userWorkload) {
			
			double totalReads = 0;
			double totalWrites = 0;
			double hbeReads = 0;
			double hbeWrites = 0;
			
			for (IApplicationWorkload iawl : iwl.getApplicationWorkloads()) {
				
				double hbeRatio = iawl.getHostBasedEncryptionRatio();
				double gf = iawl.getGrowthFactor();
				double awReads = 0;
				double awWrites = 0;
				for (IWorkloadComponent iwlc : iawl.getWorkloadComponents()) {
					// Read-miss and sequential reads count as reads, and LRU and sequential writes
					// count as writes. Other I/O types add to neither total. Each count is scaled
					// by the application's growth factor.
					switch (iwlc.getIoType()) {
					case READ_MISS:
					case SEQUENTIAL_READ:
						awReads += gf*iwlc.getCount();
						break;
					case LRU_WRITE:
					case SEQUENTIAL_WRITE:
						awWrites += gf*iwlc.getCount();
					default:
						break;
					}
				}
				// per application workload
				if (hbeRatio > 0) {
					hbeReads += awReads * hbeRatio;
					hbeWrites += awWrites * hbeRatio;
				}
				
				// total updated per application workload.
				totalReads += awReads;
				totalWrites += awWrites;
			}
			
			// Example: two applications with 100 and 300 reads and ratios 0.5 and 0, with a global
			// read factor of 1.2, give a share of 50/400 = 0.125 and a factor of 1 + 0.125 × 0.2 =
			// 1.025. No reads at all gives share 0 and factor 1.
			double readPercent =(totalReads == 0)? 0 : hbeReads / totalReads;
			double writePercent =(totalWrites == 0)? 0 : hbeWrites / totalWrites;
			
			assert(HbeReadsFactors!=null);
			assert(HbeWritesFactors!=null);

			HbeReadsFactors.set(index, 1 + readPercent * readsGlobalFactor);
			HbeWritesFactors.set(index,1 + writePercent * writesGlobalFactor);
			
			index++;
		}
		
	}
}

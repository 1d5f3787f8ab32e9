package com.emc.performance.epl.model.vmax.components.systems;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IQuantitySizeOTFactory;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.disks.Disk;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimplifiedBackendVMAXSystem extends AbstractBackendVMAXSystem {

	public SimplifiedBackendVMAXSystem(VMAXArrayData arrayData, String SerialNum) {
		super(arrayData, SerialNum);
	}

	/**
	 * Returns the first disk in iteration order, or null when the set has no disks.
	 */
	public final Disk<VMAXComponent> getDiskRepresentative() {
		// Notice: At this stage, all disks should have the same results
		// picking one for now

		for (Disk<VMAXComponent> z : this.SetOfDisks) {
			return z;
		}
		return null;
	}

	@Override
	public boolean isSimplified() {
		return true;
	}

	@Override
	public void processWorkload(List<ISystemWorkload> workload, ProcessOptions options) {

		super.ProcessWorkload();

		// Each system workload entry counts as one timestamp.
		int timeStampCount = workload.size();
		DataPoolWorkloadV3 totalWl = new DataPoolWorkloadV3(timeStampCount);
		this.NumberOfTimestamps = timeStampCount;

		// Map the workload to the Data Pool's
		Map<String, Map<EplIoType, QuantitySizeSeriesOT>> DataPoolWorkload = mapSystemWorkloadToDataPool(workload);

		// Process the workload at the Data Pool's level
		for (DataPool dp : this.DataPools.values()) {

			dp.InitializeWorkloads(timeStampCount);


			String poolName = dp.getPoolName();
			// Every pool needs a key in the mapping, though the value may be null for pools given
			// no workload.
			if (DataPoolWorkload.containsKey(poolName) == false) {
				throw new IllegalArgumentException("Couldn't find workload for the pool:" + poolName);
			}

			dp.addWorkload(DataPoolWorkload.get(poolName));

			dp.CalculatePoolCounters();
			dp.ConvertFrontEndToBackEndWorkload();

			// create a total workload that will be process on the disks
			DataPoolWorkloadV3 w = (DataPoolWorkloadV3) dp.getDefaultWorkload();
			// Scaling by 1/disk count turns each pool into a per-disk load before summing. For
			// example, 800 IOPS over 8 disks adds 100.
			w.Multiply(1.0 / dp.getDiskCount());
			totalWl.Add(w);

		}

		// Run a simplified representative disk (will work only if all disks in
		// the array
		// uses the same disk type.
		Disk<VMAXComponent> d = getDiskRepresentative();
		// -1 stands for queue depth when no options are given.
		int diskQueueLength = options != null ? options.getDiskQueueDepth() : ProcessOptions.DEFAULT_DISK_QUEUE_LENGTH;
		// Runs the non disk-model path with per-field seek times and no disk-stats deduction.
		d.CalcUtil(totalWl, false, false, diskQueueLength);

		workloadProcessedSuccessfully();
	}

	@Override
	public double processWorkloadFindMaxGF(ISystemWorkload workload, IUtilizationThresholds utilizationLimits,
			ProcessOptions options) {
		// Always throws, for every input.
		throw new UnsupportedOperationException("TODO");
	}

	private static boolean hasCompression(List<ISystemWorkload> workload) {
		for (ISystemWorkload sw : workload) {
			for (IApplicationWorkload aw : sw.getApplicationWorkloads()) {
				// Only a fraction strictly between 0 and 1 counts as mixed compression. Exactly 0
				// or 1 does not.
				if ((aw.getPercentOfCompressedBackendIOs() < 1) && (aw.getPercentOfCompressedBackendIOs() > 0)) {
					return true;
				}
			}
		}

		return false;
	}

	private Map<String, IApplicationWorkload> mapAppWorkloadToDataPool(List<ISystemWorkload> workload) {
		// validate that we have only one time stamp and no supporting
		// compressed data for now:
		if (workload.size() > 1) {
			throw new IllegalArgumentException(
					"Simplified back-end System currently doesn't support multiple timestamps compressed workload");
		}

		ISystemWorkload systemWorkload = workload.get(0);
		IApplicationWorkload compressedWorkload = null;
		IApplicationWorkload uncompressedWorkload = null;
		if (systemWorkload.getApplicationWorkloads().size() > 2) {
			throw new IllegalArgumentException(
					"Simplified back-end System currently support only up to two application workloads");
		}

		HashMap<String, IApplicationWorkload> dataPoolWorkload = new HashMap<>();
		// If we have only one application workload and one pool, the pool
		// references that app
		if ((systemWorkload.getApplicationWorkloads().size() == 1) && (this.DataPools.size() == 1)) {
			String name = "";
			for (String s : this.DataPools.keySet()) {
				name = s;
				break;
			}
			dataPoolWorkload.put(name, systemWorkload.getApplicationWorkload(0));
			return dataPoolWorkload;
		}

		// Otherwise try to identify compressed and non compressed
		// application workloads
		for (IApplicationWorkload appWorkload : systemWorkload.getApplicationWorkloads()) {
			if (appWorkload.getPercentOfCompressedBackendIOs() < 1
					&& appWorkload.getPercentOfCompressedBackendIOs() > 0) {
				if (compressedWorkload != null) {
					throw new IllegalArgumentException(
							"Simplified back-end System currently doesn't support two compressed application workloads");
				}
				compressedWorkload = appWorkload;
			} else {
				if (uncompressedWorkload != null) {
					// A second uncompressed workload takes the compressed slot.
					compressedWorkload = appWorkload;
				} else {
					uncompressedWorkload = appWorkload;
				}
			}
		}

		// iterate on all DATA pools and try to match them with the
		// compressed or uncompressed application workloads.

		boolean assignedUncompressed = false;
		for (DataPool dp : DataPools.values()) {
			String poolName = dp.getPoolName();
			// If we didn't set compression or it equal to the default track size,
			// and we didn't assigned yet a pool with uncompressed workload - use it.
			// this logic assume we cannot have two uncompressed pools.

			if (dp.CompressedTrackSize == -1 || dp.CompressedTrackSize == dp.NonCompressedTrackSize) {
				if (assignedUncompressed == false) {
					assignedUncompressed = true;
					dataPoolWorkload.put(poolName, uncompressedWorkload);
				} else {
					dataPoolWorkload.put(poolName, compressedWorkload);
				}
			} else {
				// otherwise, map to the compressed workload
				dataPoolWorkload.put(poolName, compressedWorkload);
			}
		}

		return dataPoolWorkload;
	}

	private Map<String, Map<EplIoType, QuantitySizeSeriesOT>> mapSystemWorkloadToDataPool(
			List<ISystemWorkload> workload) {
		Map<String, Map<EplIoType, QuantitySizeSeriesOT>> dataPoolWorkload = new HashMap<>();

		IQuantitySizeOTFactory qotFactory = SeriesOTFactories.getQuantitySizeOTFactory();
		if (hasCompression(workload) == false) {

			for (Map.Entry<String, DataPool> dp : DataPools.entrySet()) {

				// Either assign the entire workload if we haven't assign to any pool or
				// assign nothing.
				if (dataPoolWorkload.isEmpty()) {
					dataPoolWorkload.put(dp.getKey(), dp.getValue().getWorkloadByIoType(workload));
				} else {
					dataPoolWorkload.put(dp.getKey(), null);
				}
			}
		} else {

			Map<String, IApplicationWorkload> mapped = mapAppWorkloadToDataPool(workload);
			for (Map.Entry<String, IApplicationWorkload> p : mapped.entrySet()) {
				if (p.getValue() == null) {
					dataPoolWorkload.put(p.getKey(), null);
					continue;
				}
				HashMap<EplIoType, QuantitySizeSeriesOT> dict = new HashMap<>();
				for (IWorkloadComponent c : p.getValue().getWorkloadComponents()) {
					// Components with the same IO type are added into one series.
					QuantitySizeSeriesOT qot = qotFactory.Create(c.getCount(), c.getSize(), 1);
					if (dict.containsKey(c.getIoType())) {
						dict.get(c.getIoType()).Add(qot);
					} else {
						dict.put(c.getIoType(), qot);
					}
				}
				dataPoolWorkload.put(p.getKey(), dict);
			}

		}

		return dataPoolWorkload;
	}

	private static double[] convertDoubleArray(Double[] source) {
		if (source == null)
			return null;

		double[] result = new double[source.length];
		for (int i = 0; i < source.length; i++) {
			// Unboxing a null element throws NullPointerException.
			result[i] = source[i];

		}
		return result;
	}

	// Temporary method to handle IResults request, use only here.
	private double[] myGetMetric(Results.ResultCategory category, Results.ResultType metricEnum) {

		// Only the DISK category is supported, and anything else gives {-1}.
		if (category != Results.ResultCategory.DISK)
			return new double[] { -1 };

		Disk<VMAXComponent> z = getDiskRepresentative(); // results of the representative disk only
		if (metricEnum == Results.ResultType.Utilization) {
			DoubleSeriesOT u = z.getMyUtilization().get(InternalCounters.Utilizations.Utilization);
			return convertDoubleArray(u.ToArray());
		} else if (metricEnum == Results.ResultType.ResponseTime) {
			DoubleSeriesOT rt = z.getResponseTime();
			return convertDoubleArray(rt.ToArray());
		} else
			return new double[] { -1 };
	}

	private double myGetMetric(int tsIdx, Results.ResultCategory category, Results.ResultType metricEnum) {
		double[] res = myGetMetric(category, metricEnum);
		// A null series or an out-of-range index both yield -1.
		if (res == null)
			return -1;

		if (tsIdx < 0 || tsIdx >= res.length)
			return -1;
		else
			return res[tsIdx];

	}

	// IResults module
	@Override
	public double[] getMetric(Results.ResultCategory category, String InstanceID, Results.ResultType metricEnum) {
		return myGetMetric(category, metricEnum);
	}

	@Override
	public double getMetric(int timeStampIndex, Results.ResultCategory category, String InstanceID, Results.ResultType metricEnum) {
		return myGetMetric(timeStampIndex, category, metricEnum);
	}
}

/*
 * Computes a flash disk's utilization, service time and queue-depth-one response time per
 * timestamp from read and write IOPS and throughput, using the SSD performance model looked up by
 * the configured disk model. Both public CalcUtil overloads pull the four series from their
 * workload type, bring throughput to MB, and hand them to the private calcUtil, which also records
 * total IOPS, total throughput and maximum IOPS. The queue depth used for the model is either the
 * caller's value or, when that is negative, one chosen by the fixed queueDepthMode. Results land
 * in the inherited utilization map and service-time fields that Disk.getResponseTime reads.
 */
package com.emc.performance.epl.model.vmax.components.disks;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.CommonDiskCfg;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdManager;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdModelDict;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.SsdModelType;
import com.emc.performance.epl.utilities.common.base.IDAssigner;

public class FlashDiskWithID<T extends Enum> extends DiskWithID<T> {
	/**
	 * This variable is used only for logging purpose so not to print the header
	 * more than once.
	 */
	static boolean captionsWritten = false;
	
	public FlashDiskWithID(final T componentName, final CommonDiskCfg cfg, final IDAssigner idAssigner,
			final String spindleIDInHex, final String diskGroupName, final boolean isSpare,
			final ArrayData arrayData) {
		super(componentName, idAssigner, spindleIDInHex, diskGroupName, isSpare, arrayData);
		this.Cfg = cfg;
	}

	public void CalcUtil(BackEndChannelWorkloadV3 theWLToBeUsed, boolean useDiskModel, boolean useDiskStats,
			int diskQueueDepth) {
		// Read and write throughputs are scaled in place before calcUtil, so the same scaled write
		// series later serves as wMbps.
		int tsCount = theWLToBeUsed.getNumberOfTimestamps();
		DoubleSeriesOT totalReads = theWLToBeUsed.getReadIops();
		DoubleSeriesOT totalWrites = theWLToBeUsed.getWriteIops();
		DoubleSeriesOT totalReadTp = theWLToBeUsed.getReadThroughput();
		DoubleSeriesOT totalWriteTp = theWLToBeUsed.getWriteThroughput();
		// Convert the back-end channel throughputs to MB before the common calculation
		totalReadTp.Multiply(1.0 / 1024);
		totalWriteTp.Multiply(1.0 / 1024);
		calcUtil(totalReads, totalWrites, totalReadTp, totalWriteTp, tsCount, useDiskModel, useDiskStats, diskQueueDepth);
	}

	public void CalcUtil(DataPoolWorkloadV3 theWLToBeUsed, boolean useDiskModel, boolean useDiskStats,
			int diskQueueDepth) {
		int tsCount = theWLToBeUsed.getNumberOfTimestamps();
		// Data-pool throughputs are already in MB, so they pass through without scaling.
		DoubleSeriesOT totalReads = theWLToBeUsed.getReadIOPSc();
		DoubleSeriesOT totalWrites = theWLToBeUsed.getWriteIOPS();
		DoubleSeriesOT totalReadTp = theWLToBeUsed.getReadThroughputMB();
		DoubleSeriesOT totalWriteTp = theWLToBeUsed.getWriteThroughputMB();
		calcUtil(totalReads, totalWrites, totalReadTp, totalWriteTp, tsCount, useDiskModel, useDiskStats,
				diskQueueDepth);
	}

	private void calcUtil(DoubleSeriesOT totalReads, DoubleSeriesOT totalWrites, DoubleSeriesOT totalReadTp,
			DoubleSeriesOT totalWriteTp, int tsCount, boolean useDiskModel, boolean useDiskStats, int diskQueueDepth) {
		// Sets up the workloads lazily the first time, so the utilization map exists for the store
		// at the end.
		if (this.getMyUtilization() == null) {
			this.initializeAllWorkloads(tsCount);
		}
		IDoubleOTFactory dotFactory = SeriesOTFactories.getDoubleOTFactory();
		DoubleSeriesOT util = dotFactory.Create(tsCount);

		DoubleSeriesOT totalIOPS = DoubleSeriesOT.Add(totalReads, totalWrites);
		this.setIops(totalIOPS);

		DoubleSeriesOT totalThroughput = DoubleSeriesOT.Add(totalReadTp, totalWriteTp);
		this.setThroughputMb(totalThroughput);

		this.maxIops = dotFactory.Create(tsCount);

		// Average IO size in KB: total MB times 1024 over total IOPS, for example 10 MB over 1280
		// IOPS gives 8 KB; a timestamp with no IO gives NaN, which the loop turns into 0.
		DoubleSeriesOT avgSize = DoubleSeriesOT.Add(totalReadTp, totalWriteTp);
		avgSize.Multiply((double) 1024);
		avgSize.Divide(totalIOPS);
		// Same series object as totalWriteTp, not a copy.
		DoubleSeriesOT wMbps = totalWriteTp;
		DoubleSeriesOT writeRatio = DoubleSeriesOT.Divide(totalWrites, totalIOPS);
		SsdManager ssdModelDt = SsdManager.getInstance();

		DoubleSeriesOT serviceTime = dotFactory.Create(tsCount);
		DoubleSeriesOT responseTimeQd1 = dotFactory.Create(tsCount);
		String diskModel = Cfg.Model;
		SsdModelType ssdModel = SsdModelDict.GetSsdModelType(diskModel);
		if(!captionsWritten) {
			LoggerManager.getLogger().debug("diskModel=" + diskModel + ", ssdModel=" + ssdModel);
			LoggerManager.getLogger().debug("ts, iops, writeRatio, wMbps, Size kb, diskQueueDepth, automatedQd, maxIops, utilization, service time, rt");
			captionsWritten = true;
		}
		for (int i = 0; i < util.getCount(); i++) {
			double size = avgSize.get(i);
			if (Double.isNaN(size)) {
				size = 0;
			}
			// Truncation means sizes below 1 KB count as zero and get utilization 0 below.
			int intIoSize = (int) size;

			double automatedQd = diskQueueDepth;
			double wMbpsValue = (wMbps == null || wMbps.getCount() <= i) ? 0 : wMbps.get(i);
			// A negative caller queue depth means choose one automatically; with queueDepthMode
			// fixed to SMOOTHED the value comes from suggestQueueDepth.
			if (automatedQd < 0) {
				if (queueDepthMode == QueueDepthMode.CONSTANT_TWO) {
					automatedQd = 2;
				} else if (queueDepthMode == QueueDepthMode.STEPPED) {
					automatedQd = stairsQueueDepth(wMbpsValue, ssdModel, intIoSize);
				} else if (queueDepthMode == QueueDepthMode.SMOOTHED) {
					automatedQd = ssdModelDt.suggestQueueDepth(diskModel, size, wMbpsValue);
				}
			}

			if (intIoSize == 0) {
				util.set(i, 0.0);
				LoggerManager.getLogger().debug(i + "," + 0 + "," + writeRatio.get(i) + "," + wMbps.get(i) + ","
						+ intIoSize + "," + " " + diskQueueDepth + "," + automatedQd + "," + Double.NaN + "," + Double.NaN + ","
						+ Double.NaN + "," + Double.NaN);
			} else {
				double maxIopsVal;
				// Taken only when the caller passes exactly -1 and the mode is MAX_RT; the queue
				// depth is then maximum IOPS times the 0.5 ms limit, so 40000 IOPS gives 20.
				if(diskQueueDepth == -1 && queueDepthMode == QueueDepthMode.MAX_RT) {
					double maxRt = 0.5 * 0.001;
					maxIopsVal = ssdModelDt.GetMaxIOsByRt(diskModel, writeRatio.get(i), wMbps.get(i), intIoSize*2, maxRt);
					// the goal is to find the queue so we have service time which is lower than the max service time
					// QD = response time * max throughput
					automatedQd = (int)Math.round((maxIopsVal * maxRt));
				} else {
					maxIopsVal = ssdModelDt.GetMaxIOs(diskModel, writeRatio.get(i), wMbps.get(i), size, automatedQd);
				}
				// Maximum IOPS at queue depth one; its inverse becomes the low-IO service time
				// that bounds the response time from below.
				double maxIopsValQd1 = ssdModelDt.GetMaxIOs(diskModel, writeRatio.get(i), wMbps.get(i), intIoSize*2,1);
				maxIops.set(i, maxIopsVal);
				if (maxIopsVal > 0) {
					// Utilization is demand over model capacity, for example 20000 IOPS against a
					// maximum of 80000 gives 0.25 and a service time of 1/80000 s.
					util.set(i, (totalWrites.get(i) + totalReads.get(i)) / maxIopsVal);
					serviceTime.set(i, 1.0 / maxIopsVal);
				} else {
					// A model returning no capacity marks the disk fully busy with an undefined
					// service time.
					util.set(i, 1.0);
					serviceTime.set(i, Double.NaN);
					responseTimeQd1.set(i, Double.NaN);
				}
				if (maxIopsValQd1 > 0) {
					responseTimeQd1.set(i, 1.0 / maxIopsValQd1);
				} else {
					responseTimeQd1.set(i, Double.NaN);
				}
				LoggerManager.getLogger().debug(i + "," + (totalWrites.get(i) + totalReads.get(i)) + "," + writeRatio.get(i) + "," + wMbps.get(i) + "," + intIoSize + ", "
						+ diskQueueDepth + "," + automatedQd + "," + maxIopsVal + "," + util.get(i) + "," + serviceTime.get(i) + "," + responseTimeQd1.get(i));
				
			}
		}

		// The utilization series gets an upper value of 1.0 before it is stored, so demand above
		// model capacity reads as full utilization.
		util.SetMaxValue(1.0);
		this.getMyUtilization().set(InternalCounters.Utilizations.Utilization, util);

		this.setServiceTime(serviceTime);

		this.setLowIosServiceTime(responseTimeQd1);
	}

	public CommonDiskCfg Cfg;

	private DoubleSeriesOT maxIops;

	public DoubleSeriesOT getMaxIops() {
		return maxIops;
	}

	// options for the depth queue mode.
	enum QueueDepthMode {
		CONSTANT_TWO, STEPPED, SMOOTHED, MAX_RT
	}

	/**
	 * Fixed for all instances; changing it switches how negative queue depths are resolved in
	 * calcUtil.
	 */
	private static final QueueDepthMode queueDepthMode = QueueDepthMode.SMOOTHED;

	/**
	 * This method tries to make the queue depth smoother as a function of block
	 * size.
	 */
	private int stairsQueueDepth(double wMbps, SsdModelType ssdModel, int blockSize) {
		/*
		 * The queue depth is an int with a non linear behavior so we make it duplicate
		 * in the edges using the stair vector
		 */
		final int[][] stairsSsd = new int[3][2];
		stairsSsd[0] = new int[] { 32, 8 };
		stairsSsd[1] = new int[] { 64, SsdModelDict.isNvme(ssdModel) && wMbps<200 ? 8 : 4 };
		stairsSsd[2] = new int[] { Integer.MAX_VALUE, 2 };
		for (int i = 0; i < stairsSsd.length; i++) {
			if (blockSize <= stairsSsd[i][0]) {
				return stairsSsd[i][1];
			}
		}

		return 2;
	}

}

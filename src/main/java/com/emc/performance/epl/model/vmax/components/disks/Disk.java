/*
 * Models one back-end disk as an IO component with a single default role, carrying its disk group
 * name, spare flag and optional hex name plus per-timestamp series for service time, low-IO
 * service time, total IOPS and throughput. Subclasses fill these series through CalcUtil and the
 * setters, and getResponseTime then combines the stored service time with the utilization series
 * held by the base component. reset clears the series so a later calculation starts empty.
 */
package com.emc.performance.epl.model.vmax.components.disks;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DiskWorkloadVs;

public class Disk<T extends Enum> extends IOsComponent<T, SingleRole> {
	/**
	 * Only the six-argument constructor sets this, so a disk built with the five-argument
	 * constructor returns null from GetName.
	 */
	private String hexNumber;
	protected String _diskGroupName;
	protected boolean _isSpare;

	public Disk(final T componentName, final int uniqueID, final String diskGroupName, final boolean isSpare,
			final ArrayData arrayData) {
		super(componentName, uniqueID, arrayData);
		this._diskGroupName = diskGroupName;
		this._isSpare = isSpare;
	}

	public Disk(final T componentName, final String diskName, final int uniqueID, final String diskGroupName,
			final boolean isSpare, final ArrayData arrayData) {
		this(componentName, uniqueID, diskGroupName, isSpare, arrayData);
		this.hexNumber = diskName;
	}

	public final boolean isSpare() {
		return this._isSpare;
	}
	
	public final String GetName() {
		return this.hexNumber;
	}

	public final String getDiskGroupName() {
		return this._diskGroupName;
	}

	@Override
	protected void initializeAllWorkloads(final int numberOfTimestamps) {
		super.initializeAllWorkloads(numberOfTimestamps);

		this.initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numberOfTimestamps);
		final DiskWorkloadVs workload = new DiskWorkloadVs(numberOfTimestamps);
		this.getWorkloads().put(SingleRole.Default, workload);
	}

	
	/**
	 * Per-timestamp service time; only subclasses can set it, and getResponseTime clones it, so it
	 * must be set before that call.
	 */
	private DoubleSeriesOT serviceTime;

	public final DoubleSeriesOT getServiceTime() {
		return this.serviceTime;
	}

	protected final void setServiceTime(final DoubleSeriesOT value) {
		this.serviceTime = value;
	}

	/**
	 * Service time at queue depth one, used in getResponseTime as a lower bound on the response
	 * time.
	 */
	private DoubleSeriesOT lowIosServiceTime;

	public final DoubleSeriesOT getLowIosServiceTime() {
		return this.lowIosServiceTime;
	}

	public final void setLowIosServiceTime(final DoubleSeriesOT value) {
		this.lowIosServiceTime = value;
	}

	/**
	 * Returns null when no utilization series has been stored yet, which is the case until a
	 * subclass's CalcUtil has run.
	 */
	public DoubleSeriesOT getResponseTime() {
		DoubleSeriesOT ut = this.getMyUtilization().get(InternalCounters.Utilizations.Utilization);
		if (ut == null) {
			return null;
		}
		// Works on a clone so the stored service time is not changed; each point becomes
		// serviceTime / (1 - utilization), for example 0.0002 s at utilization 0.5 gives 0.0004 s,
		// and the result is then passed with the low-IO service time to DoubleSeriesOT.Max.
		DoubleSeriesOT st = this.getServiceTime().Clone();
		st.ApplyFunction(ut, (x, y) -> x / (1 - y), ut.getCount());
		st = DoubleSeriesOT.Max(st, this.getLowIosServiceTime());
		return st;
	}

	/**
	 * Calculate utilization based on the model. Not supported by the Disk base
	 * class.
	 * 
	 * @param theWLToBeUsed
	 */
	public void CalcUtil(DataPoolWorkloadV3 theWLToBeUsed, boolean useDiskModel, boolean useDiskStats,
			int diskQueueDepth) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Like the overload above, this base version rejects every call; FlashDiskWithID supplies both
	 * overloads.
	 */
	public void CalcUtil(BackEndChannelWorkloadV3 theWLToBeUsed, boolean useDiskModel, boolean useDiskStats,
			int diskQueueDepth) {
		throw new UnsupportedOperationException();
	}

	private DoubleSeriesOT totalIops;

	public DoubleSeriesOT getIops() {
		return totalIops;
	}

	public void setIops(DoubleSeriesOT totalIops) {
		this.totalIops = totalIops;
	}

	private DoubleSeriesOT throughputMb;

	public DoubleSeriesOT getThroughputMb() {
		return throughputMb;
	}

	public void setThroughputMb(DoubleSeriesOT throughputMb) {
		this.throughputMb = throughputMb;
	}
	
	/**
	 * Clears the base state and then all four series, so getResponseTime and the getters return
	 * null until CalcUtil runs again.
	 */
	public void reset() {
		super.reset();
		this.serviceTime = null;
		this.lowIosServiceTime = null;
		this.totalIops = null;
		this.throughputMb = null;
	}
}

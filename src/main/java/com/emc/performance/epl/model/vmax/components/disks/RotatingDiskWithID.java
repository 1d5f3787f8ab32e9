package com.emc.performance.epl.model.vmax.components.disks;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.workload.DoublePerBEField;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.RotatingDiskCfg;
import com.emc.performance.epl.utilities.common.base.IDAssigner;

/**
 * @param <T>
 *            Type of Component
 */
public class RotatingDiskWithID<T extends Enum> extends DiskWithID<T> {

	public RotatingDiskCfg Cfg;

	public RotatingDiskWithID(T type, RotatingDiskCfg cfg, IDAssigner idAssigner, String spindleIDInHex, String DiskGroupName, boolean IsSpareDisk,
			ArrayData arrayData) {
		super(type, idAssigner, spindleIDInHex, DiskGroupName, IsSpareDisk, arrayData);
		Cfg = cfg;
	}

	/**
	 * The minimum seek time is the larger of the single-track read and write seeks, so it covers
	 * the slower direction.
	 */
	protected final double getfindMinSeekTime() {
		return Math.max(Cfg.SINGLE_TRACK_READ_SEEK, Cfg.SINGLE_TRACK_WRITE_SEEK);
	}

	protected final double getconstantSeekTime() {
		return (Cfg.AVG_READ_SEEK + Cfg.AVG_WRITE_SEEK) / 2.0;
	}

	/**
	 * [msec]
	 */
	public final double getAverageLatency() {
		return Cfg.HALF_REV_LATENCY;
	}

	protected final double gettransferRateKBperSec() {
		return Cfg.AVG_TRANSFER_RATE;
	}

	/**
	 * Positions 1 to 5 take half a revolution, 6 to 8 take the sequential latency, and 9 to 10
	 * take three half revolutions. The order must match the DoublePerBEField constructor.
	 */
	protected final DoublePerBEField getlatencyInfo() {
		return new DoublePerBEField(Cfg.HALF_REV_LATENCY, Cfg.HALF_REV_LATENCY, Cfg.HALF_REV_LATENCY,
				Cfg.HALF_REV_LATENCY, Cfg.HALF_REV_LATENCY, Cfg.SEQ_LATENCY, Cfg.SEQ_LATENCY, Cfg.SEQ_LATENCY,
				3 * Cfg.HALF_REV_LATENCY, 3 * Cfg.HALF_REV_LATENCY);
	}

	/**
	 * The order of read and write seeks must match the field order of the DoublePerBEField
	 * constructor.
	 */
	protected final DoublePerBEField getseekInfo() {
		return new DoublePerBEField(Cfg.AVG_READ_SEEK, Cfg.AVG_READ_SEEK, Cfg.AVG_WRITE_SEEK, Cfg.AVG_READ_SEEK, Cfg.AVG_WRITE_SEEK,
				Cfg.SEQ_SEEK, Cfg.SEQ_SEEK, Cfg.AVG_WRITE_SEEK, Cfg.AVG_READ_SEEK, Cfg.AVG_WRITE_SEEK);
	}

	private DoubleSeriesOT _LatencyTime;

	private DoubleSeriesOT _seekTime;

	private DoubleSeriesOT _transferTime;

	private DoubleSeriesOT _extraTime;

	private DoubleSeriesOT _totalTime;

	/**
	 * calculating the utilization according to the combinations formula
	 * throughput = sum((Ri+Wi+XoRi+XoWi+XrRi+XrWi+XoRCi+XoWCi)*Sizei/512/1024)
	 * iops = sum(Ri+Wi+XoRi+XoWi+XrRi+XrWi+XoRCi+XoWCi) utilization =
	 * (iops*(seektime+latencytime
	 * )+throughput*(gettransferRateKBperSec*small_random_portion
	 * )/sum(Ri+Wi+XoRi+XoWi+XrRi+XrWi+XoRCi+XoWCi)/Ri,Wi,... in this case are the
	 * fraction of the each source (or the rate, and since sigma=1 there is no
	 * difference)
	 */
	@Override
	public void CalcUtil(DataPoolWorkloadV3 theWLToBeUsed, boolean useDiskModel, final boolean useDiskStats, int diskQueueDepth) {

		DoubleSeriesOT onlyIOsTotal;

		// Workloads are created on the first call only, sized to the timestamp count of this
		// workload.
		if (getMyUtilization() == null) {
			this.initializeAllWorkloads(theWLToBeUsed.getNumberOfTimestamps());
		}

		// R+W+XoR+XoW+XrR+XrW+XoRC+XoWC for DX Rate.I.e: Total Disk IOs
		onlyIOsTotal = theWLToBeUsed.getIOPS();

		if (useDiskModel) {
			// R+W+XrR+XrW+XoRC+XoWC (I.e: Total Disk IOs - Copies - Optimized
			// Reads)
			onlyIOsTotal.Subtract(theWLToBeUsed.get(CounterNames.Vmax.BackEnd.XorRead, QuantitySizeSeriesOT.class).getQuantity());

		}

		_LatencyTime = theWLToBeUsed.TimesDoublePerBEField(getlatencyInfo());

		if (useDiskModel) {
			/*
			 * Advanced utilization model - Disk Optimization DM points to the
			 * need to use the Disk Optimization algorithm
			 */
			_seekTime = theWLToBeUsed.TimesDoublePerBEField(getseekInfo());

		} else {

			_seekTime = theWLToBeUsed.TimesDoublePerBEField(getseekInfo());

			if (useDiskStats) {
				/*
				 * Disk Stats points to N (3). This means we are supplied the
				 * "average seek jumps" counter from the FM stats for any given
				 * diskgroup (not implemented) and we need to use that for a
				 * more specific seek time calculation. We "deduct" the seek
				 * time for copy writes, at their corrected rate.
				 */
				final DoubleSeriesOT delta = theWLToBeUsed.get(CounterNames.Vmax.BackEnd.XorRead, QuantitySizeSeriesOT.class).getQuantity();
				// Each XOR read quantity is weighted by the seek time of the xor_read field before
				// being removed from the seek total.
				delta.ApplyFunction(x -> {
					return x * getseekInfo().getxor_read();
				});
				_seekTime.Subtract(delta);

			}

		}

		// Throughput
		_transferTime = theWLToBeUsed.getThroughputMB();
		// MB/s times 1024 gives KB/s, and dividing by the KB/s rate gives busy seconds per second.
		// For example, 10 MB/s is 10240 KB/s, and at 51200 KB/s that is 0.2.
		_transferTime.ApplyFunction(x -> {
			return x * 1024;
		});
		_transferTime.ApplyFunction(x -> {
			return x / gettransferRateKBperSec();
		});

		// transfer time of the XOR reads and writes
		_extraTime = theWLToBeUsed.get(CounterNames.Vmax.BackEnd.XorWrite, QuantitySizeSeriesOT.class).getThroughput().Clone();
		_extraTime.Add(theWLToBeUsed.get(CounterNames.Vmax.BackEnd.XorRead, QuantitySizeSeriesOT.class).getThroughput());
		_extraTime.ApplyFunction(x -> {
			return x / gettransferRateKBperSec();
		});

		_totalTime = _seekTime.Clone();
		_totalTime.Add(_LatencyTime);

		// Seek and latency are in msec per IO, so the weighted sum is msec per second. For
		// example, 100 IO/s at 6 ms each is 600 ms, which becomes 0.6 here.
		_totalTime.Divide(1000);
		// The optimization curve bends only the seek and latency part. Transfer times are added
		// afterwards and are left unscaled.
		_totalTime = ConsiderDiskOptimization(_totalTime);

		_totalTime.Add(_transferTime);
		_totalTime.Add(_extraTime);
		// Utilization is capped at 1, including values above 1 returned by the curve.
		_totalTime.SetMaxValue(1);

		getMyUtilization().set(InternalCounters.Utilizations.Utilization, _totalTime);

		// service time = utilization / IO rate (utilization law)
		this.setServiceTime(DoubleSeriesOT.Divide(_totalTime, onlyIOsTotal));
		this.setLowIosServiceTime(this.getServiceTime());
		this.setIops(theWLToBeUsed.getIOPS());
		this.setThroughputMb(theWLToBeUsed.getThroughputMB());
	}

	/**
	 * This always returns true, so ConsiderDiskOptimization always applies the Raid5 curve.
	 */
	private boolean IsRaid5Disk() {
		return true;
	}

	/**
	 * This implementation uses optimization tables to sync the simulated
	 * results with the measured results.
	 */
	private DoubleSeriesOT ConsiderDiskOptimization(DoubleSeriesOT x) {
		if (!IsRaid5Disk()) {
			if (x == null) {
				return null;
			}
			DoubleSeriesOT result = x.Clone();
			result.ApplyFunction((arg) -> {
				return TruncateUtilDueTodiskOptimization(arg);
			});
			return result;
		} else {
			if (x == null) {
				return null;
			}
			DoubleSeriesOT result = x.Clone();
			result.ApplyFunction((arg) -> {
				return TruncateUtilDueTodiskOptimizationRaid5(arg);
			});
			return result;
		}

	}

	/**
	 * The result equals x below 0.5 and is compressed above it. The pieces join at 0.5 → 0.5, 0.8
	 * → 0.68, 1 → 0.75 and 1.4 → 0.85. At 2 the result is 0.95, and above 2 it is 1.
	 */
	protected double TruncateUtilDueTodiskOptimization(double x) {

		if (x <= 1) {
			if (x <= 0.8) {
				if (x < 0.5) {
					return x;
				} else {
					return 0.6 * x + 0.2;
				}
			} else {
				return 0.35 * x + 0.4;
			}
		} else if (x <= 1.4) {
			return (x + 2) * 0.25;
		} else if (x <= 2) {
			return (x + 3.7) / 6;
		} else {
			return 1;
		}
	}

	/**
	 * We apply another util calculation for raid5 similar to raid 1
	 */
	protected double TruncateUtilDueTodiskOptimizationRaid5(double x) {

		if (x <= 1) {
			if (x <= 0.8) {
				if (x < 0.5) {
					return x;
				} else {
					return 0.8 * x + 0.1;
				}
			} else {
				return 0.675 * x + 0.2;
			}
		} else if (x <= 1.4) {
			return 0.625 * x + 0.25;
		} else if (x <= 2) {
			return (7 * x + 3.7) / 6;
		} else {
			return 1;
		}
	}
}

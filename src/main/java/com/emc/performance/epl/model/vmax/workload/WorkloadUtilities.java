/*
 * Sums per-counter time series of storage workloads, keyed by enum counters. The static block
 * fills counter lists once from the enums and fixes which back-end counters count as reads or
 * writes. The Add*Workload methods merge one workload into another in place, counter by counter.
 * The throughput and IOPS getters look each counter up in a workload and fold what they find into
 * one DoubleSeriesOT. The first contribution found becomes the series that later ones are added
 * into.
 */
package com.emc.performance.epl.model.vmax.workload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IHaveThroughput;
import com.emc.performance.epl.core.datastructures.ISetOfCounters;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.V2;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.RDF;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WorkloadUtilities {
	/**
	 * Each getter returns one of these same list objects, so a change a caller makes to a list is
	 * seen by every later loop here.
	 */
	private static final List<Vmax.FrontEnd> frontEndCounters = new ArrayList<Vmax.FrontEnd>();
	private static final List<Vmax.FrontEndRequests> frontEndRequestsCounters = new ArrayList<Vmax.FrontEndRequests>();
	private static final List<BackEnd> backEndCounters = new ArrayList<Vmax.BackEnd>();
	private static final List<Vmax.RDF> rdfCounters = new ArrayList<Vmax.RDF>();
	private static final List<V2.RDFRequests> rdfRequestsCountersV2 = new ArrayList<V2.RDFRequests>();

	/**
	 * These two subsets of BackEnd decide which counters feed the back-end read and write sums
	 * below; getBackendThroughput uses both.
	 */
	private static final BackEnd[] readCounters;
	private static final BackEnd[] writeCounters;

	static {
		frontEndCounters.addAll(Arrays.asList(Vmax.FrontEnd.values()));
		frontEndRequestsCounters.addAll(Arrays.asList(Vmax.FrontEndRequests.values()));
		backEndCounters.addAll(Arrays.asList(Vmax.BackEnd.values()));
		rdfCounters.addAll(Arrays.asList(Vmax.RDF.values()));
		rdfRequestsCountersV2.addAll(Arrays.asList(V2.RDFRequests.values()));

		readCounters = new BackEnd[] { BackEnd.CopyRead, BackEnd.ReadData, BackEnd.SeqRead, BackEnd.ReadFromWrite,
				BackEnd.DSERead, BackEnd.CompressedCopyRead, BackEnd.CompressedRead, BackEnd.CompressedSeqRead,
				BackEnd.CompressedReadFromWrite, BackEnd.DedupRead };
		writeCounters = new BackEnd[] { BackEnd.CopyWrite, BackEnd.WriteData, BackEnd.WriteDataR1, BackEnd.OptWrite,
				BackEnd.SeqWrite, BackEnd.DSEWrite, BackEnd.CompressedCopyWrite, BackEnd.CompressedWrite,
				BackEnd.CompressedWriteR1, BackEnd.CompressedOptWrite, BackEnd.CompressedSeqWrite, BackEnd.DedupWrite,
				BackEnd.DedupWriteR1, BackEnd.DedupOptimizedWrite };
	}

	public static List<Vmax.FrontEnd> getFrontEndCounters() {
		return frontEndCounters;
	}

	public static List<Vmax.FrontEndRequests> getFrontEndRequestsCounters() {
		return frontEndRequestsCounters;
	}

	public static List<BackEnd> getBackEndCounters() {
		return backEndCounters;
	}

	public static List<Vmax.RDF> getRDFCountersV2() {
		return rdfCounters;
	}

	public static List<V2.RDFRequests> getRDFRequestsCountersV2() {
		return rdfRequestsCountersV2;
	}

	/**
	 * Only counters that addToMe already holds are summed. If a front-end size counter is missing
	 * from addedWorkload, requireNonNull throws NullPointerException. Request counters are passed
	 * to Add without that check.
	 */
	public static void AddFEWorkload(DWorkload addToMe, DWorkload addedWorkload) {
		for (Vmax.FrontEnd counter : frontEndCounters) {
			QuantitySizeSeriesOT currnetValue = addToMe.get(counter, QuantitySizeSeriesOT.class);
			if (currnetValue != null) {
				QuantitySizeSeriesOT addedValue = addedWorkload.get(counter, QuantitySizeSeriesOT.class);
				currnetValue.Add(Objects.requireNonNull(addedValue));
			}
		}

		for (Vmax.FrontEndRequests counter : frontEndRequestsCounters) {
			DoubleSeriesOT currentValue = addToMe.get(counter, DoubleSeriesOT.class);
			if (currentValue != null) {
				DoubleSeriesOT addedValue = addedWorkload.get(counter, DoubleSeriesOT.class);
				currentValue.Add(addedValue);
			}
		}
	}

	/**
	 * Unlike the front-end and RDF merges, this skips a counter quietly when either workload lacks
	 * it, so missing data never throws here.
	 */
	public static void AddBEWorkload(DWorkload addToMe, DWorkload addedWorkload) {
		for (Vmax.BackEnd counter : backEndCounters) {
			QuantitySizeSeriesOT currentValue = addToMe.get(counter, QuantitySizeSeriesOT.class);
			if (currentValue == null) {
				continue;
			}

			QuantitySizeSeriesOT additionalValue = addedWorkload.get(counter, QuantitySizeSeriesOT.class);
			if (additionalValue != null) {
				currentValue.Add(additionalValue);
			}
		}
	}

	/**
	 * Any counter present in addToMe must also be present in addedWorkload, or requireNonNull
	 * throws NullPointerException.
	 */
	public static void AddRDFWorkload(RDFWorkloadV3 addToMe, RDFWorkloadV3 addedWorkload) {
		for (RDF counter : rdfCounters) {
			QuantitySizeSeriesOT currentValue = addToMe.get(counter, QuantitySizeSeriesOT.class);
			if (currentValue != null) {
				QuantitySizeSeriesOT newValue = addedWorkload.get(counter, QuantitySizeSeriesOT.class);

				currentValue.Add(Objects.requireNonNull(newValue));
			}
		}
	}

	/**
	 * Sets that do not implement IHaveThroughput are skipped, and the result is null if none of
	 * them do. The first qualifying set's series is returned by getThroughput itself and then has
	 * the later sets added into it.
	 */
	public static DoubleSeriesOT GetThroughput(Iterable<ISetOfCounters> sets) {
		DoubleSeriesOT throughput = null;
		for (ISetOfCounters set : sets) {
			IHaveThroughput tpSet = set instanceof IHaveThroughput ? (IHaveThroughput) set : null;
			if (tpSet == null) {
				continue;
			}

			if (throughput == null) {
				throughput = tpSet.getThroughput();
				continue;
			}

			throughput.Add(tpSet.getThroughput());
		}
		return throughput;
	}

	/**
	 * Keys come from FuzzyGetKeys and are looked up in the workload, not in counterSet. Keys the
	 * workload lacks are skipped, and the result is null when none match.
	 */
	public static DoubleSeriesOT getThroughput(DWorkload workload, ISetOfCounters counterSet) {
		DoubleSeriesOT throughput = null;
		for (Object counter : counterSet.FuzzyGetKeys()) {

			Object field = workload.get(counter);
			if (field == null) {
				continue;
			}

			throughput = addCounterThroughput(throughput, field);
		}

		return throughput;
	}

	/**
	 * Returns the running total. A field that is neither IHaveThroughput nor DoubleSeriesOT yields
	 * a null tmpTP: it becomes the total if none exists yet, otherwise it is passed to Add.
	 */
	private static DoubleSeriesOT addCounterThroughput(DoubleSeriesOT throughput, Object field) {
		DoubleSeriesOT tmpTP = null;
		if (field instanceof IHaveThroughput) {
			tmpTP = ((IHaveThroughput) field).getThroughput();
		} else if (field instanceof DoubleSeriesOT) {
			// The clone means later Add calls into the running total do not change the series
			// stored in the workload.
			tmpTP = ((DoubleSeriesOT) field).Clone();
		}

		if (throughput == null) {
			throughput = tmpTP;
		} else {
			throughput.Add(tmpTP);
		}
		return throughput;
	}

	/**
	 * A size series contributes only its quantity part and a plain double series contributes
	 * itself, each cloned so the workload is left unchanged. Missing counters are skipped, and the
	 * result is null if none are found.
	 */
	public static <C extends Enum> DoubleSeriesOT getIops(DWorkload workload, List<C> counters) {
		DoubleSeriesOT iops = null;
		for (C counter : counters) {

			Object field = workload.get(counter);
			if (field == null) {
				continue;
			}

			DoubleSeriesOT tmpIops = null;
			if (field instanceof QuantitySizeSeriesOT) {
				tmpIops = ((QuantitySizeSeriesOT) field).getQuantity().Clone();
			} else if (field instanceof DoubleSeriesOT) {
				tmpIops = ((DoubleSeriesOT) field).Clone();
			}

			if (iops == null) {
				iops = tmpIops;
				continue;
			}
			
			iops.Add(tmpIops);
		}

		return iops;
	}

	/**
	 * Same folding as the FuzzyGetKeys version, but it walks an explicit counter list, such as the
	 * back-end read and write arrays.
	 */
	public static <C extends Enum> DoubleSeriesOT getThroughput(DWorkload workload, List<C> counters) {
		DoubleSeriesOT throughput = null;
		for (C counter : counters) {

			Object field = workload.get(counter);
			if (field == null) {
				continue;
			}

			throughput = addCounterThroughput(throughput, field);
		}

		return throughput;
	}

	public static DoubleSeriesOT getBackendThroughput(DWorkload workload) {
		// The copy into a new ArrayList is needed because Arrays.asList returns a fixed-size list,
		// and addAll on it would throw UnsupportedOperationException.
		List<BackEnd> counters = new ArrayList<BackEnd>(Arrays.asList(readCounters));
		counters.addAll(Arrays.asList(writeCounters));
		return getThroughput(workload, counters);
	}

	public static DoubleSeriesOT getBackendReadThroughput(DWorkload workload) {
		return getThroughput(workload, Arrays.asList(readCounters));
	}

	public static DoubleSeriesOT getBackendWriteThroughput(DWorkload workload) {
		return getThroughput(workload, Arrays.asList(writeCounters));
	}
	
	public static DoubleSeriesOT getBackendReadIops(DWorkload workload) {
		return getIops(workload, Arrays.asList(readCounters));
	}

	public static DoubleSeriesOT getBackendWriteIops(DWorkload workload) {
		return getIops(workload, Arrays.asList(writeCounters));
	}
	
	// Returns 1 if value1 holds the majority of samples, 2 if value2 does,
	// 0 if each holds exactly half, and -1 otherwise.
	public static int counterIsMajority(DoubleSeriesOT counter, double value1, double value2) {
		// The lambda gets the series' samples as an array and returns the result code as a double,
		// which is cast back to int at the end.
		double res = counter.Calculate(samples -> {
			int matches1 = 0;
			int matches2 = 0;
			for (double value : samples) {
				// Exact == comparison, so a NaN argument never matches. If value1 equals value2,
				// both counts rise together and the value1 check below wins first.
				matches1 += value == value1 ? 1 : 0;
				matches2 += value == value2 ? 1 : 0;
			}

			// Half is a double so odd lengths work. With 5 samples half is 2.5, so 3 matches win
			// and a tie is impossible. With 4 samples, 2 and 2 give 0, while 2 and 1 give -1.
			double half = samples.length / 2.0;
			if (matches1 > half) {
				return 1.0;
			}
			
			if (matches2 > half) {
				return 2.0;
			}

			// An empty sample array makes half 0 and both counts 0, so it returns 0.
			if ((matches1 == half) && (matches2 == half)) {
				return 0.0;
			}
			
			return -1.0;
		}).doubleValue();

		return (int)res;
	}
}

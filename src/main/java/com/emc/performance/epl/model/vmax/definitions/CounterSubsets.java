/*
 * Fixed lists of counter names grouped by code version (V4 and V3) and by emulation, used as
 * ready-made subsets of the counters named in CounterNames. Each list is built once, when the
 * class is first loaded, by copying a fixed array into a new ArrayList. The fields are public,
 * static and non-final, and the lists are mutable, so any caller that adds, removes or reassigns
 * an entry changes what every other user sees. In the V3 EDS group, the front-end and front-end
 * request lists are kept in the same order, so the two can be walked side by side by index.
 */
package com.emc.performance.epl.model.vmax.definitions;

import java.util.ArrayList;
import java.util.Arrays;

public class CounterSubsets
{
	/**
	 * Subsets for V4; they use the V4-specific counter name type rather than the shared Vmax
	 * counter types.
	 */
	public static class V4
	{
		public static class Emulation
		{
			public static class EM
			{
				/**
				 * Holds 23 EM counters. Most are pairs of an operation count followed by its
				 * Kbytes counter, so position 2k is the count and 2k+1 its size. The exception is
				 * dedupReadsForB2b, which has no Kbytes partner and so shifts every pair after it
				 * by one position.
				 */
				public static ArrayList<CounterNames.V4.Emulation.EM> EmSubset = new ArrayList<>(Arrays.asList(
						CounterNames.V4.Emulation.EM.randomReadMisses,
						CounterNames.V4.Emulation.EM.randomReadMissesKbytes,
						CounterNames.V4.Emulation.EM.randomWriteMisses,
						CounterNames.V4.Emulation.EM.randomWriteMissesKbytes,
						CounterNames.V4.Emulation.EM.compressedWriteReads,
						CounterNames.V4.Emulation.EM.compressedWriteReadsKbytes,
						CounterNames.V4.Emulation.EM.compressedWrites,
						CounterNames.V4.Emulation.EM.compressedWritesKbytes,
						CounterNames.V4.Emulation.EM.destageReads,
						CounterNames.V4.Emulation.EM.destageReadsKbytes,
						CounterNames.V4.Emulation.EM.dedupReadsForB2b,
						CounterNames.V4.Emulation.EM.dedupWrites,
						CounterNames.V4.Emulation.EM.dedupWritesKbytes,
						CounterNames.V4.Emulation.EM.mfReads,
						CounterNames.V4.Emulation.EM.mfReadsKbytes,
						CounterNames.V4.Emulation.EM.prefetchIo,
						CounterNames.V4.Emulation.EM.prefetchIoKbytes,
						CounterNames.V4.Emulation.EM.mtUaReads,
						CounterNames.V4.Emulation.EM.mtUaReadsKbytes,
						CounterNames.V4.Emulation.EM.compressedReads,
						CounterNames.V4.Emulation.EM.compressedReadsKbytes,
						CounterNames.V4.Emulation.EM.dedupedReads,
						CounterNames.V4.Emulation.EM.dedupedReadsKbytes));
			}
		}
	}

	/**
	 * Subsets for V3, all expressed with the shared CounterNames.Vmax counter types.
	 */
	public static class V3
	{
		public static class Emulation
		{
			public static class EDS
			{
				/**
				 * Six front-end counters: read hit, read miss, sequential read, write hit, write
				 * miss, sequential write. Index i here matches index i in FrontEndRequestsSubset,
				 * which is also what DefinitionUtils.FECountersToRequest returns for each entry.
				 */
				public static ArrayList<CounterNames.Vmax.FrontEnd> FrontEndSubset = new ArrayList<>(Arrays.asList(
						CounterNames.Vmax.FrontEnd.ReadHit,
						CounterNames.Vmax.FrontEnd.ReadMiss,
						CounterNames.Vmax.FrontEnd.SequentialRead,
						CounterNames.Vmax.FrontEnd.WriteHit,
						CounterNames.Vmax.FrontEnd.WriteMiss,
						CounterNames.Vmax.FrontEnd.SequentialWrite));

				/**
				 * Request-count counterparts of FrontEndSubset, in the same order; reordering one
				 * list without the other breaks index pairing.
				 */
				public static ArrayList<CounterNames.Vmax.FrontEndRequests> FrontEndRequestsSubset = new ArrayList<>(Arrays.asList(
						CounterNames.Vmax.FrontEndRequests.ReadHitRequests,
						CounterNames.Vmax.FrontEndRequests.ReadMissRequests,
						CounterNames.Vmax.FrontEndRequests.SequentialReadRequests,
						CounterNames.Vmax.FrontEndRequests.WriteHitRequests,
						CounterNames.Vmax.FrontEndRequests.WriteMissRequests,
						CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests));

				/**
				 * 26 back-end counters picked for EDS, covering copy, DSE, compressed, dedup,
				 * redirect/copy-on-write and, last, the CMI read and write operation counters.
				 */
				public static ArrayList<CounterNames.Vmax.BackEnd> BackEndSubsetForEds = new ArrayList<>(Arrays.asList(
						CounterNames.Vmax.BackEnd.WriteDataR1,
						CounterNames.Vmax.BackEnd.CopyRead,
						CounterNames.Vmax.BackEnd.CopyWrite,
						CounterNames.Vmax.BackEnd.DSERead,
						CounterNames.Vmax.BackEnd.DSEWrite,
						CounterNames.Vmax.BackEnd.CompressedCopyRead,
						CounterNames.Vmax.BackEnd.CompressedCopyWrite,
						CounterNames.Vmax.BackEnd.CompressedRead,
						CounterNames.Vmax.BackEnd.CompressedWrite,
						CounterNames.Vmax.BackEnd.CompressedWriteR1,
						CounterNames.Vmax.BackEnd.CompressedSeqRead,
						CounterNames.Vmax.BackEnd.CompressedSeqWrite,
						CounterNames.Vmax.BackEnd.CompressedOptWrite,
						CounterNames.Vmax.BackEnd.CompressedReadFromWrite,
						CounterNames.Vmax.BackEnd.EdsDedupLruWrite,
						CounterNames.Vmax.BackEnd.EdsDedupLruWriteR1,
						CounterNames.Vmax.BackEnd.EdsDedupWpWrite,
						CounterNames.Vmax.BackEnd.EdsDedupSeqWrite,
						CounterNames.Vmax.BackEnd.DedupRead,
						CounterNames.Vmax.BackEnd.DedupWrite,
						CounterNames.Vmax.BackEnd.DedupWriteR1,
						CounterNames.Vmax.BackEnd.DedupOptimizedWrite,
						CounterNames.Vmax.BackEnd.EdsRedirectOnWrite,
						CounterNames.Vmax.BackEnd.EdsCopyOnWrite,
						CounterNames.Vmax.BackEnd.CmiReadOperations,
						CounterNames.Vmax.BackEnd.CmiWriteOperations));

				/**
				 * The four EDS emulation counters: random read and write misses, each with its
				 * Kbytes counterpart.
				 */
				public static ArrayList<CounterNames.Vmax.Emulation.EDS> EmulationEDSSubset = new ArrayList<>(Arrays.asList(
						CounterNames.Vmax.Emulation.EDS.RandomReadMiss,
						CounterNames.Vmax.Emulation.EDS.RandomReadMissKBytes,
						CounterNames.Vmax.Emulation.EDS.RandomWriteMiss,
						CounterNames.Vmax.Emulation.EDS.RandomWriteMissKBytes));
			}
		}
	}

}

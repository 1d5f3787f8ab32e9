/*
 * Defines a workload whose counters fall into four keyed groups: six front-end counters, six
 * matching request counters, 26 back-end counters and 17 EDS time counters. The static lists below
 * choose those keys. The first constructor passes them to DWorkload4 together with one series
 * factory and one class pair per group. The flag constructor leaves the lists out so that Clone
 * can build a new instance and hand it to cloneTo. getTotalWorkload reads only the front-end group
 * back and folds it into one size series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.Core.TimeEDS;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests;
import com.emc.performance.epl.model.vmax.workload.DWorkload4;

import java.util.ArrayList;
import java.util.Arrays;

import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CmiReadOperations;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CmiWriteOperations;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedCopyRead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedCopyWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedOptWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedRead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedReadFromWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedSeqRead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedSeqWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CompressedWriteR1;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CopyRead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.CopyWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.DSERead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.DSEWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.DedupOptimizedWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.DedupRead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.DedupWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.DedupWriteR1;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.EdsCopyOnWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.EdsDedupLruWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.EdsDedupLruWriteR1;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.EdsDedupSeqWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.EdsDedupWpWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.EdsRedirectOnWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.BackEnd.WriteDataR1;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd.ReadHit;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd.ReadMiss;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd.SequentialRead;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd.SequentialWrite;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd.WriteHit;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEnd.WriteMiss;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests.ReadHitRequests;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests.ReadMissRequests;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests.SequentialReadRequests;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests.WriteHitRequests;
import static com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax.FrontEndRequests.WriteMissRequests;

/**
 * The generic arguments come in key/series pairs (front end, requests, back end, time), and the
 * factories and class tokens in both constructors follow the same positional order.
 */
public class EDSCoreWorkloadV3 extends DWorkload4<FrontEnd, QuantitySizeSeriesOT, FrontEndRequests, DoubleSeriesOT, CounterNames.Vmax.BackEnd, QuantitySizeSeriesOT, TimeEDS, DoubleSeriesOT>
{
	/**
	 * Front-end keys for the first group; this one static list object is passed by every call of
	 * the counting constructor, so editing it changes what all later instances receive.
	 */
	private static ArrayList<FrontEnd> FrontEndSubset = new ArrayList<>(Arrays.asList(
            ReadHit, 
            ReadMiss, 
            SequentialRead,
            WriteHit,
            WriteMiss,
            SequentialWrite
    ));
    
    /**
     * Request keys listed in the same order as FrontEndSubset (hit, miss and sequential reads,
     * then the same for writes), giving one request counter per front-end counter.
     */
    private static ArrayList<FrontEndRequests> FrontEndRequestsSubset = new ArrayList<>(Arrays.asList(
            ReadHitRequests,
            ReadMissRequests,
            SequentialReadRequests,
            WriteHitRequests,
            WriteMissRequests,
            SequentialWriteRequests
    ));

    /**
     * The 26 back-end keys kept for this workload; their values are size series, matching the
     * third factory and the third class pair in the constructor.
     */
    private static ArrayList<CounterNames.Vmax.BackEnd> BackEndSubsetForEds = new ArrayList<>(Arrays.asList(
                WriteDataR1,
                CopyRead,
                CopyWrite,
                DSERead, 
                DSEWrite,
                CompressedCopyRead,
                CompressedCopyWrite,
                CompressedRead,
                CompressedWrite,
                CompressedWriteR1,
                CompressedSeqRead,
                CompressedSeqWrite,
                CompressedOptWrite,
                CompressedReadFromWrite,
                EdsDedupLruWrite,       
                EdsDedupLruWriteR1,     
                EdsDedupWpWrite,        
                EdsDedupSeqWrite,        
                DedupRead,
                DedupWrite,
                DedupWriteR1,
                DedupOptimizedWrite,
                EdsCopyOnWrite,
                EdsRedirectOnWrite,
                CmiReadOperations,
                CmiWriteOperations
    ));
    
    
    /**
     * The 17 time keys, beginning with TimeEDS.TimeStamp; their values are double series, matching
     * the fourth factory and class pair.
     */
    private static ArrayList<TimeEDS> TimeEDSSubset = new ArrayList<>(Arrays.asList(
            TimeEDS.TimeStamp,
            TimeEDS.IOMachine,
            TimeEDS.LpIoMachine,
            TimeEDS.Housekeeping,
            TimeEDS.LrepControl,
            TimeEDS.Vp,
            TimeEDS.CopyScanner,
            TimeEDS.Pyramids,
            TimeEDS.Scan,
            TimeEDS.SnowSpillover,
            TimeEDS.RemoteReplication,
            TimeEDS.Watchdog,
            TimeEDS.AllocSplit,
            TimeEDS.Fsm,
            TimeEDS.SymmkTotal,
            TimeEDS.Emulation,
            TimeEDS.Syscalls
    ));

    
    /**
     * Builds a workload keyed by the four static lists; each supplier sits at the position of its
     * group, so reordering suppliers or class pairs without reordering the generic arguments would
     * mismatch series types and keys. The suppliers call Create() with no length, unlike
     * getTotalWorkload, which sizes its series explicitly.
     */
    public EDSCoreWorkloadV3(int numberOfTimestamps) {
        super(FrontEndSubset, FrontEndRequestsSubset, BackEndSubsetForEds, TimeEDSSubset, numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                FrontEnd.class, QuantitySizeSeriesOT.class,
                FrontEndRequests.class, DoubleSeriesOT.class,
                CounterNames.Vmax.BackEnd.class, QuantitySizeSeriesOT.class,
                TimeEDS.class, DoubleSeriesOT.class);
    }

    /**
     * Passes only the timestamp count, the four suppliers and the flag, with no subset lists or
     * class tokens; Clone relies on this form with false.
     */
    public EDSCoreWorkloadV3(int numberOfTimestamps, boolean dummy) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                dummy);
    }

    /**
     * Makes the copy through the flag constructor with the same timestamp count, then lets the
     * base cloneTo work from this instance into it, and returns it typed as EDSCoreWorkloadV3.
     */
    @Override
    public final EDSCoreWorkloadV3 Clone() {
        EDSCoreWorkloadV3 cloned = new EDSCoreWorkloadV3(getNumberOfTimestamps(), false);
        super.cloneTo(cloned);

        return cloned;
    }

	/**
	 * Sums only the front-end group; request, back-end and time counters never reach the total,
	 * and with no FrontEnd keys the freshly created series comes back untouched.
	 */
	@Override
    public ISeriesOT_base getTotalWorkload() {
        // Sized from getNumberOfTimestamps so the total has the same length as the workload it
        // summarises.
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        for (FrontEnd e : this.<FrontEnd>GetKeys(FrontEnd.class)) {
            // The untyped get result is cast, so a value under a FrontEnd key that is not a
            // QuantitySizeSeriesOT fails here with ClassCastException.
            QuantitySizeSeriesOT counter = (QuantitySizeSeriesOT) get(e);
            total.Add(counter);
        }
        return total;
    }
}

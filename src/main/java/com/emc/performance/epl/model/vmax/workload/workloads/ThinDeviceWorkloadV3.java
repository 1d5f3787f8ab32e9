/*
 * Models one volume's workload as per-timestamp double series, keyed by front-end, RDF and
 * calculated counter enums, and derives the calculated counters from the measured ones.
 * FixCounters splits random writes into write-pending (WP) and LRU parts and caps average IO
 * sizes. It uses the WP slot counters only when areWPCountersValid accepts them, and records the
 * branch taken in wpCounterUsed. CalculateExtraCounters must follow it and setTrackSize, because
 * it reads the LRU/WP series and TrackSize to derive read misses, write size, MB/s and per-track
 * request rates. DistributeWorkload then spreads these series over data pools by per-pool ratios,
 * AddWithWeights merges another volume's workload into this one, and extractQuantitySizeSeriesOts
 * pairs each IO type's rate with its size series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IQuantitySizeOTFactory;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The three type-argument pairs are front-end volume counters, RDF volume counters and calculated
 * front-end counters, each holding a DoubleSeriesOT per counter.
 */
public class ThinDeviceWorkloadV3 extends DWorkload3<CounterNames.Vmax.Volume.FrontEndVolume, DoubleSeriesOT, CounterNames.Vmax.Volume.RDFVolume,
        DoubleSeriesOT, CounterNames.Vmax.Volume.CalculatedFrontEndVolume, DoubleSeriesOT> {

    /**
     * Compared directly with the average read and write sizes in KB in CalculateRequestsFromIOPS,
     * so it holds a track size in the same KB unit. It must be set through setTrackSize before
     * CalculateExtraCounters runs.
     */
    private int TrackSize;
    /**
     * True when the last FixCounters call took its WP-slot branch, false when it fell back to the
     * front-end write counters. It is copied by Clone and handed to every pool in
     * DistributeWorkload.
     */
    private boolean wpCounterUsed = false;

    /**
     * Each of the three supplier lambdas builds a fresh double series from the shared double
     * factory; the class tokens tell the base which enum and value type each counter group uses.
     */
    public ThinDeviceWorkloadV3(int numberOfTimestamps) {
            super(numberOfTimestamps,
                    () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                    () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                    () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                    CounterNames.Vmax.Volume.FrontEndVolume.class,
                    DoubleSeriesOT.class,
                    CounterNames.Vmax.Volume.RDFVolume.class,
                    DoubleSeriesOT.class,
                    CounterNames.Vmax.Volume.CalculatedFrontEndVolume.class,
                    DoubleSeriesOT.class);
    }

    /**
     * Same suppliers as the full constructor but without class tokens, passing the flag straight
     * to the base; Clone calls this form with false before copying state in.
     */
    public ThinDeviceWorkloadV3(int numberOfTimestamps, boolean dummy) {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                dummy);
    }

    /**
     * Limits each counter group to the given subset instead of every enum constant, with the same
     * suppliers and class tokens as the plain constructor.
     */
    public ThinDeviceWorkloadV3(Iterable<CounterNames.Vmax.Volume.FrontEndVolume> counterSubsetFrontEnd,
                                Iterable<CounterNames.Vmax.Volume.RDFVolume> counterSubsetRDF,
                                Iterable<CounterNames.Vmax.Volume.CalculatedFrontEndVolume> counterSubsetFrontCalc,
                                int numberOfTimestamps) {
        super(counterSubsetFrontEnd,
                counterSubsetRDF,
                counterSubsetFrontCalc,
                numberOfTimestamps,
                () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.<Double>getDoubleOTFactory().Create(),
                CounterNames.Vmax.Volume.FrontEndVolume.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Volume.RDFVolume.class,
                DoubleSeriesOT.class,
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.class,
                DoubleSeriesOT.class);
    }

    public final void FixCounters() {
        // Null here means the WP slot counters were missing, had the wrong length, or failed the
        // sign checks in areWPCountersValid.
        QuantitySizeSeriesOT wp = prepareWPCounterIfValid();
        // Fallback: the whole random write rate is treated as LRU writes, and WP_WRITES is not
        // assigned on this path.
        if (wp == null) {
            //create LRU writes from FE
            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES,
                    this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_PER_SEC, DoubleSeriesOT.class)
            );
            // Both the WP and LRU average sizes come from this one front-end average write size,
            // each set receiving its own Clone() of it.
            DoubleSeriesOT avgWriteSize = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);
            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WP_WRITE_SIZE_IN_KBYTES,
                    avgWriteSize.Clone()
            );

            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES, avgWriteSize.Clone() 
            );
            // Recorded so DistributeWorkload can tell each pool which split was used.
            wpCounterUsed = false;
        } else {
            // WP branch: the WP rate and average size come straight from the pair built by
            // prepareWPCounterIfValid.
            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES,
                    wp.getQuantity()
            );
            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WP_WRITE_SIZE_IN_KBYTES,
                    wp.getSize()
            );
            // Starts LRU from the full random write rate and the front-end average write size,
            // then removes the WP pair from it.
            QuantitySizeSeriesOT lru = SeriesOTFactories.<Double>getQuantitySizeOTFactory().Create(this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_PER_SEC, DoubleSeriesOT.class),
                    this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class)
            );
            lru.Subtract(wp);
            // SetMinValue(0.0) is applied to both halves so that timestamps where WP writes exceed
            // random writes leave a floor of zero rather than a negative remainder.
            lru.getQuantity().SetMinValue(0.0);
            lru.getSize().SetMinValue(0.0);

            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, lru.getQuantity());

            this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES,
                    lru.getSize()
            );
            wpCounterUsed = true;
        }
        // cap the average IO sizes (KB)
        double MaxIOSize = 4000;
        // The split above has already read the average write size, so the 4000 KB cap below does
        // not reach the WP/LRU sizes derived from it.
        DoubleSeriesOT readsize = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES, DoubleSeriesOT.class);
        DoubleSeriesOT writesize = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);
        // The per-timestamp loop runs only when the maximum exceeds the cap. Values are
        // overwritten in place on the series returned by get, with no set call afterwards; for
        // example 5000 becomes 4000 and 300 is left unchanged.
        if (readsize.GetMaxValue() > MaxIOSize) {
            for (int i = 0; i < getNumberOfTimestamps(); i++)
                if (readsize.get(i) > MaxIOSize)
                    readsize.set(i,MaxIOSize);
        }
        // The write-size series gets the same in-place cap as the read size.
        if (writesize.GetMaxValue() > MaxIOSize) {
            for (int i = 0; i < getNumberOfTimestamps(); i++)
                if (writesize.get(i) > MaxIOSize)
                    writesize.set(i,MaxIOSize);
        }
    }

    /**
     * Rejects the WP slot counters when either series is absent or its length differs from the
     * workload's timestamp count, because the per-index arithmetic later assumes equal lengths.
     */
    public boolean areWPCountersValid() {
        DoubleSeriesOT randomWritesToWPSlots = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS, DoubleSeriesOT.class);
        DoubleSeriesOT randomWritesToWPSlotsMB = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS_MBYTES, DoubleSeriesOT.class);

        int numberOfTimeStamps = getNumberOfTimestamps();
        if (randomWritesToWPSlots == null ||
                randomWritesToWPSlotsMB == null ||
                randomWritesToWPSlots.getCount() != numberOfTimeStamps ||
                randomWritesToWPSlotsMB.getCount() != numberOfTimeStamps
                ) {
            return false;
        }
        // The test max <= 0 && min < 0 means every value is non-positive and at least one is
        // negative. Any other slot series is accepted at once: [0, 5, 3] has max 5, and [0, 0, 0]
        // has no negative value, so both return true.
        if (!(randomWritesToWPSlots.GetMaxValue() <= 0.0 && randomWritesToWPSlots.GetMinValue() < 0.0)) {
                return true;
            }
        //at this point we know that counter has only non-positive values, but we need check this counter also
        //to make sure we have the same situation

        DoubleSeriesOT randomWrites = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_PER_SEC, DoubleSeriesOT.class);
        // Only reached when the WP slot series is all non-positive with a negative value. It is
        // accepted only if random writes and total IOs show that same sign pattern too; otherwise
        // the result is false.
        DoubleSeriesOT totalIOs = this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC, DoubleSeriesOT.class);

        //okay we found that all three wp counters have only non positive values
        if (randomWrites.GetMaxValue() <= 0.0 && randomWrites.GetMinValue() < 0.0 &&
                totalIOs.GetMaxValue() <= 0.0 && totalIOs.GetMinValue() < 0.0)
            return true;
        return false;
    }

    /**
     * Builds the WP quantity/size pair from the slot counters, or returns null so FixCounters
     * takes its fallback path.
     */
    private QuantitySizeSeriesOT prepareWPCounterIfValid() {
        if (!areWPCountersValid())
            return null;

        DoubleSeriesOT randomWritesToWPSlots = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS, DoubleSeriesOT.class);
        DoubleSeriesOT randomWritesToWPSlotsMB = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS_MBYTES, DoubleSeriesOT.class);

        //convert MB to KB
        //divide it by writes and get average
        DoubleSeriesOT size = randomWritesToWPSlotsMB.Clone();
        // The MB total is scaled to KB on a Clone() of the MB series before dividing. For example,
        // 2 MB over 64 writes gives 2048 / 64 = 32 KB per write.
        size.Multiply(1024d);
        // DivideZero is used for the per-timestamp division by the WP write count, which can be
        // zero at idle timestamps.
        size.DivideZero(randomWritesToWPSlots);

        // The quantity half is a Clone() of the write rate, so later edits to the pair go to that
        // clone rather than the stored counter.
        return SeriesOTFactories.<Double>getQuantitySizeOTFactory().Create(
                randomWritesToWPSlots.Clone(),
                size);
    }

    @Override
    public final ThinDeviceWorkloadV3 Clone() {
        // The base cloneTo copies counter state; TrackSize and wpCounterUsed are private to this
        // class, so they are copied here explicitly.
        ThinDeviceWorkloadV3 cloned = new ThinDeviceWorkloadV3(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        cloned.TrackSize = this.TrackSize;
        cloned.wpCounterUsed = this.wpCounterUsed;
        return cloned;
    }

    /**
     * Must run after FixCounters and setTrackSize: CalculateRequestsFromIOPS below reads
     * LRU_WRITES, WP_WRITES and TrackSize. It also reads SM_TOTAL_READ_MISSES_PER_SEC, which is
     * why that counter is set first in this method.
     */
    public final void CalculateExtraCounters() {
        //Sm total Read Miss
        DoubleSeriesOT total_random_reads = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT read_hits = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC, DoubleSeriesOT.class);
        // Read misses are random reads minus random read hits, floored at zero. For example 100 -
        // 80 gives 20, and 50 - 60 gives 0.
        DoubleSeriesOT sm_rm = DoubleSeriesOT.Subtract(total_random_reads,
                read_hits
        );
        sm_rm.SetMinValue(0.0);
        this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC, sm_rm);
        //Average Write Size
        DoubleSeriesOT seq_writes = this.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT random_writes = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT kbytes_written = this.get(CounterNames.Vmax.Volume.FrontEndVolume.KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class);
        // Average write size is KB written divided by all writes, sequential plus random. For
        // example 6400 KB / (40 + 60) = 64 KB.
        DoubleSeriesOT total_writes = DoubleSeriesOT.Add(
                seq_writes,
                random_writes
        );
        DoubleSeriesOT writeSizeInKBytes = DoubleSeriesOT.DivideZero(
                kbytes_written,
                total_writes
        );

        this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES, writeSizeInKBytes);

        // Order matters: the request calculation uses the read-miss series set just above.
        CalculateRequestsFromIOPS();
        CalculateMBs();
    }

    /**
     * Converts front-end KB/s to MB/s by dividing by 1024 (2048 KB/s becomes 2 MB/s) and sums
     * reads and writes for the total.
     */
    private void CalculateMBs() {

        DoubleSeriesOT mbytes_read = DoubleSeriesOT.Divide(
                this.get(CounterNames.Vmax.Volume.FrontEndVolume.KBYTES_READ_PER_SEC, DoubleSeriesOT.class),
                1024);
        DoubleSeriesOT mbytes_written = DoubleSeriesOT.Divide(
                this.get(CounterNames.Vmax.Volume.FrontEndVolume.KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class),
                1024);

        DoubleSeriesOT total_mbytes = DoubleSeriesOT.Add(
                mbytes_read,
                mbytes_written
        );

        this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_READ_MBS_PER_SEC, mbytes_read);
        this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_WRITE_MBS_PER_SEC, mbytes_written);
        this.set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_MBS_PER_SEC, total_mbytes);
    }

    /**
     * Scales each IO rate by the number of tracks one IO of the average size spans, writing into
     * the existing calculated request series through set(i, ...) rather than replacing them.
     */
    private void CalculateRequestsFromIOPS() {
        DoubleSeriesOT averageReadSizeInKbytes = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES, DoubleSeriesOT.class);

        DoubleSeriesOT readMissPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT readHitsPerSec = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC, DoubleSeriesOT.class);


        DoubleSeriesOT seqReadPerSec = this.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC, DoubleSeriesOT.class);
        
        DoubleSeriesOT smReadHitRequestPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_READ_HITS_REQUESTS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT smReadMissRequestPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.READ_MISSES_REQUESTS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT smSeqReadRequestsPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_SEQ_READS_REQUESTS_PER_SEC, DoubleSeriesOT.class);


        DoubleSeriesOT averageWriteSizeInKbytes = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);

        DoubleSeriesOT smLruWrites = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class);
        DoubleSeriesOT smWritePendingWrites = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class);
        DoubleSeriesOT seqWrites = this.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC, DoubleSeriesOT.class);

        DoubleSeriesOT smLruWritesRequestPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES_REQUESTS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT smWritePendingRequestPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES_REQUESTS_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT smSeqWriteRequestsPerSec = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SEQ_WRITES_REQUESTS_PER_SEC, DoubleSeriesOT.class);

        // Each timestamp uses its own read and write coefficients, so a sizing change at one
        // sample does not affect the others.
        for (int i = 0; i < getNumberOfTimestamps(); i++) {// read size 
            double readCoef = 1.0;
            // An IO no larger than a track counts as one request. A larger one counts floor(size /
            // track) requests, plus one more when the leftover is at least 0.1 KB. With a 128 KB
            // track, 300 KB gives 2 + 1 = 3, 256 KB gives exactly 2, and 256.05 KB also gives 2.
            if (averageReadSizeInKbytes.get(i) > getTrackSize()) {
                double temp = Math.floor(averageReadSizeInKbytes.get(i) / getTrackSize());
                readCoef = temp + (averageReadSizeInKbytes.get(i) - temp * getTrackSize() >= 0.1 ? 1 : 0);
            }

            // Read hits, read misses and sequential reads all share the one read coefficient,
            // because there is a single average read size.
            smReadHitRequestPerSec.set(i, readHitsPerSec.get(i)*readCoef);
            smReadMissRequestPerSec.set(i, readMissPerSec.get(i)*readCoef);
            smSeqReadRequestsPerSec.set(i, seqReadPerSec.get(i)*readCoef);
            double wrtCoef = 1.0;
            // Same rounding rule as for reads, but applied to the front-end average write size,
            // which FixCounters may already have capped at 4000 KB.
            if (averageWriteSizeInKbytes.get(i) > getTrackSize()) {
                double temp = Math.floor(averageWriteSizeInKbytes.get(i) / getTrackSize());
                wrtCoef = temp + (averageWriteSizeInKbytes.get(i) - temp * getTrackSize() >= 0.1 ? 1 : 0);
            }

            // LRU, WP and sequential writes all share the write coefficient, although LRU and WP
            // carry their own average sizes elsewhere.
            smLruWritesRequestPerSec.set(i, smLruWrites.get(i) * wrtCoef);
            smWritePendingRequestPerSec.set(i, smWritePendingWrites.get(i)*wrtCoef);
            smSeqWriteRequestsPerSec.set(i, seqWrites.get(i)*wrtCoef);
        }
    }

    /**
     * Returned as double so the divisions in CalculateRequestsFromIOPS are done in floating point
     * rather than integer arithmetic.
     */
    private double getTrackSize() {
        return TrackSize;
    }

    public final void setTrackSize(int trackSize) {
        TrackSize = trackSize;
    }

    /**
     * Sends six IO classes to every pool. Read misses and read hits both use readMissRatios,
     * sequential reads use prefetchRatio, and the three write classes use destageWriteRatios. Each
     * ratio map must hold a series for every pool name in dataPools.
     */
    public final void DistributeWorkload(HashMap<String, DataPool> dataPools,
                                         Map<String, DoubleSeriesOT> readMissRatios,
                                         Map<String, DoubleSeriesOT> prefetchRatio,
                                         Map<String, DoubleSeriesOT> destageWriteRatios) {

        // Kept as a double so the even split in DistributeTDEVWLToPools yields fractional rates
        // (100 IOPS over 3 pools is about 33.33 each).
        double poolCount = dataPools.size();
        //Read Miss
        DoubleSeriesOT readMisses = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT readSize = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES, DoubleSeriesOT.class);


        // All three read classes carry the same front-end average read size.
        DistributeTDEVWLToPools(dataPools, CounterNames.Vmax.FrontEnd.ReadMiss, readMissRatios, readMisses, readSize, poolCount);

        //ReadHit
        DoubleSeriesOT readHits = this.get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC, DoubleSeriesOT.class);
        DistributeTDEVWLToPools(dataPools, CounterNames.Vmax.FrontEnd.ReadHit, readMissRatios, readHits, readSize, poolCount);

        //seq_reads
        DoubleSeriesOT seqReads = this.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC, DoubleSeriesOT.class);
        DistributeTDEVWLToPools(dataPools, CounterNames.Vmax.FrontEnd.SequentialRead, prefetchRatio, seqReads, readSize, poolCount);

        //lru_writes
        DoubleSeriesOT lruWrites = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class);
        DoubleSeriesOT lruSize = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);
        // LRU and WP writes are paired with their own calculated sizes from FixCounters, while
        // sequential writes below use the front-end average write size.
        DistributeTDEVWLToPools(dataPools, CounterNames.Vmax.FrontEnd.WriteMiss, destageWriteRatios, lruWrites, lruSize, poolCount);
        
        //wp_writes
        DoubleSeriesOT wpWrites = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class);
        DoubleSeriesOT wpSize = this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WP_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);
        DistributeTDEVWLToPools(dataPools, CounterNames.Vmax.FrontEnd.WriteHit, destageWriteRatios, wpWrites, wpSize, poolCount);

        //seq_writes
        DoubleSeriesOT seqWrites = this.get(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC, DoubleSeriesOT.class);
        DoubleSeriesOT seqSize = this.get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class);
        DistributeTDEVWLToPools(dataPools, CounterNames.Vmax.FrontEnd.SequentialWrite, destageWriteRatios, seqWrites, seqSize, poolCount);
       
        // Runs after all six distributions, passing each pool the flag that tells it which write
        // split FixCounters used.
        for (Map.Entry<String, DataPool> entry : dataPools.entrySet()) {
            entry.getValue().UpdateFEVolumeCount(wpCounterUsed);
        }   
    }

    /**
     * Adds ios to each pool, split by per-pool ratios at timestamps where those ratios account for
     * the whole rate, and split evenly where they do not. kbs is passed to every pool unchanged.
     */
    private void DistributeTDEVWLToPools(HashMap<String, DataPool> dataPools,
                                         CounterNames.Vmax.FrontEnd poolCounter,
                                         Map<String, DoubleSeriesOT> ratios,
                                         DoubleSeriesOT ios,
                                         DoubleSeriesOT kbs,
                                         double poolCount) {
        //checking if some tdevs were not in any pools
        DoubleSeriesOT total = SeriesOTFactories.getDoubleOTFactory().Create(getNumberOfTimestamps());
        // total becomes the per-timestamp sum over pools of ios times that pool's ratio. Dividing
        // by ios below leaves the fraction of the rate the ratios cover.
        for (String poolName : dataPools.keySet()) {
            total.Add(DoubleSeriesOT.Multiply(ios, ratios.get(poolName)));}
        total = DoubleSeriesOT.DivideZero(total, ios);
        HashMap<String, DoubleSeriesOT> IOpsPortions = new HashMap<>();
        HashMap<String, DoubleSeriesOT> KbsPortions = new HashMap<>();
        // The test keeps the ratio split when the fraction lies within [0.95, 1.05]. Since
        // comparisons with NaN are false, a NaN fraction also takes this branch. With ratios 0.6
        // and 0.4, 100 IOPS splits into 60 and 40.
        for (int i = 0; i < total.getCount(); i++) {
            if (!(total.get(i) < 0.95) && !(total.get(i) > 1.05)) { //all Tdevs were distributed into pools correctly
                for (String poolName : dataPools.keySet()) {
                    // Each pool's pair of series is created on first use, sized to the timestamp
                    // count, and then filled one index at a time.
                    if (!IOpsPortions.keySet().contains(poolName)) {
                        IOpsPortions.put(poolName, SeriesOTFactories.<Double>getDoubleOTFactory().Create(total.getCount()));
                        KbsPortions.put(poolName, SeriesOTFactories.<Double>getDoubleOTFactory().Create(total.getCount()));
                    }
                    IOpsPortions.get(poolName).set(i, ios.get(i) * ratios.get(poolName).get(i));
                    // Only the rate is split; every pool receives the full average size for the
                    // timestamp.
                    KbsPortions.get(poolName).set(i, kbs.get(i));
                }
            } else {             //some tdevs were not in any pools
                // Coverage outside the band, for example ratios 0.6 and 0.3 summing to 0.9, falls
                // back to an even split: 100 IOPS gives 50 to each of two pools.
                for (String poolName : dataPools.keySet()) {
                    if (!IOpsPortions.keySet().contains(poolName)) {
                        IOpsPortions.put(poolName, SeriesOTFactories.<Double>getDoubleOTFactory().Create(total.getCount()));
                        KbsPortions.put(poolName, SeriesOTFactories.<Double>getDoubleOTFactory().Create(total.getCount()));
                    }
                    IOpsPortions.get(poolName).set(i, ios.get(i) / poolCount);
                    KbsPortions.get(poolName).set(i, kbs.get(i));
                } 
            }
        }
        // Each pool receives its rate and size series under the given front-end counter.
        for (Map.Entry<String, DataPool> pool : dataPools.entrySet()) {
            pool.getValue().AddFEWorkload(IOpsPortions.get(pool.getKey()),
                    KbsPortions.get(pool.getKey()),poolCounter);}
        }

    /**
     * Runs a single distribution with the pool count taken from the map size, then returns the
     * same map whose pools have just been updated.
     */
    public final HashMap<String, DataPool> testDistributeWorkload(HashMap<String, DataPool> dataPools,
                                                                  CounterNames.Vmax.FrontEnd poolCounter,
                                                                  HashMap<String, DoubleSeriesOT> ratios,
                                                                  DoubleSeriesOT ios,
                                                                  DoubleSeriesOT kbs) {
        DistributeTDEVWLToPools(dataPools, poolCounter, ratios, ios, kbs, dataPools.size());
        return dataPools;
    }

    /**
     * Merges another volume's workload into this one. Average sizes and average times become
     * IO-weighted means, the write-pending threshold takes the per-timestamp maximum, and all
     * other counters are summed.
     */
    public final void AddWithWeights(ThinDeviceWorkloadV3 tdevWL) {
        ArrayList<CounterNames.Vmax.Volume.FrontEndVolume> FEVolumeMetricsWeighted =
                new ArrayList<>(Arrays.asList(
                                CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES,
                        CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES,
                        CounterNames.Vmax.Volume.FrontEndVolume.MAX_WRITE_PENDING_THRESHOLD,
                        CounterNames.Vmax.Volume.FrontEndVolume.SAMPLED_AVERAGE_READ_TIME,
                        CounterNames.Vmax.Volume.FrontEndVolume.SAMPLED_AVERAGE_WRITE_TIME
                ));

        ArrayList<CounterNames.Vmax.Volume.CalculatedFrontEndVolume> CalculatedFEVolumeMetricsWeighted =
                new ArrayList<>(Collections.singletonList(
                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES
                        ));

        // This weighted pass must run before the summing loops below. It reads this workload's
        // TOTAL_READS_PER_SEC, TOTAL_IOS_PER_SEC, WP_WRITES and LRU_WRITES while they still hold
        // only this volume's values.
        for (CounterNames.Vmax.Volume.FrontEndVolume counter : FEVolumeMetricsWeighted) {
            switch (counter) {
                case AVERAGE_READ_SIZE_IN_KBYTES:
                    DoubleSeriesOT readSize = this.get(counter, DoubleSeriesOT.class);
                    // The in-place Multiply is applied to a Clone() of the read rate rather than
                    // to the stored series, which the summing loop later adds to.
                    DoubleSeriesOT readTP = this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class).Clone();

                    readTP.Multiply(readSize);

                    DoubleSeriesOT tdevReadTP = DoubleSeriesOT.Multiply(tdevWL.get(counter, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    //summary read total
                    DoubleSeriesOT sumOfReads = DoubleSeriesOT.Add(this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    readTP.Add(tdevReadTP);
                    // Weighted mean of read size: 100 reads at 8 KB and 300 reads at 16 KB give
                    // (800 + 4800) / 400 = 14 KB.
                    readTP.DivideZero(sumOfReads);

                    this.set(counter, readTP);
                    break;
                case AVERAGE_WRITE_SIZE_IN_KBYTES:
                    DoubleSeriesOT writeSize = this.get(counter, DoubleSeriesOT.class);

                    // Writes are derived as total IOs minus total reads, because no direct
                    // write-rate counter is used here.
                    DoubleSeriesOT writeIos = DoubleSeriesOT.Subtract(this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC, DoubleSeriesOT.class),
                            this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    DoubleSeriesOT writeTP = DoubleSeriesOT.Multiply(writeIos, writeSize);

                    DoubleSeriesOT writeSizeTdev = tdevWL.get(counter, DoubleSeriesOT.class);
                    DoubleSeriesOT writeIosTdev = DoubleSeriesOT.Subtract(
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    DoubleSeriesOT tdevWriteTP = DoubleSeriesOT.Multiply(writeSizeTdev, writeIosTdev);

                    DoubleSeriesOT sumOfWrites = DoubleSeriesOT.Add(writeIosTdev, writeIos);
                    writeTP.Add(tdevWriteTP);
                    // Same weighted mean for write size; for example 50 writes at 4 KB and 150 at
                    // 8 KB give (200 + 1200) / 200 = 7 KB.
                    writeTP.DivideZero(sumOfWrites);

                    this.set(counter, writeTP);
                    break;
                case MAX_WRITE_PENDING_THRESHOLD:
                    // Uses the per-timestamp larger value, since a threshold is not additive.
                    DoubleSeriesOT max = DoubleSeriesOT.Max(this.get(counter, DoubleSeriesOT.class), tdevWL.get(counter, DoubleSeriesOT.class));
                    this.set(counter, max);
                    break;
                case SAMPLED_AVERAGE_READ_TIME:
                    DoubleSeriesOT avgReadTime = this.get(counter, DoubleSeriesOT.class);
                    DoubleSeriesOT totalReadTime = this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class).Clone();
                    // Average read times are weighted by read rate the same way: 10 reads at 2 and
                    // 30 reads at 4 give (20 + 120) / 40 = 3.5.
                    totalReadTime.Multiply(avgReadTime);

                    DoubleSeriesOT tdevTotalReadTime = DoubleSeriesOT.Multiply(tdevWL.get(counter, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    DoubleSeriesOT sumTotalReadIOs = DoubleSeriesOT.Add(
                            this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    totalReadTime.Add(tdevTotalReadTime);
                    totalReadTime.DivideZero(sumTotalReadIOs);

                    this.set(counter, totalReadTime);
                    break;

                case SAMPLED_AVERAGE_WRITE_TIME:
                    DoubleSeriesOT avgWriteTime = this.get(counter, DoubleSeriesOT.class);

                    // Write rate is again derived as total IOs minus reads before weighting the
                    // average write time.
                    DoubleSeriesOT writes = DoubleSeriesOT.Subtract(this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC, DoubleSeriesOT.class),
                            this.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    DoubleSeriesOT writeTotalTime = DoubleSeriesOT.Multiply(writes, avgWriteTime);

                    DoubleSeriesOT writeAvgTimeTdev = tdevWL.get(counter, DoubleSeriesOT.class);
                    DoubleSeriesOT writesTdev = DoubleSeriesOT.Subtract(tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC, DoubleSeriesOT.class));

                    DoubleSeriesOT tdevWriteTotalTime = DoubleSeriesOT.Multiply(writeAvgTimeTdev, writesTdev);

                    DoubleSeriesOT sumOfWritesIOS = DoubleSeriesOT.Add(writesTdev, writes);

                    writeTotalTime.Add(tdevWriteTotalTime);
                    writeTotalTime.DivideZero(sumOfWritesIOS);

                    this.set(counter, writeTotalTime);
                    break;
            }
        }

        // Every front-end counter not averaged above is summed into this workload's own series in
        // place, including the rate counters the weighted pass has just read.
        for (CounterNames.Vmax.Volume.FrontEndVolume counter : GetKeys(CounterNames.Vmax.Volume.FrontEndVolume.class)) {
            if (!FEVolumeMetricsWeighted.contains(counter)) {
                DoubleSeriesOT currentCounter = this.get(counter, DoubleSeriesOT.class);

                currentCounter.Add(tdevWL.get(counter, DoubleSeriesOT.class));
            }
        }

        for (CounterNames.Vmax.Volume.CalculatedFrontEndVolume counter : CalculatedFEVolumeMetricsWeighted) {
            switch (counter) {
                case SM_AVERAGE_WRITE_SIZE_IN_KBYTES:
                    DoubleSeriesOT writeSize = this.get(counter, DoubleSeriesOT.class);

                    // Writes for this weighting are WP plus LRU writes, read before the loop below
                    // sums those calculated counters.
                    DoubleSeriesOT writeIos = DoubleSeriesOT.Add(this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class),
                            this.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class));

                    DoubleSeriesOT writeTP = DoubleSeriesOT.Multiply(writeSize, writeIos);

                    DoubleSeriesOT writeSizeTdev = tdevWL.get(counter, DoubleSeriesOT.class);
                    DoubleSeriesOT writeIosTdev = DoubleSeriesOT.Add(
                            tdevWL.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class),
                            tdevWL.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class));

                    DoubleSeriesOT tdevWriteTP = DoubleSeriesOT.Multiply(writeSizeTdev, writeIosTdev);

                    DoubleSeriesOT sumOfWrites = DoubleSeriesOT.Add(writeIosTdev, writeIos);
                    writeTP.Add(tdevWriteTP);

                    writeTP.DivideZero(sumOfWrites);
                    this.set(counter, writeTP);
                    break;
            }
        }

        // Calculated counters are summed only where this workload holds a series; a null series is
        // skipped.
        for (CounterNames.Vmax.Volume.CalculatedFrontEndVolume counter : GetKeys(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.class)) {
            if (!CalculatedFEVolumeMetricsWeighted.contains(counter)) {
                DoubleSeriesOT currentCounter = this.get(counter, DoubleSeriesOT.class);
                if (currentCounter != null)
                    currentCounter.Add(tdevWL.get(counter, DoubleSeriesOT.class));
            }
        }

        // RDF counters are all summed, with the same null skip.
        for (CounterNames.Vmax.Volume.RDFVolume counter : GetKeys(CounterNames.Vmax.Volume.RDFVolume.class)) {
            DoubleSeriesOT currentCounter = this.get(counter, DoubleSeriesOT.class);
            if (currentCounter != null)
                currentCounter.Add(tdevWL.get(counter, DoubleSeriesOT.class));
        }
    }

    /**
     * Returns one rate/size pair per recognised IO type, keyed by the EplIoType constant; any
     * other type falls to the default case and is left out of the map.
     */
    public Map<Object, QuantitySizeSeriesOT> extractQuantitySizeSeriesOts() {
        Map<Object, QuantitySizeSeriesOT> result = new HashMap<Object, QuantitySizeSeriesOT>();

        IQuantitySizeOTFactory qsFactory = SeriesOTFactories.<Double>getQuantitySizeOTFactory();

        // All three read types share the front-end average read size. LRU and WP writes use their
        // calculated sizes, and sequential writes use SM_AVERAGE_WRITE_SIZE_IN_KBYTES from
        // CalculateExtraCounters.
        for (EplIoType iotype : EplIoType.values()) {
            Object iopsField = null;
            Object sizeField = null;

            boolean ioTypeFound = true;
            switch (iotype) {
                case READ_HIT:
                    iopsField = CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC;
                    sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                    break;
                case READ_MISS:
                    iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC;
                    sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                    break;
                case SEQUENTIAL_READ:
                    iopsField = CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC;
                    sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                    break;
                case LRU_WRITE:
                    iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES;
                    sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES;
                    break;
                case WRITE_PENDING_WRITE:
                    iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES;
                    sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WP_WRITE_SIZE_IN_KBYTES;
                    break;
                case SEQUENTIAL_WRITE:
                    iopsField = CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC;
                    sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES;
                    break;

                default:
                    ioTypeFound = false;
                    break;
            }

            if (ioTypeFound) {
                // Uses the untyped get and casts each result, because the field variables are
                // typed Object to hold both front-end and calculated counter enums.
                QuantitySizeSeriesOT qs = qsFactory.Create(
                        (DoubleSeriesOT) this.get(iopsField),
                        (DoubleSeriesOT) this.get(sizeField)
                );

                result.put(iotype, qs);
            }
        }

        return result;
    }
}

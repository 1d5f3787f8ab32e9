/*
 * Models an asynchronous replication group that estimates, per timestamp, how much cache and
 * paging disk space its write load needs, plus the resulting RPO. Settings come from
 * RdfaGroupInfo. initializeAllWorkloads and fillWriteLoadFromCounters build the write series, and
 * CalculateWrite checks them and picks a link throughput; then setConstatntLinkThroughput or
 * setLinkThroughputWithLinkDownPeriod builds the per-timestamp link series. calculateCache walks
 * the session's cycles over the timestamp intervals, growing cache with incoming writes and
 * shrinking it by what the link drains. saveResult keeps that result as the worst, saveToCounters
 * writes it to workload counters, and getMetric reads them back. A separate path,
 * calculateCycleWrites, uses the stateful index cursor to time one cycle at a time.
 */
package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.core.datastructures.DefaultDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.SrdfaMetric;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.definitions.RDFType;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFGroupWorkloadV3;
import com.emc.performance.epl.services.rdfacalculator.RdfaGroupInfo;
import com.emc.performance.epl.services.rdfacalculator.RdfaGroupTimeInfo;
import com.emc.performance.epl.services.rdfacalculator.RdfaSession;
import com.emc.performance.epl.services.rdfacalculator.RdfaWriteLoad;
import com.emc.performance.epl.services.rdfacalculator.RdfaWriteLoadAdjustmentFactor;
import com.emc.performance.epl.services.rdfacalculator.groupCalculationResults;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class RdfaGroup extends RdfGroup {

    private Boolean ignoreR2Writes;
    private RdfaSession session;
    private Boolean pessimistic = false;
    private Integer transmitIdleTimeInSeconds = 0;
    /**
     * Only assigned, to zero, in the private constructor, so every limbo window here is as long as
     * the transmit-idle time alone.
     */
    private double limbo_time;
    private RdfaWriteLoad writeLoad;
    private RdfaWriteLoadAdjustmentFactor rdfaWriteLoadAdjustmentFactor;
    private RdfaGroupTimeInfo rdfaGroupTimeInfo;
    private double minCycleTime;
    /**
     * Set to a fixed value at the start of calculateCache and added into every paging-disk-space
     * value in SaveResults.
     */
    private double hashCacheSize;
    private groupCalculationResults currentResult;
    /**
     * Rounded peak write rate computed by CalculateWrite; it becomes linkThroughput when the user
     * gave none.
     */
    private double recommendLinkThroughput;
    private double linkThroughput;
    /**
     * Per-timestamp link throughput built by setConstatntLinkThroughput, possibly with zeroed
     * link-down entries; calculateCache and setLinkThroughput both need it set first.
     */
    private DoubleSeriesOT linkThroughputs;
    private Integer linkDownInTimeStamps;
    private groupCalculationResults worstResult;
    /**
     * Used as the track size in CalculateCoefficients and as the rounding unit for total cache in
     * SaveResults.
     */
    private int slotSize;
    private DoubleSeriesOT linkThroughputInKbPerSec;
    /**
     * Cursor into the timestamp intervals, kept between calls of calculateCycleWrites; interval
     * index points to the span from timestamp index-1 to index, so it starts at 1.
     */
    private int index = 1;
    private double coefficient;
    private double cycleWrite;

    /**
     * Fixes the replication mode to Asynchronous for every instance; the public constructor
     * delegates here.
     */
    private RdfaGroup(String name, int id, RDFType type, ArrayData arrayData) {
        super(name, RDFMode.Asynchronous, type, id, arrayData);
        limbo_time = 0.0;
    }

    /**
     * Copies the group's settings; seconds at peak is truncated to an int. The KB/s link series
     * starts empty and is replaced by setLinkThroughput.
     */
    public RdfaGroup(String name, RDFType type, int uniqueID, ArrayData arrayData, RdfaGroupInfo rdfaGroupInfo) {
        this(name, uniqueID, type, arrayData);
        this.transmitIdleTimeInSeconds = rdfaGroupInfo.getTransmitIdleTimeInSeconds();
        this.pessimistic = rdfaGroupInfo.isPessemistic();
        this.ignoreR2Writes = rdfaGroupInfo.getIgnoreR2Writes();
        this.rdfaGroupTimeInfo = new RdfaGroupTimeInfo(rdfaGroupInfo.getSecondsAtPeak().intValue());
        this.rdfaWriteLoadAdjustmentFactor = rdfaGroupInfo.getWriteLoadAdjustmentFactor();
        this.minCycleTime = rdfaGroupInfo.getMinCycleTime();
        this.linkThroughput = rdfaGroupInfo.getUserLinkThroughputInMBsPerSec();
        this.linkThroughputInKbPerSec = DefaultDoubleOTFactory.getInstance().Create();
    }

    private RdfaWriteLoadAdjustmentFactor getRdfaWriteLoadAdjustmentFactor() {
        return rdfaWriteLoadAdjustmentFactor;
    }

    private Boolean isPessimistic() {
        return pessimistic;
    }

    private Integer getTransmitIdleTimeInSeconds() {
        return transmitIdleTimeInSeconds;
    }

    public RdfaGroupTimeInfo getRdfaGroupTimeInfo() {
        return rdfaGroupTimeInfo;
    }

    public double getLastTimestampInSeconds() {
        return getRdfaGroupTimeInfo().getLastTimestampInSeconds();
    }

    private RdfaWriteLoad getWriteLoad() {
        return writeLoad;
    }

    private DoubleSeriesOT getLinkThroughputs() {
        return linkThroughputs;
    }

    public double getMinCycleTime() {
        return minCycleTime;
    }

    /**
     * Does nothing without a session or with empty cycle lists. Each outer pass is one cycle from
     * the session's start time to start plus minCycleTime. The inner loop visits every timestamp
     * interval overlapping it, adding writes times the interval's coefficient to the cache, then
     * subtracting what the link drained. Example with timestamps [0,10,20], minCycleTime 15, start
     * 0: the overlaps are 0-10 and 10-15. i ends at 3, then steps back to 2 because 15 < 20. A
     * next cycle ending past 20 ends the walk.
     */
    public void calculateCache() {
        if (session==null){
            return;
        }
        List<Double> cycleStartTimes = session.getCycleStartTimes();
        List<Double> cycleTimes = session.getCycleTimes();
        if (cycleStartTimes.size() == 0 || cycleTimes.size() == 0) return;

        hashCacheSize = 0.0078125;
        DoubleSeriesOT linkThroughputs = getLinkThroughputs();
        IWorkload workload = getDefaultWorkload();
        assert workload != null;

        int numberOfTimeStamps = rdfaGroupTimeInfo.getNumberOfTimeStamps();
        double[] timestampsInSeconds = getRdfaGroupTimeInfo().getTimeStampsInSeconds();
        int trackSize = getTrackSize();
        double[] coefficients = CalculateCoefficients(trackSize);
        // Written kilobytes per timestamp; multiplied by seconds of overlap below, it gives the
        // amount written during that overlap.
        DoubleSeriesOT writeThroughput = getWriteLoad().getTotalKbytesWritten();
        // Parallel FIFO queues: out_q1 holds each interval's writes scaled by locality of
        // reference, which the link must send, and out_q2 holds the matching cache amount,
        // released as the head of out_q1 is sent.
        List<Double> out_q1 = new ArrayList<>();
        List<Double> out_q2 = new ArrayList<>();
        double srdfaCacheNeededNow = 0.0;
        int i = 1;
        int cycle_number = 1;
        double cycle_size = 0;
        double localityOfReferenceCoefficient = getLocalityOfReferenceCoefficient();
        double cycleStartTime = cycleStartTimes.get(cycle_number - 1);
        double cycleEndTime = cycleStartTime + getMinCycleTime();

        groupCalculationResults result = new groupCalculationResults();

        // Stops once a cycle would end after the last timestamp, so no cycle is extrapolated past
        // the data.
        while (i < numberOfTimeStamps && cycleEndTime <= timestampsInSeconds[numberOfTimeStamps - 1]) {
            //one active cycle
            cycle_size = 0;
            while (cycleEndTime > timestampsInSeconds[i - 1] && cycleStartTime < timestampsInSeconds[i]) {
                // The overlap of the cycle with interval [ts[i-1], ts[i]] runs from b to a; a is
                // also the time recorded for this sample.
                double a = Math.min(cycleEndTime, timestampsInSeconds[i]);
                double b = Math.max(cycleStartTime, timestampsInSeconds[i - 1]);
                Double previousWriteThroughput = writeThroughput.get(i - 1);
                double moreSrdfaCacheNeeded = previousWriteThroughput * (a - b) * coefficients[i - 1];
                cycle_size += previousWriteThroughput * (a - b);
                double limbo_and_TI_cache_needed_now = CalculateLimboCache(numberOfTimeStamps, timestampsInSeconds, writeThroughput, coefficients, i, a);
                // Draining happens before this interval's writes are queued, so writes never leave
                // in the interval they arrive.
                double srdfaCacheDrained = DrainOutputBuffer(linkThroughputs, out_q1, out_q2, i - 1, a - b);
                // Zero-write intervals are not queued, which keeps empty entries out of the drain
                // loop.
                if (previousWriteThroughput > 0) {
                    out_q1.add(previousWriteThroughput * (a - b) * localityOfReferenceCoefficient);
                    out_q2.add(previousWriteThroughput * (a - b) * coefficients[i - 1]);
                }
                srdfaCacheNeededNow = srdfaCacheNeededNow + moreSrdfaCacheNeeded - srdfaCacheDrained;
                // Drain can outrun growth when queued amounts exceed what is still counted, so the
                // running total is floored at zero.
                if (srdfaCacheNeededNow < 0) {
                    srdfaCacheNeededNow = 0.0;
                }
                result.getAllTimeStamps().add(a);
                SaveResults(trackSize, srdfaCacheNeededNow, limbo_and_TI_cache_needed_now, result);
                i++;
            }

            // The last visited interval reaches past this cycle's end, so it is visited again by
            // the next cycle for its remaining part.
            if (cycleEndTime < timestampsInSeconds[i - 1]) {
                i--;
            }
            // Written kilobytes over the cycle, divided by 1024 into megabytes.
            result.getCycleSizesInMB().add(cycle_size / 1024);
            cycle_number++;
            // The cycle count is taken from the cycle-time list, while start times are read from
            // the start-time list at the same position.
            if (cycle_number > cycleTimes.size()) {
                break;
            } else {
                cycleStartTime = cycleStartTimes.get(cycle_number - 1);
            }
            cycleEndTime = cycleStartTime + minCycleTime;
        }
        // RPO comes from the session's cycle times, and cycle sizes come from this group's
        // minCycleTime windows.
        CalculateRPO(cycleTimes,  result);
        result.setLinkThroughput(getLinkThroughputs());
        setCurrentResult(result);
    }

    public void setTimeStamps(List<LocalDateTime> timestamps) {
        getRdfaGroupTimeInfo().setTimeStamps(timestamps, getRdfaWriteLoadAdjustmentFactor());
    }

    private void setCurrentResult(groupCalculationResults result) {
        this.currentResult = result;
    }

    private double getHashCacheSize() {
        return hashCacheSize;
    }

    private int getTrackSize() {
        return slotSize;
    }

    /**
     * The last recorded cycle is left out. RPO is the largest sum of two adjacent cycle times,
     * taken over indices 1..n_cycles-2, and ties go to the larger size. For times [10,12,15,11,9],
     * n_cycles is 4, the pairs are 27 and 26, and the RPO is 27 s. With fewer than two counted
     * cycles the first cycle alone is used; with no cycle recorded the RPO is left unset.
     */
    private static void CalculateRPO(List<Double> cycle_times, groupCalculationResults result) {
        List<Double> cycle_sizes_in_MB = result.getCycleSizesInMB();
        List<Double> all_rpo_in_sec = result.getAllRpoInSec();

        if (cycle_sizes_in_MB.isEmpty()) return;
        int n_cycles = cycle_sizes_in_MB.size() - 1;
        if (n_cycles < 2) {
            result.setRpoInSec(cycle_times.get(0));
            result.setRpoInGB(cycle_sizes_in_MB.get(0) / 1024);
        } else {
            double rpo_sec = 0.0;
            double rpo_MB = 0.0;
            // With these two entries plus one per loop pass, the per-cycle RPO list ends up with
            // n_cycles values; in the other branch it stays empty.
            all_rpo_in_sec.add(0.0); // placeholder values for the first two cycles
            all_rpo_in_sec.add(0.0);
            for (int i = 1; i < n_cycles - 1; i++) {
                double temp_sec = cycle_times.get(i) + cycle_times.get(i + 1);
                double temp_MB = cycle_sizes_in_MB.get(i) + cycle_sizes_in_MB.get(i + 1);
                if (temp_sec > rpo_sec) {
                    rpo_sec = temp_sec;
                    rpo_MB = temp_MB;
                }
                if (temp_sec == rpo_sec && temp_MB > rpo_MB) {
                    rpo_MB = temp_MB;
                }
                all_rpo_in_sec.add(temp_sec);
            }
            result.setRpoInSec(rpo_sec);
            result.setRpoInGB(rpo_MB / 1024);
        }
    }

    /**
     * Estimates the cache that writes arriving from limboStartTime to limboStartTime plus limbo
     * and transmit-idle time will need. With timestamps [0,10,20,30], transmit idle 15 and start
     * 20, the window ends at 35. The start index is 2 and the end index is 3. Interval 2 adds 10
     * seconds of its writes. Index 3 is past the last full interval, so the last timestamp's rate
     * is applied to the 5 seconds from 30 to 35.
     */
    private Double CalculateLimboCache(int timestampCount, double[] ts, DoubleSeriesOT writeThroughput, double[] coef, int i, double limboStartTime) {
        double limbo_and_TI_cache_needed_now = 0.0;
        double limbo_end_time = limboStartTime + limbo_time;
        limbo_end_time += getTransmitIdleTimeInSeconds();
        int limbo_start_timestamp = 0;
        int limbo_end_timestamp = 0;
        if (getRdfaGroupTimeInfo().isEqualInterval()) { // all timestamps have the same gap
            // Even spacing lets the index come from a division by the current interval width,
            // which treats the time as an offset from a series starting at zero.
            limbo_start_timestamp = (int) (limboStartTime / (ts[i] - ts[i - 1]));
            limbo_end_timestamp = (int) (limbo_end_time / (ts[i] - ts[i - 1]));
        } else {
            limbo_start_timestamp = getLimboTimestamp(ts, limboStartTime, limbo_start_timestamp);  // find the timestamp that the start limbo has
            limbo_end_timestamp = getLimboTimestamp(ts, limbo_end_time, limbo_end_timestamp);  // find the timestamp that the end limbo has
        }
        boolean out_of_bound = false;
        for (int j = limbo_start_timestamp; j <= limbo_end_timestamp; j++) {
            // The last timestamp has no following timestamp to bound an interval, so the remainder
            // of the window is extrapolated after the loop.
            if (j >= timestampCount - 1) {
                out_of_bound = true;
                break;
            }
            double st = Math.max(ts[j], limboStartTime);
            double et = Math.min(ts[j + 1], limbo_end_time);
            limbo_and_TI_cache_needed_now += writeThroughput.get(j) * (et - st) * coef[j];
        }
        if (out_of_bound) {
            limbo_and_TI_cache_needed_now += writeThroughput.get(timestampCount - 1) * coef[timestampCount - 1] * (limbo_end_time - ts[timestampCount - 1]);
        }
        return limbo_and_TI_cache_needed_now;
    }

    /**
     * Linear search for the interval whose start is at or before limboTime and whose end is after
     * it. At or past the last timestamp it gives the last index. Before the first timestamp it
     * returns the passed-in value unchanged.
     */
    private int getLimboTimestamp(double[] ts, double limboTime, int limbo_timestamp) {
        for (int i = 1; i < ts.length; i++) {
            if (limboTime >= ts[i - 1] && limboTime < ts[i]) {  // one of the timestamps that entire or partial limbo is covered
                limbo_timestamp = i - 1;
                break;
            }
        }
        if (limboTime >= ts[ts.length - 1]) {
            limbo_timestamp = ts.length - 1;
        }
        return limbo_timestamp;
    }

    /**
     * Builds a per-timestamp factor turning written bytes into cache used. Each write is charged
     * whole tracks for its LRU share, plus its sequential share at face value. With track size 128
     * and an average write of 200, y is 1 plus 1 for the remainder of 72, giving 2. The factor is
     * then 128/200*2*lru + seq = 1.28*lru + seq.
     */
    private double[] CalculateCoefficients(int trackSize) {
        RdfaWriteLoad writeWorkload = getWriteLoad();
        int timestampCount = writeWorkload.getTotalKbytesWritten().getCount();
        double[] coefficients = new double[timestampCount];
        DoubleSeriesOT averageWriteSize = DoubleSeriesOT.DivideZero(writeWorkload.getTotalKbytesWritten(), writeWorkload.getTotalWrites());

        for (int i = 0; i < timestampCount; i++) {
            double coefficient;
            double lruWritePercentage, seqWritePercentage;
            // Pessimistic mode treats every non-sequential write as an LRU write instead of using
            // the measured miss ratio.
            if (isPessimistic()) {
                if (getWriteLoad().getTotalWrites().get(i) > 0) {
                    seqWritePercentage = getWriteLoad().getTotalSeqWrites().get(i) / getWriteLoad().getTotalWrites().get(i);
                } else {
                    seqWritePercentage = 0;
                }
                lruWritePercentage = 1 - seqWritePercentage;
            } else {
                if (getWriteLoad().getTotalWrites().get(i) > 0) {
                    seqWritePercentage = getWriteLoad().getTotalSeqWrites().get(i) / getWriteLoad().getTotalWrites().get(i);
                    lruWritePercentage = getWriteLoad().getTotalWriteMisses().get(i) / getWriteLoad().getTotalWrites().get(i);
                } else {
                    seqWritePercentage = 0;
                    // With no writes, all writes count as LRU, so any kilobytes still reported get
                    // the full track charge.
                    lruWritePercentage = 1;
                }
            }

            if (averageWriteSize.get(i) > 0) {
                double y = Math.floor(averageWriteSize.get(i) / trackSize);
                // A remainder of at least 0.1 past whole tracks counts as one more track; e.g. an
                // average of 64 with track 128 gives y = 0 + 1 = 1.
                y += (averageWriteSize.get(i) - y * trackSize) >= 0.1 ? 1 : 0;
                coefficient = (double) trackSize / ((double) averageWriteSize.get(i)) * y * lruWritePercentage + seqWritePercentage;
            } else {
                coefficient = 0;
            }

            coefficients[i] = coefficient;

        }
        return coefficients;
    }

    /**
     * Falls linearly from 1.0 at a 5-second minimum cycle to 0.95 at 60; e.g. 16 s gives 1 -
     * (11/55)*0.05 = 0.99. checkInput keeps the cycle within that range.
     */
    private double getLocalityOfReferenceCoefficient() { // from 5 to 60 and to minimum of 0.95
        return 1-((getMinCycleTime() -5)/55.0)*0.05;
    }

    /**
     * Sends up to throughput times interval times 1024 from the head of the queues. Entries
     * covered in full are removed and release all their cache. A partly sent head is reduced in
     * proportion. With q1 [100], q2 [80] and 40 drainable, q1 becomes [60], 32 is released and q2
     * becomes [48].
     */
    private static double DrainOutputBuffer(DoubleSeriesOT linkThroughputs, List<Double> out_q1, List<Double> out_q2, int linkIndex, double timeInterval) {
        double srdfaCacheDrained = 0;

        double linkCanDrain = linkThroughputs.get(linkIndex) * timeInterval * 1024;
        double l;
        while (out_q1.size() > 0) {
            l = out_q1.get(0);
            // The 0.001 margin lets a head that is almost fully covered be removed whole rather
            // than leaving a tiny remainder.
            if (l - linkCanDrain > 0.001) {
                out_q1.set(0, out_q1.get(0) - linkCanDrain);
                srdfaCacheDrained += out_q2.get(0) * linkCanDrain / l;
                out_q2.set(0, out_q2.get(0) * (1 - linkCanDrain / l));
                break;
            } else {
                linkCanDrain -= l;
                srdfaCacheDrained += out_q2.get(0);
                out_q1.remove(0);
                out_q2.remove(0);
            }
        }
        return srdfaCacheDrained;
    }

    /**
     * Must run after the write series are filled and before the link series are built, since it
     * validates the series counts, computes the throughputs and may set linkThroughput. The
     * recommendation is peak average MB/s times locality, rounded up to one decimal with a floor
     * of 0.1. Example: 12.34 times 0.99 is 12.2166, which becomes 12.3.
     */
    public void CalculateWrite() {
        int numberOfTimeStamps = getRdfaGroupTimeInfo().getNumberOfTimeStamps();
        checkInput(numberOfTimeStamps);
        RdfaWriteLoad rdfaWriteLoad = getWriteLoad();
        getRdfaGroupTimeInfo().Calculate();
        rdfaWriteLoad.CalculateWriteThroughputs(numberOfTimeStamps, getRdfaGroupTimeInfo().getNumberOfTimeStampsAtPeak());
        double localityOfReferenceCoefficient = getLocalityOfReferenceCoefficient();
        double thru = getWriteLoad().getAverageMbytesWriteDuringPeak() * localityOfReferenceCoefficient;
        thru = Math.ceil(thru * 10) / 10;
        if (thru < 0.1) thru = 0.1;
        setRecommendLinkThroughput(thru);
        if (linkThroughput <= 0) linkThroughput = recommendLinkThroughput;
    }

    /**
     * Publishes the worst result, so saveResult must have run first. Each series goes to the
     * counter that metricToCounter maps its metric to, letting getMetric read it back.
     */
    public void saveToCounters() {
        RDFGroupWorkloadV3 rdfGroupWorkload = (RDFGroupWorkloadV3) getDefaultWorkload();
        if (rdfGroupWorkload == null) return;
        groupCalculationResults calculationResults = getWorstResult();
        DefaultDoubleOTFactory factory = DefaultDoubleOTFactory.getInstance();
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.SRDFA_Timestamp_Offset_In_Seconds, factory.Create(calculationResults.getAllTimeStampsAsDoubles(),true));
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.RDFA_Cache_In_MB, factory.Create(calculationResults.getAllSrdfaCacheSizeAsDoubles(),true));
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.RDFA_Total_Cache_In_MB, factory.Create(calculationResults.getAllSrdfaCacheSizeTotalAsDoubles(),true));
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.RDFA_TransitIdleCacheSize, factory.Create(calculationResults.getAllTransmitIdleCacheSizeAsDoubles(),true));
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.RDFA_Paging_Disk_Space, factory.Create(calculationResults.getAllPagingDiskSpaceAsDoubles(),true));
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.RDFA_Rpo_In_Seconds, factory.Create(calculationResults.getAllRpoInSecAsDoubles(),true));
        rdfGroupWorkload.set(CounterNames.Vmax.RDFGroup.RDFA_Cycle_Size_In_MB, factory.Create(calculationResults.getCacheSizeRdfaAsDoubles(),true));
    }

    private void checkInput(int timeStampsCount) {
        if (timeStampsCount < 2) {
            throw new IllegalArgumentException("Time count should be greater than 1");
        }
        // Every write series must have one value per timestamp, since the calculations index them
        // in step with the timestamps.
        if (!(writeLoad.getTotalWriteMisses().getCount() == timeStampsCount
                && writeLoad.getTotalWrites().getCount() == timeStampsCount
                && writeLoad.getTotalKbytesWritten().getCount() == timeStampsCount)) {
            throw new IllegalArgumentException("time stamp mistmatch");
        }

        if (this.getMinCycleTime() < 5 || this.getMinCycleTime() > 60) {
            throw new IllegalArgumentException("cycle is out of range");
        }
    }

    private void setRecommendLinkThroughput(double value) {
        recommendLinkThroughput = value;
    }

    public void setSession(RdfaSession rdfaSession) {
        this.session = rdfaSession;
    }

    /**
     * Converts each raw amount by dividing it by 1024 twice and then by 0.8. The sample is
     * appended to its per-timestamp list, and the peak kept in the result is raised when exceeded.
     */
    private void SaveResults(int slot_size, double srdfa_cache_needed_now, double limbo_and_TI_cache_needed_now, groupCalculationResults result) {
        double srdfa_cache_needed_now_scaled  = srdfa_cache_needed_now / 1024 / 1024/ 0.8;
        result.getAllSrdfaCacheSize().add(srdfa_cache_needed_now_scaled);
        if (srdfa_cache_needed_now_scaled > result.getCacheSizeRdfa()) {
            result.setCacheSizeRdfa(srdfa_cache_needed_now_scaled);
        }

        double limbo_and_TI_cache_needed_now_scaled = 0;
        if ((limbo_time + getTransmitIdleTimeInSeconds()) > 0) {
            limbo_and_TI_cache_needed_now_scaled = limbo_and_TI_cache_needed_now / 1024 / 1024/ 0.8;
            result.getAllTransmitIdleCacheSize().add(limbo_and_TI_cache_needed_now_scaled);
            if (limbo_and_TI_cache_needed_now_scaled > result.getTransmitIdleCacheSize()) {
                result.setTransmitIdleCacheSize(limbo_and_TI_cache_needed_now_scaled);
            }
        } else{
            result.getAllTransmitIdleCacheSize().add(0.0);
        }

        double paging_disk_space_now_scaled = Math.max((srdfa_cache_needed_now_scaled  + limbo_and_TI_cache_needed_now_scaled + getHashCacheSize()), 0);

        result.getAllPagingDiskSpace().add(paging_disk_space_now_scaled);
        if (paging_disk_space_now_scaled > result.getPagingDiskSpace()) {
            result.setPagingDiskSpace(paging_disk_space_now_scaled);
        }

        // Paging space is rounded up to whole slots before the transmit-idle part is added. With
        // slot size 131072, 1.3 becomes 10.4 slots, then 11, so 1.375.
        double total_cache_needed_now_scaled = (limbo_and_TI_cache_needed_now_scaled + Math.ceil((paging_disk_space_now_scaled * 1024 * 1024 / slot_size)) * slot_size / 1024 / 1024);
        result.getAllSrdfaCacheSizeTotal().add(total_cache_needed_now_scaled);
        if (total_cache_needed_now_scaled > result.getCacheSizeRdfaTotal()) {
            result.setCacheSizeRdfaTotal(total_cache_needed_now_scaled);
        }
    }

    /**
     * Keeps a reference to the latest result as the worst without comparing the two, so callers
     * decide when a run counts as worst.
     */
    public void saveResult() {
        worstResult = currentResult;
    }

    /**
     * One value per timestamp, all equal to linkThroughput; rebuilding it also clears any
     * link-down zeros set earlier.
     */
    public void setConstatntLinkThroughput() {
        linkThroughputs = DefaultDoubleOTFactory.getInstance().Create(getRdfaGroupTimeInfo().getNumberOfTimeStamps(), linkThroughput);
    }

    /**
     * The start index is clamped so a window of linkDown entries fits before the end. With 100
     * timestamps, linkDown 10 and index 95, it starts at 90. The number of entries zeroed comes
     * from setLinkDownInTimeStamps, which must be called first.
     */
    public void setLinkThroughputWithLinkDownPeriod(int linkDown, int timestampIndex) {
        int linkDownStartIndex = Math.min(timestampIndex, getRdfaGroupTimeInfo().getNumberOfTimeStamps() - linkDown);
        setConstatntLinkThroughput();
        int j = linkDownStartIndex;
        while (j < linkDownStartIndex +getLinkDownInTimeStamps()) {
            linkThroughputs.set(j, 0.0);
            j += 1;
        }
    }

    private Integer getLinkDownInTimeStamps() {
        return linkDownInTimeStamps;
    }

    public groupCalculationResults getCurrentResult() {
        return currentResult;
    }

    public groupCalculationResults getWorstResult() {
        return worstResult;
    }

    public void setLinkDownInTimeStamps(Integer linkDownInTimeStamps) {
        this.linkDownInTimeStamps = linkDownInTimeStamps;
    }

    /**
     * Replaces the write load with a fresh one sized to the timestamps, so the fill step must
     * follow this call.
     */
    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);
        writeLoad = new RdfaWriteLoad(getRdfaWriteLoadAdjustmentFactor());
        writeLoad.initializeWorkload(numberOfTimestamps);
    }

    /**
     * Reads the hit, LRU and sequential write counters, scales each by the adjustment factor and
     * adds them into the write-load series. Total writes are hits plus LRU writes, since
     * sequential writes are counted within those. Written kilobytes are the adjusted hit and LRU
     * throughputs added together.
     */
    public void fillWriteLoadFromCounters() {
        RdfaWriteLoad writeLoad = getWriteLoad();
        RDFGroupWorkloadV3 rdfGroupWorkload = (RDFGroupWorkloadV3) getDefaultWorkload();
        if (rdfGroupWorkload == null) return;
        QuantitySizeSeriesOT wh = rdfGroupWorkload.get(CounterNames.Vmax.RDF.AsyncWriteHits, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT wm = rdfGroupWorkload.get(CounterNames.Vmax.RDF.AsyncLRUWrites, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT sw = rdfGroupWorkload.get(CounterNames.Vmax.RDF.AsyncSeqWrites, QuantitySizeSeriesOT.class);
        DoubleSeriesOT currentWriteMiss = writeLoad.getTotalWriteMisses();
        DoubleSeriesOT currentWriteHit = writeLoad.getTotalWriteHit();
        DoubleSeriesOT currentSequential = writeLoad.getTotalSeqWrites();

        assert wm != null;
        fillCounter(writeLoad, wm, currentWriteMiss);
        assert sw != null;
        fillCounter(writeLoad, sw, currentSequential);
        assert wh != null;
        fillCounter(writeLoad, wh, currentWriteHit);

        DoubleSeriesOT totalWrites = DoubleSeriesOT.Add(currentWriteHit, currentWriteMiss);
        writeLoad.setTotalWrites(totalWrites);
        DoubleSeriesOT totalKbytesWritten = writeLoad.getTotalKbytesWritten();
        DoubleSeriesOT adjustedThroughput = RdfaWriteLoad.adjustedDoubleOT(wh.getThroughput(), getRdfaWriteLoadAdjustmentFactor());
        totalKbytesWritten.Add(adjustedThroughput);

        adjustedThroughput = RdfaWriteLoad.adjustedDoubleOT(wm.getThroughput(), getRdfaWriteLoadAdjustmentFactor());
        totalKbytesWritten.Add(adjustedThroughput);
        writeLoad.setTotalKbytesWritten(totalKbytesWritten);
    }

    /**
     * Scales the counter's quantity series by the write-load adjustment factor before adding it
     * into the target series.
     */
    private void fillCounter(RdfaWriteLoad writeLoad, QuantitySizeSeriesOT newCounterValue, DoubleSeriesOT totalCounterValue) {
        assert newCounterValue != null;
        DoubleSeriesOT adjustedQuantity = RdfaWriteLoad.adjustedDoubleOT(newCounterValue.getQuantity(), getRdfaWriteLoadAdjustmentFactor());
        if (totalCounterValue == null) {
            writeLoad.setTotalWriteMisses(adjustedQuantity);
        } else {
            totalCounterValue.Add(adjustedQuantity);
        }
    }

    public void setSlotSize(int slotSize) {
        this.slotSize = slotSize;
    }

    /**
     * Returns null when the group has no workload. Timestamps are stored as offsets in seconds;
     * they are returned as epoch seconds in UTC by adding the first timestamp to a clone, so the
     * stored offsets stay unchanged.
     */
    public DoubleSeriesOT getMetric(SrdfaMetric metric){
        RDFGroupWorkloadV3 rdfGroupWorkload = (RDFGroupWorkloadV3) getDefaultWorkload();
        if (rdfGroupWorkload == null) return null;

        CounterNames.Vmax.RDFGroup counter = metricToCounter(metric);
        DoubleSeriesOT values = rdfGroupWorkload.get(counter, DoubleSeriesOT.class);
        if (metric == SrdfaMetric.TIMESTAMPS){
            LocalDateTime firstTimestamp = getRdfaGroupTimeInfo().getFirstTimestamp();
            Double timstampInEpoch = (double)firstTimestamp.toEpochSecond(ZoneOffset.UTC);
            DoubleSeriesOT copy = values.Clone();
            copy.AddScalar(timstampInEpoch);
            return copy;
        }
        return values;
    }

    /**
     * Each metric maps to exactly one group counter; any other metric throws
     * IllegalArgumentException.
     */
    private CounterNames.Vmax.RDFGroup metricToCounter(SrdfaMetric metric) {
        CounterNames.Vmax.RDFGroup counter;
        switch (metric) {

            case TOTAL_CACHE_IN_MB:
                counter = CounterNames.Vmax.RDFGroup.RDFA_Total_Cache_In_MB;
                break;
            case CACHE_IN_MB:
                counter = CounterNames.Vmax.RDFGroup.RDFA_Cache_In_MB;
                break;
            case TRANSIT_IDLE_CACHE_SIZE:
                counter = CounterNames.Vmax.RDFGroup.RDFA_TransitIdleCacheSize;
                break;
            case PAGING_DISK_SPACE:
                counter = CounterNames.Vmax.RDFGroup.RDFA_Paging_Disk_Space;
                break;
            case RPO_IN_SECONDS:
                counter = CounterNames.Vmax.RDFGroup.RDFA_Rpo_In_Seconds;
                break;
            case CYCLE_SIZE_IN_MB:
                counter = CounterNames.Vmax.RDFGroup.RDFA_Cycle_Size_In_MB;
                break;
            case TIMESTAMPS:
                counter = CounterNames.Vmax.RDFGroup.SRDFA_Timestamp_Offset_In_Seconds;
                break;
            default:
                throw new IllegalArgumentException("Don't know how to convert metric " + metric.toString() + " into group counter");
        }
        return counter;
    }

    public Boolean getIgnoreR2Writes() {
        return ignoreR2Writes;
    }

    /**
     * Needs setSession to have been called.
     */
    @Override
    public int getSessionNumber() {
        return session.getSessionNumber();
    }

    private DoubleSeriesOT getLinkThroughputInKbPerSec() {
        return linkThroughputInKbPerSec;
    }

    private void setLinkThroughputInKbPerSec(DoubleSeriesOT linkThroughputInKbPerSec) {
        this.linkThroughputInKbPerSec = linkThroughputInKbPerSec;
    }


    private void setCoefficient(double coefficient) {
        this.coefficient = coefficient;
    }

    private double getCoefficient() {
        return coefficient;
    }

    /**
     * Caches the locality-of-reference factor that calculateIncomingWritesDuringCycle applies to
     * each interval's writes.
     */
    public void setCoefficient() {
        double coefficient = getLocalityOfReferenceCoefficient();
        setCoefficient(coefficient);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Converts the per-timestamp link series from MB/s to KB/s for timeToSentCycle; the link
     * series must be built first.
     */
    public void setLinkThroughput() {
        DoubleSeriesOT throughputInKbPerSec = DoubleSeriesOT.Multiply(getLinkThroughputs(), 1024.0);
        setLinkThroughputInKbPerSec(throughputInKbPerSec);
    }

    private void setCycleWrite(double cycle_write){
        cycleWrite = cycle_write;
    }

    public double getCycleWrite(){
        return cycleWrite;
    }

    /**
     * Same interval walk as calculateCache, but it resumes from the stored index and saves it
     * after each step, so successive calls cover consecutive cycles. Returns zero when the cursor
     * is past the data or the cycle ends after the last timestamp.
     */
    private double calculateIncomingWritesDuringCycle(double cycleStartTime, double cycleEndTime) {
        double cycleWrite = 0;
        RdfaGroupTimeInfo rdfaGroupTimeInfo = getRdfaGroupTimeInfo();
        int numberOfTimeStamps = rdfaGroupTimeInfo.getNumberOfTimeStamps();
        int groupIndex = getIndex();
        double[] timeStampsInSeconds = rdfaGroupTimeInfo.getTimeStampsInSeconds();
        if (groupIndex >= numberOfTimeStamps || cycleEndTime > timeStampsInSeconds[numberOfTimeStamps - 1]) {
            return cycleWrite;
        }
        // one active cycle
        DoubleSeriesOT groupKbytesWritten = getWriteLoad().getTotalKbytesWritten();
        while (cycleEndTime > timeStampsInSeconds[groupIndex - 1] && cycleStartTime < timeStampsInSeconds[groupIndex]) {

            double a = Math.min(cycleEndTime, timeStampsInSeconds[groupIndex]);
            double b = Math.max(cycleStartTime, timeStampsInSeconds[groupIndex - 1]);
            cycleWrite += groupKbytesWritten.get(groupIndex - 1) * (a - b) * getCoefficient();

            // At the last interval it returns at once, without the step-back check below.
            if (timeStampsInSeconds.length <= groupIndex + 1) {
                return cycleWrite;
            } else {
                groupIndex = groupIndex + 1;
                setIndex(groupIndex);
            }
        }

        // Steps back when the last interval reaches past the cycle end, so the next cycle starts
        // in that interval.
        if (cycleEndTime < timeStampsInSeconds[getIndex() - 1]) {
            setIndex(getIndex() - 1);
        }

        return cycleWrite;
    }

    /**
     * Time from cycleStart until the link has carried groupCycleWrite. Example: timestamps
     * [0,10,20,30], 100 KB/s throughout, start 15, index 2, write 1200. The partial interval sends
     * 500 in 5 s. The next interval brings the total to 1500 in 15 s, and the overshoot of 300
     * takes off 3 s, giving 12 s.
     */
    public double timeToSentCycle(double groupCycleWrite, double cycleStart, int groupIndex) {
        double sent = 0;
        double totalTime = 0;
        double[] timeStamps = rdfaGroupTimeInfo.getTimeStampsInSeconds();

        if (groupIndex < timeStamps.length) {
            sent = (timeStamps[groupIndex] - cycleStart) * getLinkThroughputInKbPerSec().get(Math.max(groupIndex - 1, 0)); // sent so far. assuming that the last time stamp link throughput is the same as previous
            totalTime = (timeStamps[groupIndex] - cycleStart);
        }

        while (sent < groupCycleWrite && groupIndex < timeStamps.length - 1) {
            sent += getLinkThroughputInKbPerSec().get(groupIndex) * (timeStamps[groupIndex + 1] - timeStamps[groupIndex]);
            totalTime += (timeStamps[groupIndex + 1] - timeStamps[groupIndex]);
            groupIndex = groupIndex + 1;
        }
        // Writes outlast the timestamps, so the remainder is sent at the throughput of the last
        // index reached.
        if (sent < groupCycleWrite) {
            return totalTime + (groupCycleWrite - sent) / getLinkThroughputInKbPerSec().get(groupIndex);
        } else {
            // A zero-throughput interval gives no rate to convert the overshoot back to time, so
            // none is subtracted.
            if (getLinkThroughputInKbPerSec().get(groupIndex - 1) != 0) {
                totalTime -= (sent - groupCycleWrite) / getLinkThroughputInKbPerSec().get(groupIndex - 1);
            }
            return totalTime;
        }
    }

    /**
     * Collects this cycle's writes, measures sending time from the cycle end, and returns the
     * larger of that time and minCycleTime as the cycle's length; getCycleWrite then returns the
     * writes.
     */
    public double calculateCycleWrites(double cycle_start_time, double cycle_end_time) {
        double cycle_write = calculateIncomingWritesDuringCycle(cycle_start_time, cycle_end_time);
        double timeToSentCycle = timeToSentCycle(cycle_write, cycle_end_time, getIndex());
        double timeForThisGroup = Math.max(timeToSentCycle, getMinCycleTime());
        setCycleWrite(cycle_write);
        return timeForThisGroup;
    }
}

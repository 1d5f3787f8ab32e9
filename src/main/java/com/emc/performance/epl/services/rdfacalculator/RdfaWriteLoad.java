/*
 * Keeps a group's write workload series and derives average, peak and busiest-window write figures
 * from them. Series for write misses and sequential writes, and the initial series from
 * initializeWorkload, are stretched by the adjustment factor to line up with timestamps stretched
 * the same way; total writes, KB written and write hits are stored as given.
 * CalculateWriteThroughputs must run after the series are set.
 */
package com.emc.performance.epl.services.rdfacalculator;

import com.emc.performance.epl.core.datastructures.DefaultDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;

public class RdfaWriteLoad {

    private final RdfaWriteLoadAdjustmentFactor rdfaWriteLoadAdjustmentFactor;
    private DoubleSeriesOT totalWriteMisses;
    private DoubleSeriesOT totalWriteHit;
    private DoubleSeriesOT totalSeqWrites;
    private DoubleSeriesOT totalWrites;
    private DoubleSeriesOT totalKbytesWritten;
    private double avg_MBs_write;
    private double peak_MBs_write;
    private double avgMBsWriteDuringPeak;
    private double avg_write_size;
    private double pct_lru_write;
    private double pct_seq_write;
    private int peak_start_index;

    public RdfaWriteLoad(RdfaWriteLoadAdjustmentFactor factor) {
        this.rdfaWriteLoadAdjustmentFactor = factor;
    }

    public void initializeWorkload(int timeStampCount) {
        DefaultDoubleOTFactory factory = DefaultDoubleOTFactory.getInstance();
        // One series of the requested length, adjusted once and cloned into each of the five
        // fields.
        DoubleSeriesOT allZeros = factory.Create(timeStampCount);
        allZeros = adjustedDoubleOT(allZeros, this.rdfaWriteLoadAdjustmentFactor);
        this.totalWriteMisses = allZeros.Clone();
        this.totalWriteHit = allZeros.Clone();
        this.totalSeqWrites = allZeros.Clone();
        this.totalWrites = allZeros.Clone();
        this.totalKbytesWritten = allZeros.Clone();
    }

    /**
     * Stretches n values to n*m-m+1 slots, the same count adjustTimeStamps produces: each value
     * except the last fills m-1 slots scaled by the load multiplier, followed by a 0.0. TwoX on a,
     * b, c gives 2a, 0, 2b, 0, c; OnePointFiveX on a, b gives 1.5a, 1.5a, 0, b. The last value
     * stays unscaled, and series of at most one value are returned as the same object.
     */
    public static DoubleSeriesOT adjustedDoubleOT(DoubleSeriesOT data, RdfaWriteLoadAdjustmentFactor factor) {
        DefaultDoubleOTFactory factory = DefaultDoubleOTFactory.getInstance();
        if(data.getCount()<=1) return data;
        int length_multiplier=1;
        double wl_multiplier=1;
        switch (factor)
        {
            case None:
                return data;
            case OnePointFiveX:
                length_multiplier =3;
                wl_multiplier=1.5;
                break;
            case TwoX:
                length_multiplier=2;
                wl_multiplier =2;
                break;
        }
        Double[] safeData = data.ToArray();
        DoubleSeriesOT result = factory.Create((safeData.length * length_multiplier) - length_multiplier + 1);
        int i;
        for (i = 0; i < safeData.length - 1; i++) {
            int j;
            for (j = 0; j < length_multiplier - 1; j++) {
                result.set(i * length_multiplier + j, safeData[i] * wl_multiplier);
            }
            result.set(i * length_multiplier + j, 0.0);
        }
        result.set(i * length_multiplier, safeData[i]);
        return result;
    }

    public void CalculateWriteThroughputs(int n_ts, int n_ts_peak) {

        // Whole-series average and maximum, converted from KB to MB.
        this.avg_MBs_write = this.totalKbytesWritten.GetAvgValue() / 1024;
        this.peak_MBs_write = this.totalKbytesWritten.GetMaxValue() / 1024;

        // Slides a window of n_ts_peak samples over the series; with n_ts=5 and n_ts_peak=3
        // windows start at 0, 1 and 2. If n_ts_peak is 0 every average is NaN, the comparison
        // fails and nothing changes.
        for (int i = 0; i < n_ts - n_ts_peak + 1; i++) {
            double total_KBs_written = 0.0;
            double total_writes = 0.0;
            double total_write_misses = 0.0;
            double total_seq_writes = 0.0;
            // Find the average of the workloads within the current window
            for (int j = 0; j < n_ts_peak; j++) {
                total_KBs_written += this.totalKbytesWritten.get(i + j);
                total_writes += this.totalWrites.get(i + j);
                total_write_misses += this.totalWriteMisses.get(i + j);
                total_seq_writes += this.totalSeqWrites.get(i + j);
            }

            total_KBs_written /= n_ts_peak;
            total_writes /= n_ts_peak;
            total_write_misses /= n_ts_peak;
            total_seq_writes /= n_ts_peak;
            // Remember the largest average workload being seen
            if (total_KBs_written > this.avgMBsWriteDuringPeak) {
                this.avgMBsWriteDuringPeak = total_KBs_written;
                // Average packet size of all writes during the peak period
                if (total_writes > 0) {
                    this.avg_write_size = total_KBs_written / total_writes;
                    // Percentage of writes missing the cache (LRU writes)
                    this.pct_lru_write = (total_write_misses / total_writes) * 100;
                    this.pct_seq_write = (total_seq_writes / total_writes) * 100;
                }
                this.peak_start_index = i;
            }
        }

        // Converts the winner to MB only at the end, so 4096 KB becomes 4.
        this.avgMBsWriteDuringPeak /= 1024;
    }

    public DoubleSeriesOT getTotalKbytesWritten() {
        return totalKbytesWritten;
    }

    public DoubleSeriesOT getTotalWrites() {
        return totalWrites;
    }

    public DoubleSeriesOT getTotalSeqWrites() {
        return totalSeqWrites;
    }

    public DoubleSeriesOT getTotalWriteMisses() {
        return totalWriteMisses;
    }

    public double getAverageMbytesWriteDuringPeak() {
        return avgMBsWriteDuringPeak;
    }

    public void setTotalWriteMisses(DoubleSeriesOT value) {
        this.totalWriteMisses =
                adjustedDoubleOT(value, this.rdfaWriteLoadAdjustmentFactor);
    }

    public void setTotalSeqWrite(DoubleSeriesOT value) {
        this.totalSeqWrites = adjustedDoubleOT(value, this.rdfaWriteLoadAdjustmentFactor);
    }

    public void setTotalWrites(DoubleSeriesOT value) {
        this.totalWrites = value;
    }

    public void setTotalKbytesWritten(DoubleSeriesOT value) {
        this.totalKbytesWritten = value;
    }

    public DoubleSeriesOT getTotalWriteHit() {
        return totalWriteHit;
    }

    public void setTotalWriteHit(DoubleSeriesOT totalWriteHit) {
        this.totalWriteHit = totalWriteHit;
    }
}

/*
 * Stores a group's sample timestamps, optionally densified by the write-load factor, and derives
 * each sample's offset in seconds, how many samples the peak period spans, and whether spacing is
 * even. setTimeStamps must come first, then Calculate; offset and peak results are only valid
 * after Calculate.
 */
package com.emc.performance.epl.services.rdfacalculator;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class RdfaGroupTimeInfo {
    private List<LocalDateTime> timeStamps;
    /**
     * Peak duration in seconds, divided by the first sampling gap in Calculate.
     */
    private final double peak_time_in_sec;
    private int numberOfTimeStampsAtPeak;
    private boolean equalInterval;
    private double[] timeStampsInSeconds;


    public RdfaGroupTimeInfo(double peak_time) {
        this.peak_time_in_sec = peak_time;
        this.numberOfTimeStampsAtPeak = 0;
        this.equalInterval = true;
        this.timeStampsInSeconds = null;
    }

    /**
     * Inserts multiplier-1 evenly spaced timestamps between each neighbouring pair, giving n*m-m+1
     * entries; e.g. TwoX on 0s, 60s, 120s yields 0, 30, 60, 90, 120. The step uses integer
     * division, so OnePointFiveX (multiplier 3) over a 61s gap gives 0, 20, 40, 61.
     */
    private List<LocalDateTime> adjustTimeStamps(List<LocalDateTime> timestamps, RdfaWriteLoadAdjustmentFactor factor) {
        if(timestamps.size()<=1) return timestamps;
        int multiplier=1;
        switch (factor) {
            case None:
                return timestamps;
            case OnePointFiveX:
                multiplier = 3;
                break;
            case TwoX:
                multiplier = 2;
                break;
        }
        List<LocalDateTime> result = new ArrayList<>((timestamps.size() * multiplier) - multiplier + 1);
        int i;
        for (i = 0; i < timestamps.size() - 1; i++) {
            result.add(i * multiplier, timestamps.get(i));
            long diff = Duration.between(timestamps.get(i), timestamps.get(i + 1)).getSeconds();
            for (int j = 1; j < multiplier; j++) {
                result.add(i * multiplier + j, timestamps.get(i).plusSeconds((diff / multiplier) * j));
            }
        }
        result.add(i * multiplier, timestamps.get(i));
        return result;
    }

    public void Calculate(){
        if (this.getNumberOfTimeStamps() >= 2) {
            // Only the first gap counts: a 300s gap with a 3600s peak gives 12. A non-positive gap
            // or fewer than two samples leaves it 0.
            long collection_interval = Duration.between(timeStamps.get(0), timeStamps.get(1)).getSeconds();
            if (collection_interval > 0) {
                numberOfTimeStampsAtPeak = (int) (peak_time_in_sec / (double) collection_interval);
            }
        }

        timeStampsInSeconds = new double[this.getNumberOfTimeStamps()];
        int i;
        for (i = 0; i < this.getNumberOfTimeStamps(); i++) {
            // Whole seconds from the first sample, as getSeconds drops fractions.
            timeStampsInSeconds[i] = Duration.between(timeStamps.get(0), timeStamps.get(i)).getSeconds();
        }

        // Any later gap differing from the first marks the series uneven; the flag is never set
        // back to true.
        for (i = 2; i < this.getNumberOfTimeStamps(); i++) {
            if (Duration.between(timeStamps.get(i - 1), timeStamps.get(i)).getSeconds() !=
                    Duration.between(timeStamps.get(0), timeStamps.get(1)).getSeconds()) {
                equalInterval = false;
                break;
            }
        }
    }

    public int getNumberOfTimeStamps() {
        return this.timeStamps.size();
    }

    public double[] getTimeStampsInSeconds() {
        return timeStampsInSeconds;
    }

    public void setTimeStamps(List<LocalDateTime> timeStamps,RdfaWriteLoadAdjustmentFactor factor){
        this.timeStamps= adjustTimeStamps(timeStamps, factor);
    }

    public boolean isEqualInterval() {
        return equalInterval;
    }

    public int getNumberOfTimeStampsAtPeak() {
        return this.numberOfTimeStampsAtPeak;
    }

    public LocalDateTime getFirstTimestamp() {
        return this.timeStamps.get(0);
    }

    public double getLastTimestampInSeconds() {
        int last = this.getNumberOfTimeStamps() - 1;
        return this.getTimeStampsInSeconds()[last];
    }
}

/*
 * Holds one simulation run's cycle start times, cycle times and longest cycle time so RdfaSession
 * can restore its worst link-down trial; the lists are kept by reference, not copied.
 */
package com.emc.performance.epl.services.rdfacalculator;

import java.util.List;

class RdfaSessionCycleInfo {
    private final List<Double> cycleTimes;
    private final List<Double> cycleStartTimes;
    private final double maxCycleTime;

    RdfaSessionCycleInfo(List<Double> cycleStartTimes, List<Double> cycleTimes, double maxCycleTime) {
        this.cycleStartTimes = cycleStartTimes;
        this.cycleTimes = cycleTimes;
        this.maxCycleTime = maxCycleTime;
    }

    List<Double> getCycleStartTimes() {
        return this.cycleStartTimes;
    }

    List<Double> getCycleTimes() {
        return this.cycleTimes;
    }

    double getMaxCycleTime() {
        return this.maxCycleTime;
    }
}

/*
 * Simulates RDFA cycles for the groups sharing one session number. doSrdfaCalculations gives every
 * group the same timestamps, has each compute its writes, runs the cycle and cache simulation once
 * with constant link throughput or once per link-down window, then has each group store counters.
 * The simulation splits time into cycles of the longest group minimum cycle time, gathers each
 * group's writes per cycle, then derives each cycle's send time. The three cycle fields hold the
 * latest run, or the worst link-down run once all trials finish.
 */
package com.emc.performance.epl.services.rdfacalculator;

import com.emc.performance.epl.model.vmax.components.devicegroups.RdfaGroup;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class RdfaSession {
    private final int sessionNumber;
    private final List<RdfaGroup> rdfaGroups;
    private List<Double> cycleStartTimes;
    private List<Double> cycleTimes;
    private double longestCycleTime;

    public RdfaSession(int sessionNumber) {
        this.sessionNumber = sessionNumber;
        this.rdfaGroups = new ArrayList<>();
        this.reset();
    }

    private void reset() {
        this.cycleStartTimes = new ArrayList<>();
        this.cycleTimes = new ArrayList<>();
        this.longestCycleTime = 0;
    }

    private void calculateMaxCycleTimes() {
        // Returning here keeps the stream max lookups from throwing NoSuchElementException on an
        // empty group list.
        if (getRdfaGroups().size() <= 0) {
            return;
        }

        setGroupsCoefficients();

        // Find the max. cycle time for each cycle
        cycleCalculation();
    }

    private void setLinkThroughput() {
        this.getRdfaGroups().forEach(RdfaGroup::setLinkThroughput);
    }

    private void setGroupsCoefficients() {
        this.getRdfaGroups().forEach(RdfaGroup::setCoefficient);
    }

    private void cycleCalculation() {
        this.cycleStartTimes.clear();
        this.cycleTimes.clear();

        double currentLongestMinCycleTime = getLongestMinCycleTime();
        this.longestCycleTime = Math.max(longestCycleTime, currentLongestMinCycleTime);

        double cycleEndTime = currentLongestMinCycleTime;
        List<RdfaCycleInfo> cyclesInformation = new ArrayList<>();

        // Runs after the callers' constant or link-down throughput setup and before any cycle
        // writes are computed.
        this.setLinkThroughput();

        double latestTimestamp = findLatestTimestamp();

        double cycleStartTime = 0;
        double cycleTime = 0;

        // Cycles of length L (the longest minimum cycle time) are laid end to end while they fit
        // in the data; with L=15 and a last offset of 60 there are four, starting at 0, 15, 30 and
        // 45.
        while (cycleEndTime <= latestTimestamp) {
            // Keep a reference to the adjusted cycle start time
            this.cycleStartTimes.add(cycleStartTime);

            // Find the max writes for any group for this cycle
            for (RdfaGroup rdfaGroup : getRdfaGroups()) {
                double timeForThisGroup = rdfaGroup.calculateCycleWrites(cycleStartTime, cycleEndTime);

                cycleTime = Math.max(cycleTime, timeForThisGroup);
            }

            // Keep information of all the cycles
            cyclesInformation.add(new RdfaCycleInfo(this.rdfaGroups));

            cycleStartTime = cycleEndTime;
            cycleEndTime += currentLongestMinCycleTime;
        }

        // Reset cycle start time for next step
        cycleStartTime = 0;

        // Compute the time needed to send each cycle
        int sendingIndex = 0;
        for (RdfaCycleInfo currentCycleInfo : cyclesInformation) {
            double time_to_sent = 0;

            for (RdfaGroup rdfaGroup : this.getRdfaGroups()) {
                String groupName = rdfaGroup.getName();

                double groupWritesToSend = currentCycleInfo.getCycleWritePerGroup(groupName);

                int index = currentCycleInfo.getGroupIndex(groupName);
                double timeForGroup = rdfaGroup.timeToSentCycle(groupWritesToSend, cycleStartTime, index);
                time_to_sent = Math.max(time_to_sent, timeForGroup);
            }

            // Rounds the send time up to the next multiple of L, adding a whole L even on an exact
            // multiple: with L=15, 20s gives 30 and 30s gives 45.
            int maxExtraCycles = (int) (time_to_sent / currentLongestMinCycleTime) + 1;
            cycleTime = maxExtraCycles * currentLongestMinCycleTime;
            cycleTimes.add(cycleTime);
            this.longestCycleTime = Math.max(longestCycleTime, cycleTime);

            // Adjust the start time to the latest used cycle
            if (cycleStartTime < cycleStartTimes.get(sendingIndex) + currentLongestMinCycleTime) {
                cycleStartTime = cycleStartTimes.get(sendingIndex) + currentLongestMinCycleTime;
            }

            sendingIndex++;
        }
    }

    private void calculateCycleAndCache(int linkDown) {
        if (linkDown == 0) {
            calculateCycleAndCache();
        } else {
            calculateCycleAndCacheWithLinkDown(linkDown);
        }
    }

    /**
     * Tries each outage window of linkDown samples, one start index per trial; with 10 samples and
     * linkDown 3 that is seven trials. reset gives each trial new lists, so the lists held by a
     * saved snapshot are not emptied by the next trial's clear calls.
     */
    private void calculateCycleAndCacheWithLinkDown(int linkDown) {
        int maxNumberOfTimeStamps = findMaxNumberOfTimeStamps();
        RdfaSessionCycleInfo worstData = null;
        for (int i = 0; i < maxNumberOfTimeStamps - linkDown; i++) {
            reset();
            setLinkThroughputWithLinkDownPeriod(linkDown, i);
            calculateMaxCycleTimes();
            calculateCache();
            // The first trial is always kept; later ones replace it when their total cache is not
            // smaller, so ties keep the later window. Group results and session data are saved
            // together so both describe the same trial.
            if ((i == 0) || !(this.getCurrentCache() < this.getWorstCache())) {
                saveResult();
                worstData = saveData();
            }
        }

        // If no group has more samples than linkDown, no trial runs, worstData stays null and
        // loadFromData throws NullPointerException, or AssertionError comes first when assertions
        // are enabled.
        assert worstData != null;
        loadFromData(worstData);
    }

    private void setLinkThroughputWithLinkDownPeriod(int linkDown, int timestampIndex) {
        this.getRdfaGroups().forEach(group -> group.setLinkThroughputWithLinkDownPeriod(linkDown, timestampIndex));
    }

    private double getWorstCache() {
        double worstCache = 0;
        for (RdfaGroup group : this.getRdfaGroups()) {
            worstCache += group.getWorstResult().getCacheSizeRdfaTotal();
        }
        return worstCache;
    }

    private double getCurrentCache() {
        double currentCache = 0;
        for (RdfaGroup group : this.getRdfaGroups()) {
            currentCache += group.getCurrentResult().getCacheSizeRdfaTotal();
        }
        return currentCache;
    }

    private void calculateCycleAndCache() {
        setConstatntLinkThroughput();
        calculateMaxCycleTimes();
        calculateCache();
        saveResult();
    }

    private void setConstatntLinkThroughput() {
        this.getRdfaGroups().forEach(RdfaGroup::setConstatntLinkThroughput);
    }

    private void calculateCache() {
        this.getRdfaGroups().forEach(RdfaGroup::calculateCache);
    }

    private void saveResult() {
        this.getRdfaGroups().forEach(RdfaGroup::saveResult);
    }

    private void loadFromData(RdfaSessionCycleInfo worstData) {
        this.cycleStartTimes = worstData.getCycleStartTimes();
        this.cycleTimes = worstData.getCycleTimes();
        this.longestCycleTime = worstData.getMaxCycleTime();
    }

    private RdfaSessionCycleInfo saveData() {
        return new RdfaSessionCycleInfo(this.cycleStartTimes, this.cycleTimes, this.longestCycleTime);
    }

    public void addGroup(RdfaGroup rdfaGroup) {
        this.getRdfaGroups().add(rdfaGroup);
        // Also gives the group a back reference to this session.
        rdfaGroup.setSession(this);
    }

    public List<RdfaGroup> getRdfaGroups() {
        return this.rdfaGroups;
    }

    public List<Double> getCycleStartTimes() {
        return cycleStartTimes;
    }

    public List<Double> getCycleTimes() {
        return cycleTimes;
    }

    private void calculateWrite() {
        this.getRdfaGroups().forEach(RdfaGroup::CalculateWrite);
    }

    private void initializeTimestamps(List<LocalDateTime> timestamps) {
        this.getRdfaGroups().forEach(group -> group.setTimeStamps(timestamps));
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    private void saveToCounters() {
        this.getRdfaGroups().forEach(RdfaGroup::saveToCounters);
    }

    private double getLongestMinCycleTime() {
        // Each of these stream lookups throws NoSuchElementException when there are no groups.
        return this.getRdfaGroups().stream().mapToDouble(RdfaGroup::getMinCycleTime).max().orElseThrow(NoSuchElementException::new);
    }

    private double findLatestTimestamp() {
        return this.getRdfaGroups().stream().mapToDouble(RdfaGroup::getLastTimestampInSeconds).max().orElseThrow(NoSuchElementException::new);
    }

    private int findMaxNumberOfTimeStamps() {
        return this.getRdfaGroups().stream().mapToInt(g -> g.getRdfaGroupTimeInfo().getNumberOfTimeStamps()).max().orElseThrow(NoSuchElementException::new);
    }

    public void doSrdfaCalculations(List<LocalDateTime> timestamps, int linkDown) {
        // Order matters: groups need timestamps before computing writes, writes before the cycle
        // simulation, and the simulation before counters are saved.
        this.initializeTimestamps(timestamps);
        this.calculateWrite();
        this.calculateCycleAndCache(linkDown);
        this.saveToCounters();
    }

    /**
     * Per-cycle snapshot of each group's cycle write and index, keyed by group name; groups
     * sharing a name keep only the last one's values, and looking up an absent name throws
     * NullPointerException on unboxing.
     */
    private static class RdfaCycleInfo {
        Map<String, Double> cycleWritePerGroup;
        Map<String, Integer> groupIndex;

        RdfaCycleInfo(List<RdfaGroup> rdfaGroups) {
            this.cycleWritePerGroup = new HashMap<>();
            this.groupIndex = new HashMap<>();

            for (RdfaGroup rdfaGroup : rdfaGroups) {
                this.cycleWritePerGroup.put(rdfaGroup.getName(), rdfaGroup.getCycleWrite());
                this.groupIndex.put(rdfaGroup.getName(), rdfaGroup.getIndex());
            }
        }

        double getCycleWritePerGroup(String groupName) {
            return this.cycleWritePerGroup.get(groupName);
        }

        int getGroupIndex(String groupName) {
            return this.groupIndex.get(groupName);
        }
    }

}

/*
 * Runs a trimmed VMAX system model whose only real work is SRDF/A calculation. processWorkload
 * first flips R2 group types to R1 in place for groups that do not ignore R2 writes, then runs the
 * base processing and records one timestamp per workload entry. It then hands the workload
 * timestamps and the link-down count to every RdfaSession. Several base hooks are overridden as
 * empty or null-returning. Metrics are read per group or summed across groups, and cycle start
 * times are rebuilt as dates from session offsets. RdfaGroups and RdfaSessions are dereferenced
 * during processWorkload, so they must be filled before it runs.
 */
package com.emc.performance.epl.model.vmax.components.systems;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.SrdfaMetric;
import com.emc.performance.epl.interfaces.vmax.configuration.ISystemWithSrdfa;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfaGroup;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.vmax3.components.DualMemoryMappingV3;
import com.emc.performance.epl.model.vmax.vmax3.components.systems.ISystemV3;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import com.emc.performance.epl.services.rdfacalculator.RdfaSession;
import com.emc.performance.epl.utilities.common.base.Doubles;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class SimplifiedVmaxSystemForSrdfaCalculator extends SimplifiedVMAXSystem implements ISystemWithSrdfa, ISystemV3 {

    /**
     * Keyed by the RDF group number parsed from group-name strings; a name with no entry yields
     * null and the following method call throws.
     */
    public Map<Integer, RdfaGroup> RdfaGroups;
    public List<RdfaSession> RdfaSessions;
    /**
     * Passed unchanged to every session's calculation; stays 0 unless setLinkDownInTimestamps is
     * called before processWorkload.
     */
    private int linkDownInTimestamps = 0;

    private SetOfChannels feChannels;
    private SetOfChannels rdfChannels;

    @Override
    public SetOfChannels getFeChannels() {
        return this.feChannels;
    }

    @Override
    public SetOfChannels getRdfChannels() {
        return this.rdfChannels;
    }

    @Override
    public void setFeChannels(SetOfChannels feChannels) {
        this.feChannels = feChannels;
    }

    @Override
    public void setRdfChannels(SetOfChannels rdfChannels) {
        this.rdfChannels = rdfChannels;
    }


    public SimplifiedVmaxSystemForSrdfaCalculator(VMAXArrayData arrayData, String serNum) {
        super(arrayData, serNum);
    }
    @Override
    protected IDualMemoryMapping getDualMemoryMapping(int engineCount) {
        return new DualMemoryMappingV3(engineCount);
    }

    @Override
    public void processWorkload(List<ISystemWorkload> userWorkload, ProcessOptions options) {
        // The R2-to-R1 change edits the callers' own workload maps and returns the same list, so
        // the base processing already sees the converted types.
        super.processWorkload(changeR2ToR1ifNeeded(userWorkload), options);
        // Set after the base call, one timestamp per system workload entry.
        NumberOfTimestamps = userWorkload.size();

        doSrdfaCalculations(userWorkload);
    }

    @Override
    public double getFiberPortThroughput() {
        return VMAX3SystemConstants.FabricPortThroughput;
    }

    /**
     * Only values of keys already present are replaced, so iterating keySet while calling put adds
     * or removes no keys.
     */
    private List<ISystemWorkload> changeR2ToR1ifNeeded(List<ISystemWorkload> userWorkload) {
        for (ISystemWorkload systemWorkload : userWorkload) {
            for (IApplicationWorkload iApplicationWorkload : systemWorkload.getApplicationWorkloads()) {
                Map<String, EplRdfType> rdfGroupsType = iApplicationWorkload.getRdfGroupsType();
                for (String rdfGroupName : rdfGroupsType.keySet()) {
                    if (rdfGroupsType.get(rdfGroupName) == EplRdfType.R2) {
                        // A group name that is not an integer throws NumberFormatException; a
                        // number absent from RdfaGroups gives null and throws on
                        // getIgnoreR2Writes.
                        RdfaGroup rdfaGroup = RdfaGroups.get(Integer.parseInt(rdfGroupName));
                        if (!rdfaGroup.getIgnoreR2Writes())
                            rdfGroupsType.put(rdfGroupName, EplRdfType.R1);
                    }
                }
            }
        }
        return userWorkload;
    }

    /**
     * Left empty, so no system preparation happens in this calculator.
     */
    @Override
    protected void prepareTheSystem(List<ISystemWorkload> userWorkload) {

    }

    @Override
    protected HashMap<String, HashMap<String, Double>> getPoolToBEChannelsMapping() {
        return new HashMap<>(); //doesn't do anything in this calculator
    }

    @Override
    public void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> userWorkload) {

    }

    /**
     * Left empty, so no utilization is computed here.
     */
    @Override
    protected void CalculateUtilization(ProcessOptions options) {

    }

    @Override
    public void distributeAndConvertWorkload() {

    }

    /**
     * Every version-specific metric comes back null in this calculator.
     */
    @Override
    protected DoubleSeriesOT getVersionSpecificMetric(ISystemMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function) {
        return null;
    }

    private List<LocalDateTime> extractTimestampsFromUserWorkload(List<ISystemWorkload> userWorkload) {
        return userWorkload.stream().map(ISystemWorkload::getTimeStamp).collect(Collectors.toList());
    }

    @Override
    protected void pushUserWorkloadFEPortsRDFGroups(List<ISystemWorkload> userWorkload) {
        super.pushUserWorkloadFEPortsRDFGroups(userWorkload);
        // Must run after the base push, because each group builds its write load from the counters
        // that push filled in.
        RdfaGroups.values().forEach(RdfaGroup::fillWriteLoadFromCounters);
    }

    @Override
    protected boolean shouldSkipR2Write(IApplicationWorkload applWLs) {
        // A workload with no RDF group list, or with no R2 among its types, is never skipped.
        if (applWLs.getRdfGroups() == null) return false;
        if (!applWLs.getRdfGroupsType().containsValue(EplRdfType.R2))
            return false;

        //from here we know there's an R2 on the RDF group
        String firstGroupName = applWLs.getRdfGroups().get(0);
        // Only the first listed group decides the result; an empty group list throws
        // IndexOutOfBoundsException here.
        int groupInInt = Integer.parseInt(firstGroupName);
        RdfaGroup rdfaGroup = RdfaGroups.get(groupInInt);

        //TODO: can we check all RDFGroups for R2type?
        return rdfaGroup.getIgnoreR2Writes();
    }

    //TODO: how to do init and process these calculations?
    private void doSrdfaCalculations(List<ISystemWorkload> userWorkload) {
        List<LocalDateTime> timestamps = extractTimestampsFromUserWorkload(userWorkload);

        // Every session gets the same timestamp list and link-down count.
        RdfaSessions.forEach(session -> session.doSrdfaCalculations(timestamps, getLinkDownInTimestamps()));
    }

    private int getLinkDownInTimestamps() {
        return linkDownInTimestamps;
    }

    @Override
    public double getMetric(int timeStampIndex, SrdfaMetric metric) {
        // Builds the whole summed series across all groups and then indexes it, so each call
        // repeats the full sum.
        return getMetric(metric)[timeStampIndex];
    }

    @Override
    public double[] getMetric(SrdfaMetric metric) {
        // Sums the metric across all groups, element by element; timestamps are the first
        // group's, since times do not add up. The first series is cloned so
        // that Add never changes a group's own series. With no groups the assert fails when
        // assertions are on; otherwise ToArray throws NullPointerException.
        DoubleSeriesOT totalValue = null;
        for (RdfaGroup rdfaGroup : RdfaGroups.values()) {
            DoubleSeriesOT groupValues = rdfaGroup.getMetric(metric);
            if (totalValue == null)
                totalValue = groupValues.Clone();
            else if (metric != SrdfaMetric.TIMESTAMPS)
                totalValue.Add(groupValues);
        }
        assert totalValue != null;
        return Doubles.toPrimitive(totalValue.ToArray());
    }

    @Override
    public double[] getMetric(String srdfaGroup, SrdfaMetric metric) {
        // Same parsing rules as the workload path: a non-numeric name throws, and an unknown
        // number gives null and throws on getMetric.
        int groupInInt = Integer.parseInt(srdfaGroup);
        RdfaGroup rdfaGroup = RdfaGroups.get(groupInInt);
        DoubleSeriesOT groupValues = rdfaGroup.getMetric(metric);
        return Doubles.toPrimitive(groupValues.ToArray());
    }

    public void setLinkDownInTimestamps(int linkDownInTimestamps) {
        this.linkDownInTimestamps = linkDownInTimestamps;
    }

    public List<Date> getTimeStamps(String rdfaGroup) {
        // The TIMESTAMPS metric holds epoch seconds stored as doubles.
        double[] epochTimes = getMetric(rdfaGroup, SrdfaMetric.TIMESTAMPS);
        return epochToDates(epochTimes);
    }

    private List<Date> epochToDates(double[] epochTimes) {
        List<Date> result = new ArrayList<>();
        for (double time : epochTimes) {
            // The fraction is dropped before scaling to milliseconds: 90.9 becomes 90 seconds,
            // then 90000 ms.
            long epochTime = ((long)time) * 1000L;
            result.add(new Date(epochTime));
        }
        return result;
    }

    public List<Date> getCycleStartTimes(int session) {
        List<Date> dates = new ArrayList<>();

        // A session number with no match throws IllegalAccessError rather than returning an empty
        // list.
        RdfaSession rdfaSession = RdfaSessions.stream().filter(s -> s.getSessionNumber() == session).findFirst().orElseThrow(IllegalAccessError::new);
        List<Double> startTimesOffset = rdfaSession.getCycleStartTimes();
        List<RdfaGroup> rdfaGroups = rdfaSession.getRdfaGroups();
        // Offsets are measured from the first timestamp of the session's first group; an empty
        // group list or empty timestamp list throws IndexOutOfBoundsException.
        List<Date> groupTimestamps = getTimeStamps(rdfaGroups.get(0).getName());

        // Builds actual dates from offset and timestamps from counters.
        Date firstTimestamp = groupTimestamps.get(0);
        for (Double timeOffset : startTimesOffset) {
            // intValue truncates each offset, so 30.7 adds 30 seconds.
            Date currentDate = addSecondsToDate(timeOffset.intValue(), firstTimestamp);
            dates.add(currentDate);
        }
        return dates;
    }

    private static Date addSecondsToDate(int seconds, Date beforeTime) {
        final long ONE_SECOND = 1000;

        long curTimeInMs = beforeTime.getTime();
        // ONE_SECOND is a long, so the product is computed in long and large second counts do not
        // overflow int.
        return new Date(curTimeInMs + (seconds * ONE_SECOND));
    }
}

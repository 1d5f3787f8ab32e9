/*
 * Wraps an RDFA group's configuration data and answers every query by delegating straight to it,
 * so each value reflects that object as it is when asked.
 */
package com.emc.performance.epl.services.rdfacalculator;

import com.emc.performance.epl.interfaces.vmax.configuration.RdfaGroupData;

public class RdfaGroupInfo {
    /**
     * Sole source of every returned value; assigned once in the constructor.
     */
    private final RdfaGroupData rdfaGroup;
    private RdfaWriteLoadAdjustmentFactor writeLoadAdjustmentFactor;

    public RdfaGroupInfo(RdfaGroupData rdfaGroup) {
        this.rdfaGroup = rdfaGroup;
    }

    /**
     * Boxed Boolean and Integer results are passed through unchanged, so unboxing one at a call
     * site throws if the data returned null.
     */
    public Boolean isPessemistic() {
        return this.rdfaGroup.isPessimistic();
    }

    public Integer getSession() {
        return rdfaGroup.getSessionNumber();
    }

    public Integer getTransmitIdleTimeInSeconds() {
        return rdfaGroup.getTransmitIdleTimeInSeconds();
    }

    public Integer getSecondsAtPeak() {
        return rdfaGroup.getSecondsAtPeak();
    }

    public Boolean getIgnoreR2Writes() {
        return rdfaGroup.getIgnoreR2Writes();
    }

    public double getMinCycleTime() {
        return this.rdfaGroup.getMinCycleTime();
    }

    public RdfaWriteLoadAdjustmentFactor getWriteLoadAdjustmentFactor() {
        return this.rdfaGroup.getWriteLoadAdjustmentFactor();
    }

    public double getUserLinkThroughputInMBsPerSec() {
        return this.rdfaGroup.getUserLinkThroughputInMBsPerSec();
    }

}

/*
 * Settings for an asynchronous RDF group: both constructors force the mode to ASYNCHRONOUS and the
 * write load adjustment factor to None, while the type keeps the R1 default. The remaining values
 * are mutable inputs, including session number, idle and peak seconds, minimum cycle time,
 * link-down time stamps and user link throughput. Equality and hashing come from RdfGroupData, so
 * none of these settings affects equals or hashCode.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.services.rdfacalculator.RdfaWriteLoadAdjustmentFactor;

public class RdfaGroupData extends RdfGroupData {

    public RdfaGroupData(String name) {
        super(name);
        // Runs after the field initializers, so it replaces the SYNCHRONOUS default set by
        // RdfGroupData.
        setRdfMode (EplRdfMode.ASYNCHRONOUS);
        setWriteLoadAdjustmentFactor(RdfaWriteLoadAdjustmentFactor.None);
    }

    /**
     * The session number is the only extra value a constructor sets; without this constructor it
     * stays -1.
     */
    public RdfaGroupData(String name, Integer sessionNumber) {
        this(name);
        this.sessionNumber = sessionNumber;
    }

    /**
     * Boxed Boolean, so setPessimistic(null) is accepted and isPessimistic then returns null.
     */
    private Boolean pessimistic = false;

    public Boolean isPessimistic() {
        return pessimistic;
    }

    public void setPessimistic(Boolean value) {
        pessimistic = value;
    }

    /**
     * -1 is the value when no session number was given; there is no setter, so only the
     * constructor can change it.
     */
    private Integer sessionNumber=-1;
    private Integer transmitIdleTimeInSeconds=0; 

    public Integer getTransmitIdleTimeInSeconds() {
        return transmitIdleTimeInSeconds;
    }

    public void setTransmitIdleTimeInSeconds(Integer transmitIdleTimeInSeconds) {
        this.transmitIdleTimeInSeconds = transmitIdleTimeInSeconds;
    }

    public Integer getSessionNumber() {
        return sessionNumber;
    }

    private Integer secondsAtPeak=0;

    public Integer getSecondsAtPeak() {
        return secondsAtPeak;
    }

    public void setSecondsAtPeak(Integer secondsAtPeak) {
        this.secondsAtPeak = secondsAtPeak;
    }

    /**
     * Unlike the other boxed fields, this one has no initializer, so it reads null until it is
     * set.
     */
    private Boolean ignoreR2Writes;
    public Boolean getIgnoreR2Writes() {
        return ignoreR2Writes;
    }

    public void setIgnoreR2Writes(Boolean ignoreR2Writes) {
        this.ignoreR2Writes = ignoreR2Writes;
    }

	/**
	 * Defaults to 0.0 until setMinCycleTime is called.
	 */
	private double minCycleTime;
	public double getMinCycleTime()
	{
		return minCycleTime;
	}
	public void setMinCycleTime(double value)
	{
		minCycleTime=value;
	}
	
	/**
	 * Defaults to 0, meaning no time stamps with the link down.
	 */
	private int linkDowninTimeStamps;
	/**
	 * @return Number of time stamps when replication is down
	 */
	public int getLinkDowninTimeStamps() {
		return linkDowninTimeStamps;
	}
	public void setLinkDowninTimeStamps(int linkDowninTimeStamps) {
		this.linkDowninTimeStamps = linkDowninTimeStamps;
	}

    /**
     * Both constructors set this to None; the setter accepts any value, null included.
     */
    private RdfaWriteLoadAdjustmentFactor writeLoadAdjustmentFactor;

    public RdfaWriteLoadAdjustmentFactor getWriteLoadAdjustmentFactor() {
        return writeLoadAdjustmentFactor;
    }

    public void setWriteLoadAdjustmentFactor(RdfaWriteLoadAdjustmentFactor writeLoadAdjustmentFactor) {
        this.writeLoadAdjustmentFactor = writeLoadAdjustmentFactor;
    }

	/**
	 * Defaults to 0.0 until it is set.
	 */
	private double userLinkThroughputInMBsPerSec;
	public double getUserLinkThroughputInMBsPerSec() {	return userLinkThroughputInMBsPerSec;	}
	public void setUserLinkThroughputInMBsPerSec(double userLinkThroughputInMBsPerSec) {
		this.userLinkThroughputInMBsPerSec = userLinkThroughputInMBsPerSec;
	}

}

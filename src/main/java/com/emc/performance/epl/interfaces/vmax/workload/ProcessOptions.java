/*
 * A mutable bag of switches read by processing code: six element selectors, a deprecated append
 * flag, core allocation and max GF switches, a disk queue depth, utilization thresholds, and an
 * Epl 9.0 simulation mode with two sub-flags. The constructor clears the selectors, turns core
 * allocation from the workload on and turns response time estimation off. Turning on response time
 * estimation also turns on calculateMaxGF, so call order matters: a later setCalculateMaxGF(false)
 * leaves estimation on while max GF is off.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;

public class ProcessOptions {
	//Data elements to be processed
	private boolean directors;
	private boolean ports;
	private boolean disks;
	private boolean cores;
	private boolean boards;
	private boolean fabric;

	//Append is obsolete
	private boolean isAppend;

	//Set to true to use the core allocation from the workload
	private boolean useCoreAllocationFromWorkload;

	//Set to true to calculate the maximum GF
	private boolean calculateMaxGF;

	/**
	 * Null until setUtilizationThreshold is called; the constructor does not set it.
	 */
	private IUtilizationThresholds utilizationThreshold;

	private boolean simulateEpl_9_0_Numbers;
	private boolean boostPM;
	private boolean decreaseVM;

	/**
	 * The -1 default stays until setDiskQueueDepth is called, and that setter accepts any int
	 * without a range check.
	 */
	public final static int DEFAULT_DISK_QUEUE_LENGTH = -1;
	private int diskQueueDepth = ProcessOptions.DEFAULT_DISK_QUEUE_LENGTH;

	private boolean estimateResponseTime;

	/*
	 * Initialize the process with default options
	 */
	public ProcessOptions() {
		// setAll also clears the deprecated append flag, so a new object starts with every
		// selector and append off.
		this.setAll(false);

		// This is the only flag the constructor turns on; the other booleans keep Java's false
		// default.
		this.useCoreAllocationFromWorkload = true;
		this.estimateResponseTime = false;
	}

	public final void setDirectors(boolean value) {
		this.directors = value;
	}

	public final void setPorts(boolean value) {
		this.ports = value;
	}

	public final void setDisks(boolean value) {
		this.disks = value;
	}

	public final void setCores(boolean value) {
		this.cores = value;
	}

	public final void setBoards(boolean value) {
		this.boards = value;
	}

	public final void setFabric(boolean value) {
		this.fabric = value;
	}

	@Deprecated
	public final void setAppend(boolean value) {
		this.isAppend = value;
	}

	public final void setUseCoreAllocationFromWorkload(boolean value) {
		this.useCoreAllocationFromWorkload = value;
	}

	public final void setDiskQueueDepth(int value) {
		this.diskQueueDepth = value;
	}

	public final void setCalculateMaxGF(boolean value) {
		this.calculateMaxGF = value;
	}

	/**
	 * Sets only the six element selectors and the append flag; the core allocation, max GF,
	 * response time and simulation flags are left as they are.
	 */
	public final void setAll(boolean value) {
		this.directors = value;
		this.ports = value;
		this.disks = value;
		this.cores = value;
		this.boards = value;
		this.fabric = value;
		this.isAppend = value;
	}

	public final boolean getDirectors() {
		return directors;
	}

	public final boolean getPorts() {
		return ports;
	}

	public final boolean getDisks() {
		return disks;
	}

	public final boolean getCores() {
		return cores;
	}

	public final boolean getBoards() {
		return boards;
	}

	public final boolean getFabric() {
		return fabric;
	}

	@Deprecated
	public final boolean getAppend() {
		return isAppend;
	}

	public final boolean getUseCoreAllocationFromWorkload() {
		return this.useCoreAllocationFromWorkload;
	}

	public final int getDiskQueueDepth() {
		return this.diskQueueDepth;
	}

	public final boolean getCalculateMaxGF() {
		return this.calculateMaxGF;
	}

	public IUtilizationThresholds getUtilizationThreshold() {
		return this.utilizationThreshold;
	}

	public void setUtilizationThreshold(IUtilizationThresholds utilizationThresholds) {
		this.utilizationThreshold = utilizationThresholds;
	}

	public boolean isSimulateEpl_9_0_Numbers(){
		return this.simulateEpl_9_0_Numbers;
	}
	/**
	 * Changing only this flag leaves boostPM and decreaseVM at their earlier values, even when it
	 * is turned off.
	 */
	public void setSimulateEpl_9_0_Numbers(boolean value){
		this.simulateEpl_9_0_Numbers = value;
	}
	/**
	 * Always turns simulation on, and sets both sub-flags in the same call.
	 */
	public void simulateEpl_9_0_Numbers(boolean boostPM,boolean decreaseVM){
		this.simulateEpl_9_0_Numbers = true;
		this.boostPM = boostPM;
		this.decreaseVM = decreaseVM;
	}
	public boolean isBoostPM() {
		return boostPM;
	}
	public boolean isDecreaseVM() {
		return decreaseVM;
	}

	public void setEstimateResponseTime(boolean value)
	 {
		this.estimateResponseTime = value;
		// Only true touches calculateMaxGF; passing false leaves max GF as it was.
		if(value){
			this.setCalculateMaxGF(true);
		}
	 }

	public boolean isEstimateResponseTime() {
		return this.estimateResponseTime;
	}
}

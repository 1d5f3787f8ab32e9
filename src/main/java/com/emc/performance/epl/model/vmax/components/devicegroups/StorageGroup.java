/*
 * Represents a storage group of thin devices whose workload is one default ThinDeviceWorkloadV3,
 * built by summing the default workloads of its member thin devices. initializeAllWorkloads drops
 * whatever the base class set up and puts in a single empty default workload.
 * ConsolidateDevicesWorkload then adds each member's workload to it. The per-pool split of dedup
 * tracks is computed on first request and cached until reset() clears it.
 */
package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.Srp;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.base.AbstractDevice;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.SLOType;
import com.emc.performance.epl.model.vmax.definitions.SLOWorkloadType;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class StorageGroup extends GroupOfThinDevices<VMAXComponent, SingleRole> {

	public StorageGroup(String name, int ID, ArrayData arrayData) {
		super(name, VMAXComponent.StorageGroup, ID, arrayData);
	}

	public SLOType SloType = SLOType.values()[0];
	public SLOWorkloadType SloWorkloadType = SLOWorkloadType.values()[0];
	public boolean SloReplication;
	public Srp srp;

	//////////// Workloads ///////////

	/**
	 * Replaces the workloads with a single default thin device workload
	 */
	@Override
	protected void initializeAllWorkloads(int numberOfTimestamps) {
		// The base initialization runs first, and then its workloads are cleared, so only the
		// SingleRole.Default entry remains.
		super.initializeAllWorkloads(numberOfTimestamps);
		ThinDeviceWorkloadV3 workload = new ThinDeviceWorkloadV3(numberOfTimestamps);
		getWorkloads().clear();
		getWorkloads().put(SingleRole.Default, workload);
	}

	/**
	 * Aggregates all thin devices' workloads into the storage group workload
	 */
	public final void ConsolidateDevicesWorkload() {
		for (AbstractDevice<VMAXComponent> dev : this) {
			ThinDevice tdev = dev instanceof ThinDevice ? (ThinDevice) dev : null;
			if (tdev == null)
				continue;
			ThinDeviceWorkloadV3 tdevWL = (ThinDeviceWorkloadV3) tdev.<SingleRole>getDefaultWorkload();
			if (tdevWL == null) 
				continue;

			// A missing workload map is created from the first contributing device, so the group
			// series take that device's number of timestamps.
			if (getWorkloads() == null) {
				setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), tdevWL.getNumberOfTimestamps());
			}

			ThinDeviceWorkloadV3 storageGroupWorkload = getStorageGroupWorkload();
			// Adds each device in turn, skipping members that are not ThinDevice instances or that
			// have no default workload.
			storageGroupWorkload.AddWithWeights(tdevWL);
		}
	}

	/**
	 * Returns null unless the Default entry is a ThinDeviceWorkloadV3.
	 */
	private ThinDeviceWorkloadV3 getStorageGroupWorkload() {
		return getWorkloads().get(SingleRole.Default) instanceof ThinDeviceWorkloadV3 ? (ThinDeviceWorkloadV3) getWorkloads().get(SingleRole.Default) : null;
	}

	/**
	 * Cache for getDedupTrackDataPoolDistribution; null means not yet computed.
	 */
	private HashMap<String, DoubleSeriesOT> dedupTrackDataPoolDistribution;

	/**
	 * compressedPools only matters on the first call after construction or reset(); later calls
	 * return the cached map whatever set is passed.
	 */
	public HashMap<String, DoubleSeriesOT> getDedupTrackDataPoolDistribution(HashSet<String> compressedPools) {
		if (dedupTrackDataPoolDistribution == null) {
			dedupTrackDataPoolDistribution = new HashMap<>();
			dedupTrackDataPoolDistribution = calculateDedupTrackDistribution(compressedPools);
		}
		return dedupTrackDataPoolDistribution;
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the cache makes the next getDedupTrackDataPoolDistribution call recompute from
		// the current device workloads.
		dedupTrackDataPoolDistribution = null;
	}

	/**
	 * Spreads each thin device's deduped-not-written track series over pools by its ratios and
	 * sums the results per pool. Example: a device with 100 tracks and ratios A=0.25 and B=0.75
	 * gives A=25 and B=75; a second device with 40 tracks and A=1.0 brings A to 65.
	 */
	private HashMap<String, DoubleSeriesOT> calculateDedupTrackDistribution(HashSet<String> compressedPools) {
		HashMap<String, DoubleSeriesOT> dedupTracksPerPool = new HashMap<>();
		for (AbstractDevice<VMAXComponent> dev : this) {
			ThinDevice tdev = dev instanceof ThinDevice ? (ThinDevice) dev : null;
			if (tdev == null) 
				continue;
			ThinDeviceWorkloadV3 tdevWL = (ThinDeviceWorkloadV3) tdev.<SingleRole>getDefaultWorkload();
			if (tdevWL == null) 
				continue;

			// Cloned so the device's own counter is not scaled.
			DoubleSeriesOT totalDedupTracks = tdevWL.get(CounterNames.Vmax.Volume.FrontEndVolume.TRACKS_DEDUPED_AND_NOT_WRITTEN, DoubleSeriesOT.class).Clone();
			HashMap<String, DoubleSeriesOT> ratio = tdev.getCompressedDataPoolRatios(compressedPools);
			for (String poolName : ratio.keySet()) {
				// Cloned again for each pool so every pool's product starts from the unscaled
				// total.
				DoubleSeriesOT tdevDedupTrackPerPool = totalDedupTracks.Clone();
				tdevDedupTrackPerPool.Multiply(ratio.get(poolName));

				DoubleSeriesOT poolDedupTrack = dedupTracksPerPool.get(poolName);
				if (poolDedupTrack == null) {
					// The first series for a pool is stored as is; later devices are added into it
					// in place.
					dedupTracksPerPool.put(poolName, tdevDedupTrackPerPool);
				} else {
					poolDedupTrack.Add(tdevDedupTrackPerPool);
				}
			}
		}
		return dedupTracksPerPool;
	}

}

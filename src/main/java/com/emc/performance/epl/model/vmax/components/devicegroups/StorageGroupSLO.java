/*
 * Holds one storage group's SLO settings twice: the values it was created with and the editable
 * values. The constructor stores the originals and sets the editable copies through the setters.
 * getSloChanged compares the two, and Reset copies the originals back. Each change raises named
 * property notifications through NotifyPropertyChanged.
 */
package com.emc.performance.epl.model.vmax.components.devicegroups;

import com.emc.performance.epl.model.vmax.definitions.SLOWorkloadType;

public class StorageGroupSLO {

	public StorageGroupSLO(String storageGroup, String slo, SLOWorkloadType workloadType, boolean meetSlo, boolean replication) {
		StorageGroup = storageGroup;
		SLO = slo;
		workloadTypeOrig = workloadType;
		WorkloadType = workloadType;
		setNewSLO(slo);
		MeetSLO = meetSlo;
		hasReplicationOrig = replication;
		setHasReplication(replication);
	}

	/**
	 * Returns the first SLOWorkloadType, in declaration order, whose name appears in src ignoring
	 * case, and Mixed when none matches. A null src throws NullPointerException.
	 */
	public static SLOWorkloadType GuessSloWorkloadType(String src) {
		for (SLOWorkloadType e : SLOWorkloadType.values())
			if (src.toLowerCase().contains(e.toString().toLowerCase()))
				return e;
		return SLOWorkloadType.Mixed;
	}

	private SLOWorkloadType workloadTypeOrig = SLOWorkloadType.values()[0];
	private boolean hasReplicationOrig;

	public String StorageGroup;
	public String SLO;

	private String newSlo = "";

	public final String getNewSLO() {
		return newSlo;
	}

	public final void setNewSLO(String value) {
		// Notifies only when the value actually differs from the current one.
		if (!newSlo.equals(value)) {
			newSlo = value;

			NotifyPropertyChanged("NewSLO");
			NotifyPropertyChanged("SloChanged");
		}
	}

	public SLOWorkloadType WorkloadType = SLOWorkloadType.values()[0];
	public boolean MeetSLO;

	public final String getWorkLoadTypeString() {
		return WorkloadType.toString();
	}

	/**
	 * valueOf needs the exact constant name. An unknown name throws IllegalArgumentException,
	 * which is caught, so WorkloadType stays the same and no notification is raised.
	 */
	public final void setWorkLoadTypeString(String value) {
		SLOWorkloadType temp = WorkloadType;
		try {
			temp = SLOWorkloadType.valueOf(value);
			WorkloadType = temp;
			NotifyPropertyChanged("WorkloadType");
			NotifyPropertyChanged("WorkloadTypeString");
			NotifyPropertyChanged("SloChanged");
		} catch (RuntimeException e) {
		}
	}

	private boolean hasReplication = false;

	public final boolean getHasReplication() {
		return hasReplication;
	}

	public final void setHasReplication(boolean value) {
		if (value != hasReplication) {
			hasReplication = value;
			NotifyPropertyChanged("HasReplication");
			NotifyPropertyChanged("SloChanged");
		}
	}

	public final boolean getSloChanged() {
		// True when any of the SLO name, the replication flag or the workload type differs from
		// its original.
		return !getNewSLO().equals(SLO) || hasReplicationOrig != getHasReplication() || workloadTypeOrig != WorkloadType;
	}

	public final void Reset() {
		// WorkloadType is assigned directly and bypasses any setter, so every notification is
		// raised explicitly below, even those the setters may already have sent.
		setNewSLO(SLO);
		WorkloadType = workloadTypeOrig;
		setHasReplication(hasReplicationOrig);
		NotifyPropertyChanged("NewSLO");
		NotifyPropertyChanged("HasReplication");
		NotifyPropertyChanged("WorkloadType");
		NotifyPropertyChanged("WorkloadTypeString");
		NotifyPropertyChanged("SloChanged");
	}

	private void NotifyPropertyChanged(String propertyName) {
	}
}

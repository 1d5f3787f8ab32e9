/*
 * Holds a disk group's name, disk model, disk count and spare count; all four are set once by the
 * constructor through private setters and can only be read afterwards.
 */
package com.emc.performance.epl.model.vmax.components.disks;

public class DiskGroup {
	/**
	 * Stores the values as given, with no check on empty names or negative counts.
	 */
	public DiskGroup(final String name, final String diskModel, final int diskCount, final int spareCount) {
		this.setName(name);
		this.setDiskModel(diskModel);
		this.setDiskCount(diskCount);
		this.setSpareCount(spareCount);
	}

	private String Name;

	public final String getName() {
		return this.Name;
	}

	private void setName(final String value) {
		this.Name = value;
	}

	private String DiskModel;

	public final String getDiskModel() {
		return this.DiskModel;
	}

	private void setDiskModel(final String value) {
		this.DiskModel = value;
	}

	private int DiskCount;

	public final int getDiskCount() {
		return this.DiskCount;
	}

	private void setDiskCount(final int value) {
		this.DiskCount = value;
	}

	private int SpareCount;

	public final int getSpareCount() {
		return this.SpareCount;
	}

	private void setSpareCount(final int value) {
		this.SpareCount = value;
	}

}

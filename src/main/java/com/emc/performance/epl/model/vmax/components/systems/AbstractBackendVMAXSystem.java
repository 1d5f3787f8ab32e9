/*
 * An abstract storage-system component that holds two disk sets and a name-keyed map of data
 * pools, all public and set from outside. getChildren exposes whichever of them are non-null as
 * the child components of the system. getArrayData narrows the inherited array data to the VMAX
 * kind, and hasSmartRaid relies on that narrowing to read the model.
 */
package com.emc.performance.epl.model.vmax.components.systems;

import com.emc.performance.epl.model.vmax.components.base.BasicVMAXSystem;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.disks.SetOfDisks;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Represents the VMAX system itself(Backend array). This class contains an
 * out-of-the-box implementation.
 */
public abstract class AbstractBackendVMAXSystem extends BasicVMAXSystem<VMAXComponent> {

	/** The disks */
	public SetOfDisks SetOfDisks;

	public SetOfDisks SetOfEDisks;

	/**
	 * getChildren adds every value of this map; HashMap gives no fixed iteration order, so pool
	 * order among children may vary.
	 */
	public HashMap<String, DataPool> DataPools;

	public AbstractBackendVMAXSystem(ArrayData arrayData, String SerialNum) {
		super(VMAXComponent.StorageSystem, arrayData, SerialNum);

	}

	/**
	 * @return the array data, or null if it isn't VMAX array data
	 */
	public final VMAXArrayData getArrayData() {
		// instanceof is false for null, so a null MyArrayData also yields null here.
		if (this.MyArrayData instanceof VMAXArrayData) {
			return (VMAXArrayData) this.MyArrayData;
		} else {
			return null;
		}
	}

	@Override
	protected void distributeInternalWorkload() {

	}

	/**
	 * @return the disk sets and data pools of this system
	 */
	@Override
	public Iterable<Component<VMAXComponent>> getChildren() {
		// A new list is built on each call, so callers may change it without touching these
		// fields; the order is disks, then the second disk set, then pools.
		ArrayList<Component<VMAXComponent>> list = new ArrayList<>();
		if (this.SetOfDisks != null)
			list.add(this.SetOfDisks);
		if(this.SetOfEDisks != null)
			list.add(this.SetOfEDisks);
		if (this.DataPools != null)
			list.addAll(DataPools.values());

		return list;
	}

	public boolean hasSmartRaid() {
		// If the array data is not VMAX data, requireNonNull throws a NullPointerException here
		// instead of failing on the Model access.
		VMAXModel model = Objects.requireNonNull(this.getArrayData()).Model;
		return VMAXModel.isPowerMax(model);
	}

}

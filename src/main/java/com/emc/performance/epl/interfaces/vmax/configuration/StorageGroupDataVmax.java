/*
 * Storage group that also carries an SLO type, which defaults to OPTIMIZED when only a name is
 * given.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplSloType;

public class StorageGroupDataVmax extends StorageGroupData{
	
	private EplSloType _slo_name;

	public StorageGroupDataVmax(String name)
	{
		this(name,EplSloType.OPTIMIZED);
	}

	public StorageGroupDataVmax(String name,EplSloType sloName){
		super(name);
		_slo_name = sloName;
	}
	
	public final EplSloType getSloName(){
		return _slo_name;
	}

	/**
	 * The SLO can change after construction and is not part of equality, because equals is
	 * inherited unchanged.
	 */
	public final void setSloName(EplSloType sloname){
		_slo_name = sloname;
	}
}

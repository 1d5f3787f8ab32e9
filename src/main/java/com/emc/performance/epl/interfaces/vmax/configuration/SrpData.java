/*
 * Wraps an SRP name in GeneralData and adds a shared default SRP name.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

public class SrpData extends GeneralData{

	public SrpData(String name){
		super(name);
	}
	
	/**
	 * Public and not final, so any code can reassign it.
	 */
	public static String defaultSrp = "Default SRP";
	
	@Override
	public String toString() {
		return "SrpData(_name=" + _name + ")";
	}
}

/*
 * Storage group identified only by its name, with equality and hashing inherited from GeneralData.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

public class StorageGroupData extends GeneralData{
	
	public StorageGroupData(String name) {
		super(name);
	}
}

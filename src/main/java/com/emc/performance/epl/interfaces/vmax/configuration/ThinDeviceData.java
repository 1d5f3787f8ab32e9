/*
 * Thin device record with a size in cylinders, a mainframe flag, an HBE flag and a per-group map
 * of RDF membership. addRdfGroupInfo fills the map, keyed by group name, and marks the device as
 * RDF. The group list and the per-group mode and type lookups read that map, returning null or NA
 * when nothing matches.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfMode;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThinDeviceData extends GeneralData {

	private final int _size_in_cyl;
	private final boolean isMainFrame;
	private final Map<String, RdfDeviceData> rdfInfo;
	private boolean _isRDF=false;
	private boolean _isHbeEnabled = false;
	
	
	public ThinDeviceData(String name,int sizeInCylinders, boolean isMainframe)
	{
		super(name);
		_size_in_cyl=sizeInCylinders;
		isMainFrame = isMainframe;
		rdfInfo = new HashMap<String, RdfDeviceData>();
	}	
	
	final public void addRdfGroupInfo(String group, EplRdfMode rdfMode, EplRdfType rdfType){

		// A repeat call for a group already present is ignored, so the first mode and type
		// recorded for that group are kept.
		if (rdfInfo.containsKey(group)) return;

		RdfDeviceData groupInfo = new RdfDeviceData(group, rdfType, rdfMode);
		rdfInfo.put(group, groupInfo);
		// Nothing in the class clears this flag again.
		_isRDF = true;
	}
	
	public List<String> getRdfGroups(){
		// Returns null rather than an empty list when no group has been added.
		if (!getIsRdf() || rdfInfo == null) return null;
		ArrayList<String> rdfGroups = new ArrayList<>( rdfInfo.keySet() );
		// Natural String order compares text, not numbers, so group "10" sorts before group "9".
		rdfGroups.sort(Comparator.<String>naturalOrder());
		return rdfGroups;
	}
	
	public final int getSizeInCylinders(){
		return _size_in_cyl;
	}

	public final boolean getIsMainframe(){
		return isMainFrame;
	}

	/**
	 * An unknown group returns NA instead of throwing; HashMap also accepts a null key here and
	 * returns NA for it unless a null group was added.
	 */
	public final EplRdfMode getRdfMode(String group){
		if(rdfInfo == null) return EplRdfMode.NA;
		RdfDeviceData groupInfo = rdfInfo.get(group);
		if(groupInfo == null) return EplRdfMode.NA;
		return groupInfo.getRdfMode();
	}

	/**
	 * Same lookup as getRdfMode, falling back to EplRdfType.NA.
	 */
	public final EplRdfType getRdfType(String group){
		if(rdfInfo == null) return EplRdfType.NA;
		RdfDeviceData groupInfo = rdfInfo.get(group);
		if(groupInfo == null) return EplRdfType.NA;
		return groupInfo.getRdfType();
	}

	public final boolean getIsRdf(){
		return _isRDF;
	}
	
	public boolean getHbeEnabled(){
		return _isHbeEnabled;
	}
	
	/**
	 * Independent of the RDF map; only this setter changes the flag from its default of false.
	 */
	public void setHbeEnabled(boolean hbeEnabled){
		_isHbeEnabled = hbeEnabled;
	}
}

/*
 * Read-only view of a configuration that adds disk, RDF, SRP and data pool lists and per-board
 * lookups to IConfiguration.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;

import java.util.List;
import java.util.Map;

public interface ISimplifiedConfiguration  extends IConfiguration{
	
	List<DiskGroupData> getDiskGroups();
	
	List<String> getBoardNames();
	
	int getCacheSizeInGigabyte();
	
	EplCodeVersion getCodeVersion();
	
	List<RdfGroupData> getRdfGroups();

	Map<String, List<IRdfGroupChannelData>> getRdfGroupBoardMapping();

	List<SrpData> getSrps();
	
	List<DataPoolDataVmax> getDataPools();
			
	/**
	 * Takes a board name, such as one from getBoardNames, and returns an Integer for each of that
	 * board's channels.
	 */
	Map<IChannelData, Integer> getBoardChannels(String boardName);	
	
}

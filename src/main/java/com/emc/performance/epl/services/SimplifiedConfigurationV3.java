/*
 * Holds a VMAX3 model configuration: workload profile, GOS applications, cores mapping, disk
 * groups, per-board channels, RDF groups and their per-board channel mapping, cache, code version,
 * pools, SRPs and an encryption flag. Most members are plain setters and getters, but channels and
 * RDF mappings are reshaped on the way in and out. setBoardChannels splits a flat channel-to-count
 * map by board name into boardChannels, and getBoardChannels copies one board's entries into a map
 * typed by IChannelData. setRdfGroupBoardMapping casts elements to RdfGroupChannelDataV3, and
 * getRdfGroupBoardMapping copies them back into interface-typed lists.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.IRdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplGosApplication;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.EmulationDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.RdfGroupChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplWorkloadProfile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SimplifiedConfigurationV3 implements ISimplifiedConfigurationV3, ISimplifiedConfigImplementation {
    /*
     * Model-specific configurable parameters
     */

    private EplWorkloadProfile workloadProfile;

    private List<EplGosApplication> gosApplications;

    private int dataMoverCount;

    private Map<String, Map<EplEmulationTypeV3, Integer>> coresMapping;

    /*
     * Full backend configuration
     */

    private List<DiskGroupData> diskGroups;

    private List<String> boardNames;

    /**
     * Channel counts grouped by board name; filled only by setBoardChannels, which adds to it.
     */
    private Map<String, HashMap<ChannelDataV3, Integer>> boardChannels;

    private int cacheSizeInGigabyte;

    private EplCodeVersion codeVersion;

    private List<DataPoolDataVmax> dataPools;

    private int engineCount;

    private EplArrayModelV3 arrayModel;

    private List<RdfGroupData> rdfGroups;

    private List<SrpData> srps;
    
    /**
     * Gson reads and writes this field under the name dareEnabled, matching isDareEnabled and
     * setDareEnabled.
     */
    @SerializedName("dareEnabled")
    private boolean hasEncryption = false;

    /*
     * Set of rdf groups per board
     */

    private Map<String, List<RdfGroupChannelDataV3>> rdfGroupBoardMapping;

    private Map<String, Map<String, Integer>> diskDistributionPerBoard;

    /**
     * boardChannels must exist before setBoardChannels runs, because that setter adds into it
     * rather than replacing it.
     */
    public SimplifiedConfigurationV3() {
        boardChannels = new HashMap<>();
    }

    @Override
    public List<SrpData> getSrps() {
        return srps;
    }

    @Override
    public List<DataPoolDataVmax> getDataPools() {
        return dataPools;
    }

    public EplWorkloadProfile getWorkloadProfile() {
        return workloadProfile;
    }

    public List<EplGosApplication> getGosApplications() {
        return gosApplications;
    }

    public int getDataMoverCount() {
        return dataMoverCount;
    }

    @Override
    public Map<String, Map<EplEmulationTypeV3, Integer>> getCoresMapping() {
        return coresMapping;
    }

    @Override
    public Map<String, Map<String, Integer>> getDiskDistributionPerBoard() {
        return diskDistributionPerBoard;
    }

    @Override
    public List<DiskGroupData> getDiskGroups() {
        return diskGroups;
    }

    @Override
    public List<String> getBoardNames() {
        return boardNames;
    }

    @Override
    public Map<IChannelData, Integer> getBoardChannels(String boardName) {
        // A copy is needed to type the result by IChannelData, since a HashMap keyed by
        // ChannelDataV3 cannot be assigned to that type. Edits to the copy leave boardChannels
        // unchanged.
        Map<IChannelData, Integer> map = new HashMap<>();
        // The board must have received channels through setBoardChannels. Otherwise get yields
        // null and this loop throws NullPointerException.
        for (Map.Entry<ChannelDataV3, Integer> e: boardChannels.get(boardName).entrySet()
             ) {
            map.put(e.getKey(),e.getValue());
        }

        return map;
    }

    @Override
    public int getCacheSizeInGigabyte() {
        return cacheSizeInGigabyte;
    }

    @Override
    public EplCodeVersion getCodeVersion() {
        return codeVersion;
    }

    @Override
    public EplArrayModelV3 getArrayModel() {
        return arrayModel;
    }

    @Override
    public Map<String, List<EmulationDataV3>> getBoardEmulations() {
        return null;
    }

    @Override
    public int getEngineCount() {
        return engineCount;
    }

    @Override
    public boolean isDareEnabled() {
        return hasEncryption;
    }

    public void setDareEnabled(boolean val)
    {
        this.hasEncryption = val;
    }

    @Override
    public List<RdfGroupData> getRdfGroups() {
        return rdfGroups;
    }

    @Override
    public Map<String, List<IRdfGroupChannelData>> getRdfGroupBoardMapping() {
        // Builds a fresh map with new lists on each call, widening elements to
        // IRdfGroupChannelData. When no mapping was set, the result is an empty map, never null.
        Map<String, List<IRdfGroupChannelData>> groupMapping = new HashMap<>();
        if (rdfGroupBoardMapping != null) {
            rdfGroupBoardMapping.forEach((k, v) -> groupMapping.put(k, new ArrayList<>(v)));
        }
        return groupMapping;
    }

    public void setWorkloadProfile(EplWorkloadProfile workloadProfile) {
        this.workloadProfile = workloadProfile;
    }

    public void setGosApplications(ArrayList<EplGosApplication> gosApplications) {
        this.gosApplications = gosApplications;
    }

    public void setDataMoverCount(int dataMoverCount) {
        this.dataMoverCount = dataMoverCount;
    }

    public void setCoresMapping(Map<String, Map<EplEmulationTypeV3, Integer>> coresMapping) {
        this.coresMapping = coresMapping;
    }


    @Override
    public void setDiskGroups(ArrayList<DiskGroupData> diskGroups) {
        this.diskGroups = diskGroups;
    }

    @Override
    public void setBoardNames(ArrayList<String> boardNames) {
        this.boardNames = boardNames;
    }

    /**
     * Merges into earlier data instead of replacing it: boards from separate calls accumulate, and
     * a channel given again keeps the later count. For example, channels A and B on board X and C
     * on board Y give two inner maps, {A, B} and {C}.
     */
    public void setBoardChannels(HashMap<ChannelDataV3, Integer> arrayChannels) {

        for (ChannelDataV3 channel:arrayChannels.keySet()
             ) {
            String boardName = channel.getBoardName();
            // Creates the board's inner map the first time that board name appears.
            if (!boardChannels.containsKey(boardName)) {
                boardChannels.put(boardName, new HashMap<>());
            }

            HashMap<ChannelDataV3, Integer> currentBoard = boardChannels.get(boardName);
            Integer count = arrayChannels.get(channel);
            currentBoard.put(channel, count);

        }
    }

    public void setCacheSizeInGigabyte(int cacheSizeInGigabyte) {
        this.cacheSizeInGigabyte = cacheSizeInGigabyte;
    }

    @Override
    public void setCodeVersion(EplCodeVersion codeVersion) {
        this.codeVersion = codeVersion;
    }

    @Override
    public void setDataPools(List<DataPoolDataVmax> dataPools) {
        this.dataPools = dataPools;
    }

    @Override
    public void setEngineCount(int engineCount) {
        this.engineCount = engineCount;
    }

    public void setArrayModel(EplArrayModelV3 arrayModel) {
        this.arrayModel = arrayModel;
    }

    public void setRdfGroups(List<RdfGroupData> rdfGroups) {
        this.rdfGroups = rdfGroups;
    }

    public void setRdfGroupBoardMapping(Map<String, List<IRdfGroupChannelData>> rdfGroupBoardMapping) {
        // Replaces any earlier mapping outright rather than merging into it.
        this.rdfGroupBoardMapping = new HashMap<>();
        for (String board : rdfGroupBoardMapping.keySet()) {
            // Each element is cast to RdfGroupChannelDataV3, so a list holding another
            // IRdfGroupChannelData implementation throws ClassCastException when collected.
            List<RdfGroupChannelDataV3> boardList = rdfGroupBoardMapping.get(board).stream().map(c -> (RdfGroupChannelDataV3) c).collect(Collectors.toList());
            this.rdfGroupBoardMapping.put(board, boardList);
        }
    }

    public void setDiskDistributionPerBoard(Map<String, Map<String, Integer>> diskDistributionPerBoard) {
        this.diskDistributionPerBoard = diskDistributionPerBoard;
    }
}

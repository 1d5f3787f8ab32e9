/*
 * Holds a VMAX4 configuration: cores and sub-emulation mappings, disk groups, board names, channel
 * counts, DAEs, board emulations, RDF groups with their per-board channel mapping, pools, SRPs,
 * cache, code version, an encryption flag and an isBiggerBetter flag. Values are set through
 * setters, and most getters return the stored object directly. Channel counts are kept as one flat
 * map keyed by channel and are filtered by board name when read. RDF lists are copied into
 * interface-typed lists on each read.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.IRdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.DaeDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.EmulationDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.RdfGroupChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.SimplifiedChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimplifiedConfigurationV4 implements ISimplifiedConfigurationV4, ISimplifiedConfigImplementation {
    /*
     * Model-specific configurable parameters
     */

    private Map<String, Map<EplEmulationTypeV4, Double>> coresMapping;
    private Map<String, Map<EplEmulationSubTypeV4, Double>> subEmulationInfo;

    /*
     * Full backend configuration
     */

    private List<DiskGroupData> diskGroups;

    private List<String> boardNames;

    /**
     * Flat map from channel to count across all boards; each entry's board comes from the channel
     * key itself.
     */
    private Map<SimplifiedChannelDataV4, Integer> boardChannels;

    private int cacheSizeInGigabyte;

    private EplCodeVersion codeVersion;

    private List<DataPoolDataVmax> dataPools;

    private int engineCount;

    private EplArrayModelV4 arrayModel;

    private List<RdfGroupData> rdfGroups;

    private List<SrpData> srps;

    /**
     * Reported by getIsBiggerBetter; stays false unless setIsBiggerBetter is called.
     */
    private boolean isBiggerBetter = false;
    
    /**
     * Serialized as dareEnabled, so JSON that uses that name sets this flag.
     */
    @SerializedName("dareEnabled")
    private boolean hasEncryption = false;

    /*
     * Set of rdf groups per board
     */

    private Map<String, List<RdfGroupChannelDataV4>> rdfGroupBoardMapping;
    private List<DaeDataV4> daeList;
    private Map<String, List<EmulationDataV4>> boardEmulations;

    @Override
    public int getEngineCount() {
        return engineCount;
    }

    @Override
    public boolean isDareEnabled() {
        return hasEncryption;
    }

    public void setDareEnabled(boolean isDareEnabled) {
        this.hasEncryption = isDareEnabled;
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
    public int getCacheSizeInGigabyte() {
        return cacheSizeInGigabyte;
    }

    @Override
    public EplCodeVersion getCodeVersion() {
        return codeVersion;
    }

    @Override
    public List<RdfGroupData> getRdfGroups() {
        return rdfGroups;
    }

    @Override
    public Map<String, List<IRdfGroupChannelData>> getRdfGroupBoardMapping() {
        // Copies each board's list into a new interface-typed list on every call. When the mapping
        // is unset, the result is an empty map, never null.
        Map<String, List<IRdfGroupChannelData>> groupMapping = new HashMap<>();
        if (rdfGroupBoardMapping != null) {
            rdfGroupBoardMapping.forEach((k, v) -> groupMapping.put(k, new ArrayList<>(v)));
        }
        return groupMapping;
    }

    @Override
    public List<SrpData> getSrps() {
        return srps;
    }

    @Override
    public List<DataPoolDataVmax> getDataPools() {
        return dataPools;
    }

    @Override
    public EplArrayModelV4 getArrayModel() {
        return arrayModel;
    }

    @Override
    public List<DaeDataV4> getDaes() {
        return daeList;
    }

    @Override
    public Map<String, List<EmulationDataV4>> getBoardEmulations() {
        return boardEmulations;
    }

    @Override
    public Map<String, Map<EplEmulationTypeV4, Double>> getCoresMapping() {
        return coresMapping;
    }

    @Override
    public Map<String, Map<EplEmulationSubTypeV4, Double>> getSubEmulationInfo() {
        return subEmulationInfo;
    }

    @Override
    public Map<IChannelData, Integer> getBoardChannels(String boardName) {
        // Scans every channel and keeps those whose board name equals the argument, so an unknown
        // board gives an empty map. The cost grows with the total channel count across all boards.
        HashMap<IChannelData, Integer> result = new HashMap<>();
        // boardChannels must be set before this call, or the loop throws NullPointerException.
        for (SimplifiedChannelDataV4 simplifiedChannelDataV4 : boardChannels.keySet()) {
            if (simplifiedChannelDataV4.getBoardName().equals(boardName)) {
                result.put(simplifiedChannelDataV4, boardChannels.get(simplifiedChannelDataV4));
            }
        }
        return result;
    }

    public void setBoardChannels(Map<SimplifiedChannelDataV4, Integer> arrayChannels) {
        // Stores the caller's map itself, replacing any earlier one. Later changes to that map
        // show in getBoardChannels.
        boardChannels = arrayChannels;
    }

    public void setDaeList(List<DaeDataV4> daeList) {
        this.daeList = daeList;
    }

    @Override
    public void setBoardNames(ArrayList<String> boardNames) {
        // The list is stored as given, not copied, so later edits by the caller show in
        // getBoardNames.
        this.boardNames = boardNames;
    }

    public void setArrayModel(EplArrayModelV4 arrayModel) {
        this.arrayModel = arrayModel;
    }

    @Override
    public void setEngineCount(int engineCount) {
        this.engineCount = engineCount;
    }

    @Override
    public void setCodeVersion(EplCodeVersion codeVersion) {
        this.codeVersion = codeVersion;
    }

    @Override
    public void setDiskGroups(ArrayList<DiskGroupData> diskGroups) {
        this.diskGroups = diskGroups;
    }

    @Override
    public void setDataPools(List<DataPoolDataVmax> dataPools) {
        this.dataPools = dataPools;
    }

    public void setCoresMapping(Map<String, Map<EplEmulationTypeV4, Double>> coresMapping) {
        this.coresMapping = coresMapping;
    }

    public void setSubEmulationInfo(Map<String, Map<EplEmulationSubTypeV4, Double>> subEmulationInfo) {
        this.subEmulationInfo = subEmulationInfo;
    }

    public void setBoardEmulations(Map<String, List<EmulationDataV4>> boardEmulations) {
        this.boardEmulations = boardEmulations;
    }

    @Override
    public boolean getIsBiggerBetter() {
        return this.isBiggerBetter;
    }

    public void setIsBiggerBetter(boolean isBiggerBetter) {
        this.isBiggerBetter = isBiggerBetter;
    }
}

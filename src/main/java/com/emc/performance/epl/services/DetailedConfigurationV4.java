/*
 * Holds the detailed configuration of a V4 array as a mutable bean: callers fill it through
 * setters and read it back through the IDetailedConfigurationV4 getters. The two-argument
 * setChannels stores the full channel list and, when asked, splits it by channel type through
 * VMAXBuilder.splitChannelsByEmulation into the OR, disk and FICON lists. getChannels then builds
 * a combined list from the OR and disk lists, so both must be set first, either directly or
 * through setChannels with setByType true. The instances map is not declared here, so it is the
 * field inherited from DetailedConfiguration.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.DaeDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.EmulationDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.IDetailedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.SimplifiedChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.model.management.VMAXBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class is an implementation of {@link IDetailedConfigurationV4}
 *
 */
public class DetailedConfigurationV4 extends DetailedConfiguration implements IDetailedConfigurationV4
{
    private EplArrayModelV4 arrayModel;
    /**
     * Stays false unless setIsBiggerBetter is called; getIsBiggerBetter returns it as is.
     */
    private boolean isBiggerBetter = false;
    /**
     * Set by setOrChannels or by setChannels(list, true) from the OR entry of the split; with
     * beChannels it forms the getChannels result.
     */
    private List<ChannelDataV4> orChannels;
    /**
     * Set by setBeChannels or from the DISK entry of the split.
     */
    private List<ChannelDataV4> beChannels;
    /**
     * Set only from the FICON entry of the split in setChannels(list, true).
     */
    private List<ChannelDataV4> ficonChannels;
    private List<ChannelDataV4> rdfChannels;
    private Map<String, List<EmulationDataV4>> boardEmulations;
    /**
     * Read through getCoresMapping, whose name differs from this field and its setter.
     */
    private Map<String, Map<EplEmulationTypeV4, Double>> coreMappings;
    private Map<String, Map<EplEmulationSubTypeV4, Double>> subEmulationInfo;
    private List<ChannelDataV4> feChannels;
    /**
     * Full, unsplit list as last passed to setChannels; no getter in this class returns it.
     */
    private List<ChannelDataV4> channels;
    private List<DaeDataV4> daes;

    /**
     * The map is handed out and stored by reference, with no copy in either direction.
     */
    public Map<String, List<String>> getInstances() {
        return instances;
    }

    public void setInstances(Map<String, List<String>> instances) {
        this.instances = instances;
    }

    public void setArrayModel(EplArrayModelV4 arrayModel) {
        this.arrayModel = arrayModel;
    }

    @Override
    public List<IChannelData> getChannels() {
        // Builds a new list on each call with all OR channels first and then all disk channels, so
        // changing the result leaves the stored lists alone; FICON and other types are not
        // included.
        return Stream.concat(orChannels.stream(), beChannels.stream())
                .collect(Collectors.toList());
    }

    @Override
    public Map<String, List<EmulationDataV4>> getBoardEmulations() {
        return boardEmulations;
    }

    @Override
    public List<DaeDataV4> getDaes() {
        return daes;
    }

    public void setDaes(List<DaeDataV4> daes) {
        this.daes = daes;
    }

    public void setBoardEmulations(Map<String, List<EmulationDataV4>> value) {
        boardEmulations = value;
    }

    public Map<String, Map<EplEmulationTypeV4, Double>> getCoresMapping() {
        return coreMappings;
    }

    public void setCoreMappings(Map<String, Map<EplEmulationTypeV4, Double>> value) {
        coreMappings = value;
    }

    public void setOrChannels(List<ChannelDataV4> orChannels) {
        this.orChannels = orChannels;
    }

    private List<SimplifiedChannelDataV4> fileterBySubType(List<SimplifiedChannelDataV4> orChannels, EplEmulationSubTypeV4 subType) {
        return orChannels.stream()
                .filter(c -> c.getSubTypeInfo().equals(subType))
                .collect(Collectors.toList());
    }

    private void setFeChannels(List<ChannelDataV4> list) {
        this.feChannels = list;
    }

    public void setBeChannels(List<ChannelDataV4> beChannels) {
        this.beChannels=beChannels;
    }

    public void setChannels(List<ChannelDataV4> channels) {
        this.channels = channels;
    }

    public void setSubEmulationInfo(Map<String, Map<EplEmulationSubTypeV4, Double>> m) {
        subEmulationInfo = m;
    }

    /**
     * Always replaces the full list; with setByType true it also reassigns the per-type lists. A
     * type with no entry in the split keeps its earlier list, so a call whose channels include no
     * FICON channel leaves ficonChannels as it was.
     */
    public void setChannels(List<ChannelDataV4> allChannelsV4, boolean setByType) {

        setChannels(allChannelsV4);
        if(!setByType){
            return;
        }
        //needs cast to IChannelData for the generic definition of {@link VMAXBuilder#splitChannelsByEmulation}
        List<IChannelData> genericList = new ArrayList<IChannelData>(allChannelsV4);
        // The keys are expected to be EplChannelTypeV4 values, as the cast below requires;
        // otherwise it throws ClassCastException.
        Map<IEplChannelType, List<IChannelData>> emulationChannels = VMAXBuilder.splitChannelsByEmulation(genericList);
        for (IEplChannelType eplChannelType : emulationChannels.keySet()) {
            EplChannelTypeV4 eplChannelTypeV4 = (EplChannelTypeV4) eplChannelType;
            List<IChannelData> channelList = emulationChannels.get(eplChannelType);
            // Narrows back to the V4 element type; this holds because every element came from
            // allChannelsV4.
            List<ChannelDataV4> channelDataV4List = castToV4(channelList);
            switch (eplChannelTypeV4) {
                case OR: {
                    setOrChannels(channelDataV4List);
                    break;
                }
                case DISK: {
                    setBeChannels(channelDataV4List);
                    break;
                }
                case FICON: {
                    setFiconChannels(channelDataV4List);
                    break;
                }
                default: {
                    // other channel types are not kept, do nothing
                }
            }
        }
    }

    private void setFiconChannels(List<ChannelDataV4> channelList) {
        this.ficonChannels = channelList;
    }

    private List<ChannelDataV4> castToV4(List<IChannelData> channelList) {
        // Casts each element into a new list, leaving the input list unchanged.
        return channelList.stream().map(c->(ChannelDataV4)c).collect(Collectors.toList());
    }

    private void setRdfChannels(List<ChannelDataV4> channelList) {
        this.rdfChannels = channelList;
    }

    public List<ChannelDataV4> getFiconChannels() {
        return this.ficonChannels;
    }

    public List<ChannelDataV4> getRdfChannels() {
        return this.rdfChannels;
    }

    public List<ChannelDataV4> getFeChannels() {
        return this.feChannels;
    }

    public List<ChannelDataV4> getBeChannels() {
        return beChannels;
    }

    @Override
    public EplArrayModelV4 getArrayModel() {
        return arrayModel;
    }

    @Override
    public boolean getIsBiggerBetter() {
        return isBiggerBetter;
    }
    public void setIsBiggerBetter(boolean isBiggerBetter) {
        this.isBiggerBetter = isBiggerBetter;
    }
}

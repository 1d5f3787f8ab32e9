package com.emc.performance.epl.interfaces.vmax.configuration;

import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;

import java.util.List;
import java.util.Map;

/**
 * interface for array detailed configuration
 */
public interface IDetailedConfiguration extends IConfiguration {
    /**
     * get the array serial number
     *
     * @return the serial number
     */
    String getSerialNumber();
    /**
     * get the array model type
     *
     * @return the model type
     */
    String getModel();
    /**
     * Microcode version, split into major and minor parts.
     */
    int getUCodeMajorVersion();
    int getUCodeMinorVersion();

    /**
     * The mapping methods below return names rather than objects; entries are looked up in these
     * lists by getName().
     */
    List<BoardData> getBoards();

    List<DiskData> getDisks();
    /**
     * Typed as IChannelData, which ChannelData implements, so it can hold channels that do not
     * extend ChannelData.
     */
    List<IChannelData> getChannels();

    List<RdfGroupData> getRdfGroups();

    List<ThinDeviceData> getThinDevices();
    List<DataDeviceData> getDataDevices();

    List<StorageGroupDataVmax> getStorageGroups();

    /**
     * get the thin devices per FE channel mapping
     *
     * @return the mapping between Fe name and  a list with thin device names.
     */
    Map<String, List<String>> getThinDevicesInFeChannel();
    /**
     * get the disks devices per Be channel mapping
     *
     * @return the mapping between BE  name and  a list with disk names.
     */
    Map<String, List<String>> getDiskBeChannels();

    /**
     * get the RD groups aginst RDF CHannel mapping
     *
     * @return the mapping between RDF name and  a list with RDF groups.
     */
    Map<String, List<String>> getRdfGroupsInRdfChannel();

    /**
     * get the RDF groups against devices mapping
     *
     * @return the mapping between RDF group name and  a list with device names.
     */
    Map<String, List<String>> getRdfGroupDevices();

    /**
     * get the Storage Group against Devices mapping
     *
     * @return the mapping between SG name and  a list with device names.
     */
    Map<String, List<String>> getStorageGroupDevices();

    /**
     * get the Srps Data of an array
     *
     * @return the list of Srps data.
     */
    List<SrpData> getSrps();

    /**
     * Get the array's data pools
     *
     * @return the array data pools
     */
    List<DataPoolDataVmax> getDataPools();

    /**
     * get the engine against list of boards mapping
     *
     * @return map with list of boards against engine mapping
     * @key engine name
     * @value list of boards
     */
    Map<String, List<String>> getEngineBoards();

    double getEfficiency();
    double getSubscribedCapacityGb();

    double getPercentSubscribedCapacity();

    List<SloData> getSLOs();
}

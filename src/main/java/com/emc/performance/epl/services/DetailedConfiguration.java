/*
 * Holds a storage array's configuration as plain data: identity and microcode values, lists of
 * hardware and logical objects such as boards, disks, devices, pools, resource pools, emulations
 * and service levels, and string-keyed maps relating those objects to channels, boards, engines,
 * groups and ports. Concrete model subclasses supply model-specific data on top of it. Each setter
 * stores the reference it is given and no setter validates or derives anything, so a value stays
 * at its Java default (null, 0 or false) until set. Almost every getter hands back the stored
 * object itself; only getStorageGroups returns a copy.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.BoardData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataDeviceData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.EmulationData;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.SloData;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.configuration.StorageGroupDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base Detailed Configuration class - to be reused with each array model
 *
 */
public abstract class DetailedConfiguration implements IDetailedConfiguration
{
    /**
     * array modeL
     */
    private String model;
    /**
     * count of engines
     */
    private int engineCount;
    /**
     * ucodeMajor version
     */
    private int uCodeMajorVersion;
    /**
     * ucodeMinor Vresion
     */
    private int uCodeMinorVersion;
    /**
     * storage array serial number
     */
    private String serialNumber;
    /**
     * boardData
     */
    private List<BoardData> boards;
    /**
     * disks
     */
    private List<DiskData> disks;
    /**
     * rdfGroups
     */
    private List<RdfGroupData> rdfGroups;
    /**
     * thinDevices
     */
    private List<ThinDeviceData> thinDevices;
    /**
     * data devices
     */
    private List<DataDeviceData> dataDevices;
    /**
     * storageGroup
     */
    private List<StorageGroupDataVmax> storageGroups;
    /**
     * Data Infra pools
     */
    private List<DataPoolDataVmax> dataPools;
    /**
     * srp
     */
    private List<SrpData> srps;
    /**
     * emulations
     */
    private List<EmulationData> emulations;
    /**
     * storage service levels
     */
    private List<SloData> slos;
    /**
     * get the thin devices that are part of FE channel
     */
    private Map<String, List<String>> thinDevicesInFeChannel;
    /**
     * get the disks that are connected to back end channel
     */
    private Map<String, List<String>> diskBeChannels;
    /**
     * get the rdf groups that are connected to Rdf channel
     */
    private Map<String, List<String>> rdfGroupsInRdfChannel;
    /**
     * get storage group devices
     */
    private Map<String, List<String>> storageGroupDevices;
    /**
     * get rdfGroup devices
     */
    private Map<String, List<String>> rdfGroupDevices;
    /**
     * channel board mapping
     */
    private Map<String, String> channelBoardMapping;
    /**
     * get port group ports
     */
    private Map<String, List<String>> portGroupPorts;
    /**
     * engine boards
     */
    private Map<String, List<String>> engineBoards;
    /**
     * Package-private with no accessor in this class, so the only ways to reach it shown here are
     * DetailedConfigurationV3's getInstances and setInstances, which work directly on this
     * inherited field.
     */
    Map<String, List<String>> instances;
    /**
     * has encryption (DARE)
     */
    private boolean hasEncryption = false;
    /**
     * efficiency
     */
    private double efficiency;

    /**
     * provisioned capacity
     */
    private double subscribedCapacityGb;

    /**
     * % subscribed
     */
    private double percentSubscribedCapacity;

    //
    // IDetailedConfiguration Members
    //

    /**
     * Get list of storage groups
     * @return list of Storage Group Data
     */
    @Override
    public ArrayList<StorageGroupDataVmax> getStorageGroups()
    {
        // Copying into a new list means a caller who alters the result leaves the stored list
        // untouched. For example, if three groups are stored and the caller clears the returned
        // list, the next call still returns three. Only the list is copied; the
        // StorageGroupDataVmax elements are the same objects.
        ArrayList<StorageGroupDataVmax> returnList =  new ArrayList<StorageGroupDataVmax>();
        // With no storage groups set, this returns an empty list rather than null, unlike the
        // other list getters, which return null until their setter is called.
        if (this.storageGroups != null)
            returnList.addAll(this.storageGroups);
        return returnList;
    }

    @Override
    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    @Override
    public int getEngineCount()
    {
        return engineCount;
    }

    public void setEngineCount(int engineCount)
    {
        this.engineCount = engineCount;
    }

    @Override
    public int getUCodeMajorVersion()
    {
        return uCodeMajorVersion;
    }

    public void setUCodeMajorVersion(int uCodeMajorVersion)
    {
        this.uCodeMajorVersion = uCodeMajorVersion;
    }

    @Override
    public int getUCodeMinorVersion()
    {
        return uCodeMinorVersion;
    }

    public void setUCodeMinorVersion(int uCodeMinorVersion)
    {
        this.uCodeMinorVersion = uCodeMinorVersion;
    }

    @Override
    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    @Override
    public List<BoardData> getBoards()
    {
        // Returns the stored list itself, so adding to or removing from the result changes this
        // configuration's boards.
        return boards;
    }

    public void setBoards(List<BoardData> boards)
    {
        // Keeps the caller's list by reference, so later changes the caller makes to it are
        // visible through getBoards.
        this.boards = boards;
    }

    @Override
    public List<DiskData> getDisks()
    {
        return disks;
    }

    public void setDisks(List<DiskData> disks)
    {
        this.disks = disks;
    }

    @Override
    public List<RdfGroupData> getRdfGroups()
    {
        // May return null when setRdfGroups was never called, so callers need their own null check
        // here.
        return rdfGroups;
    }

    public void setRdfGroups(List<RdfGroupData> rdfGroups)
    {
        this.rdfGroups = rdfGroups;
    }

    @Override
    public List<ThinDeviceData> getThinDevices()
    {
        return thinDevices;
    }

    public void setThinDevices(List<ThinDeviceData> thinDevices)
    {
        this.thinDevices = thinDevices;
    }

    @Override
    public List<DataDeviceData> getDataDevices()
    {
        return dataDevices;
    }

    public void setDataDevices(List<DataDeviceData> dataDevices)
    {
        this.dataDevices = dataDevices;
    }

    public void setStorageGroups(List<StorageGroupDataVmax> storageGroups)
    {
        // The copy for storage groups is made on read, not here. A list passed in is kept as is,
        // and changes made to it through the original reference still show up in the next
        // getStorageGroups result.
        this.storageGroups = storageGroups;
    }

    @Override
    public List<DataPoolDataVmax> getDataPools()
    {
        // Returned without a copy and possibly null, like the other plain getters.
        return this.dataPools;
    }

    public void setDataPools(List<DataPoolDataVmax> dataPools)
    {
        this.dataPools = dataPools;
    }

    @Override
    public List<SrpData> getSrps()
    {
        return srps;
    }

    public void setSrps(List<SrpData> srps)
    {
        this.srps = srps;
    }

    public List<EmulationData> getEmulations()
    {
        return this.emulations;
    }

    public void setEmulations(List<EmulationData> emulations)
    {
        this.emulations = emulations;
    }

    @Override
    public List<SloData> getSLOs()
    {
        return slos;
    }

    public void setSLOs(List<SloData> slos)
    {
        this.slos = slos;
    }

    @Override
    public Map<String, List<String>> getThinDevicesInFeChannel()
    {
        // Maps each string key to a list of names, as stored by setThinDevicesInFeChannel. Neither
        // the map nor its lists are copied, and nothing checks that the names match entries in
        // getThinDevices.
        return thinDevicesInFeChannel;
    }

    public void setThinDevicesInFeChannel(Map<String, List<String>> thinDevicesInFeChannel)
    {
        this.thinDevicesInFeChannel = thinDevicesInFeChannel;
    }

    @Override
    public Map<String, List<String>> getDiskBeChannels()
    {
        // Stored and returned without any cross-check against getDisks or getBoards, so keeping
        // the two consistent is left to whoever fills this configuration.
        return diskBeChannels;
    }

    public void setDiskBeChannels(Map<String, List<String>> diskBeChannels)
    {
        this.diskBeChannels = diskBeChannels;
    }

    @Override
    public Map<String, List<String>> getRdfGroupsInRdfChannel()
    {
        return rdfGroupsInRdfChannel;
    }

    public void setRdfGroupsInRdfChannel(Map<String, List<String>> rdfGroupsInRdfChannel)
    {
        this.rdfGroupsInRdfChannel = rdfGroupsInRdfChannel;
    }

    @Override
    public Map<String, List<String>> getStorageGroupDevices()
    {
        return storageGroupDevices;
    }

    public void setStorageGroupDevices(Map<String, List<String>> storageGroupDevices)
    {
        this.storageGroupDevices = storageGroupDevices;
    }

    @Override
    public Map<String, List<String>> getRdfGroupDevices()
    {
        // Like the other relationship maps, this holds only string names. Resolving a name to its
        // RdfGroupData or device object is up to the caller.
        return rdfGroupDevices;
    }

    public void setRdfGroupDevices(Map<String, List<String>> rdfGroupDevices)
    {
        this.rdfGroupDevices = rdfGroupDevices;
    }

    public Map<String, String> getChannelBoardMapping()
    {
        // Unlike the other relationship maps, each key here maps to a single string rather than a
        // list.
        return this.channelBoardMapping;
    }

    public void setChannelBoardMapping(Map<String, String> channelBoardMapping)
    {
        this.channelBoardMapping = channelBoardMapping;
    }

    public Map<String, List<String>> getPortGroupPorts()
    {
        // Has no @Override, the same as getChannelBoardMapping and getEmulations.
        return this.portGroupPorts;
    }

    public void setPortGroupPorts(Map<String, List<String>> portGroupPorts)
    {
        this.portGroupPorts = portGroupPorts;
    }

    @Override
    public Map<String, List<String>> getEngineBoards()
    {
        return engineBoards;
    }

    public void setEngineBoards(Map<String, List<String>> engineBoards)
    {
        this.engineBoards = engineBoards;
    }

    /**
     * Is dare enabled
     * @return
     */
    @Override
    public boolean isDareEnabled()
    {
        // Returns false until setDareEnabled(true) is called, because the backing field starts as
        // false.
        return hasEncryption;
    }

    /**
     * Set DARE Enabled
     * @param hasEncryption if the array is DARE enabled
     */
    public void setDareEnabled(boolean hasEncryption)
    {
        this.hasEncryption = hasEncryption;
    }

    /**
     * Efficiency determined from array
     * @return
     */
    @Override
    public double getEfficiency()
    {
        // Returns 0.0 until setEfficiency is called. No value is computed from the disks, pools or
        // devices held here.
        return efficiency;
    }

    /**
     * set efficiency determined from array
     * @param efficiency
     */
    public void setEfficiency(double efficiency)
    {
        this.efficiency = efficiency;
    }

    /**
     * @return the subscribedCapacityGb
     */
    @Override
    public double getSubscribedCapacityGb()
    {
        // Stored independently of getPercentSubscribedCapacity. Setting one does not update the
        // other, so a caller that sets only one sees 0.0 for the other.
        return subscribedCapacityGb;
    }

    /**
     * @param subscribedCapacityGb the subscribedCapacityGb to set
     */
    public void setSubscribedCapacityGb(double subscribedCapacityGb)
    {
        this.subscribedCapacityGb = subscribedCapacityGb;
    }

    /**
     * @return the percentSubscribedCapacity
     */
    @Override
    public double getPercentSubscribedCapacity()
    {
        // Returned exactly as set, with no range check, so nothing here enforces that the value is
        // a percentage.
        return percentSubscribedCapacity;
    }

    /**
     * @param percentSubscribedCapacity the percentSubscribedCapacity to set
     */
    public void setPercentSubscribedCapacity(double percentSubscribedCapacity)
    {
        this.percentSubscribedCapacity = percentSubscribedCapacity;
    }

}

/*
 * Turns a VMAX or PowerMax configuration into an in-memory system model. The model can come from a
 * detailed configuration, a simplified one, an SRDF/A-only one or a backend-only one. Each public
 * Build method resets the builder's name-keyed lookup maps and creates the system. It then builds
 * boards, devices, disks, pools, SRPs, channels and groups, fills the lookups as it goes, and
 * afterwards reads them to link components by name. It ends by registering every component's
 * "CATEGORY@name" key against its id. Subclasses supply the version-specific parts: channel type
 * lists, emulation types, channel creation, hooks and system-type detection from channels.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.vmax.configuration.BoardData;
import com.emc.performance.epl.interfaces.vmax.configuration.ChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.ConfigurationHelper;
import com.emc.performance.epl.interfaces.vmax.configuration.DataDeviceData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.IRdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.RdfaGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.SrpData;
import com.emc.performance.epl.interfaces.vmax.configuration.StorageGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.StorageGroupDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedBackendConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.SimplifiedChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.DataDevice;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.Srp;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.RDFChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfaGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroup;
import com.emc.performance.epl.model.vmax.components.disks.Disk;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroup;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedBackendVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVmaxSystemForSrdfaCalculator;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.ComponentNameType;
import com.emc.performance.epl.model.vmax.definitions.DefinitionUtils;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.definitions.RDFType;
import com.emc.performance.epl.model.vmax.definitions.SlicType;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtection;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtectionProperties;
import com.emc.performance.epl.model.vmax.definitions.VMAXRDF;
import com.emc.performance.epl.services.ISimplifiedSrdfaConfiguration;
import com.emc.performance.epl.services.rdfacalculator.RdfaGroupInfo;
import com.emc.performance.epl.services.rdfacalculator.RdfaSession;
import com.emc.performance.epl.utilities.gson.GsonEPLWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Holds per-build state in instance maps, so one instance serves one build at a time and each
 * Build call clears the maps from the previous one. Mapping steps depend on build steps having
 * filled these maps first, which is why the Build methods keep a fixed order.
 */
public abstract class VMAXBuilder implements IVMAXBuilder<VMAXComponent>
{
    /**
     * Static, so one value is shared by every builder instance; in this class it is only written
     * and read through the two accessors below.
     */
    private static String clientString;
    /**
     * FE port name mapped to the names of the thin devices on that port. It is filled by
     * preprocessThinDevicesInFeChannel, with protocols stripped and SE devices spread, and read by
     * MapThinDevicesToFeChannels and MapStorageGroupsToFEChannels in the detailed build.
     */
    private Map<String, List<String>> ThinDevicesInFeChannel;
    /**
     * Filled by BuildFeChannels under the configuration's channel name. It is read when thin
     * devices and storage groups are mapped to ports and when PORT ids are registered. Channels
     * skipped for lacking an emulation never appear here.
     */
    protected Map<String, AbstractChannel<VMAXComponent>> FeChannelLookup = new HashMap<String, AbstractChannel<VMAXComponent>>();
    /**
     * BuildDxChannels also stores DX channels here, so those get PORT ids and can be found by
     * MapDisksToBeChannels like BE channels.
     */
    protected Map<String, BackEndChannel> BeChannelLookup; // Be channel name to be channel object
    /**
     * Filled by BuildRdfChannels and read by MapRdfGroupsToChannels and by the PORT id
     * registration.
     */
    protected Map<String, AbstractChannel<VMAXComponent>> RdfChannelLookup; // Map Rdf channel name to rdf channel object
    /**
     * Every RDF group builder and BuildSrdfaGroups write here under the group name.
     * MapRdfGroupsToChannels and SpreadRdfGroupsToChannels resolve group names through it.
     */
    protected Map<String, RdfGroup> RdfGroupLookup; // Map rdf group name to rdf group object
    private Map<String, RdfaGroup> RdfaGroupLookup; // Map rdfa group name to rdf group objects
    /**
     * Keyed by spindle id and filled only by BuildDisks, so it stays empty in simplified builds
     * and no DISK ids are registered for them.
     */
    private Map<String, DiskWithID<VMAXComponent>> DiskLookup; // Map disk number to disk object
    /**
     * Filled through addDiskToDgDiskLookup. getDiskGroupDiskCount takes a group's size from this
     * map before falling back to system.DiskGroups. MapDataPoolsToDevicesAndDisks passes the disk
     * sets from here to the system.
     */
    private Map<String, Set<DiskWithID<VMAXComponent>>> DgDiskLookup; // Map DG name to All disks in it

    /**
     * Allocates the maps once; later builds reuse them through clearLookups instead of allocating
     * new ones.
     */
    public VMAXBuilder()
    {
        ThinDevicesInFeChannel = new HashMap<String, List<String>>();
        BeChannelLookup = new HashMap<String, BackEndChannel>();
        RdfChannelLookup = new HashMap<String, AbstractChannel<VMAXComponent>>();
        RdfGroupLookup = new HashMap<String, RdfGroup>();
        RdfaGroupLookup = new HashMap<String, RdfaGroup>();
        DiskLookup = new HashMap<String, DiskWithID<VMAXComponent>>();
        DgDiskLookup = new HashMap<String, Set<DiskWithID<VMAXComponent>>>();
    }
    
    public static String getClientString()
    {
        return clientString;
    }
    
    public static void setClientString(String clientString)
    {
        VMAXBuilder.clientString = clientString;
    }

    /**
     * Builds a full model from a detailed configuration. Steps run in dependency order. Thin
     * devices must exist before storage and RDF groups look them up. Disks fill DiskLookup and
     * DgDiskLookup before data pools read their group sizes. Pools must exist before SRPs collect
     * them. Channels must be registered before the mapping steps resolve them by name. Id
     * registration comes last because it walks the filled lookups and system sets.
     */
    public final VMAXSystem BuildDetailedSystem(IDetailedConfiguration configuration)
    {
        LoggerManager.getLogger().info("Starting to build system..." + configuration.getSerialNumber());

        // Clearing comes first because the preprocessing below appends to ThinDevicesInFeChannel
        // rather than replacing it.
        clearLookups();
        preprocessThinDevicesInFeChannel(configuration);

        // The code version is resolved from the configuration's major and minor numbers and then
        // converted to the model enum.
        EplCodeVersion vmaxCodeVersion = ConfigurationHelper.findUCodeVersion(
                configuration.getUCodeMajorVersion(), configuration.getUCodeMinorVersion());
        
        UCodeVersion uCodeVersion = EplInterfaceConverter.convertUCodeToModel(vmaxCodeVersion);
        
        VMAXModel model = EplInterfaceConverter.getArrayModel(configuration,false);
        
        // The system type passed here is computed from thin device capacity, or from channels when
        // there are no thin devices.
        VMAXSystem system = VMAXComponentFactory.createSystem(model, configuration.getEngineCount(),
                uCodeVersion, configuration.getSerialNumber(),
                detectSystemType(configuration),
                configuration.isDareEnabled());
        // Keeps the source configuration on the array data so other code holding the system can
        // reach it.
        system.getArrayData().configuration = configuration;
        int engineCount = configuration.getEngineCount();
        // Fabric presence depends on the model and the engine count; see isFabricSystem.
        if (isFabricSystem(engineCount, model))
        {
            system.Fabric = VMAXComponentFactory.createFabric(system, 2);
        }

        // Boards are built as full boards (isSimple false). Engine numbers are assigned in pairs
        // in list order.
        BuildBoards(configuration.getBoards(), system, false);
        
        // Subclass hook. It runs once boards exist and before any devices, disks or channels are
        // built.
        VersionSpecificBuild(configuration, system); 

        // Thin devices come first; storage groups, RDF groups and the FE port mapping all find
        // devices by name through the system.
        BuildThinDevices(configuration.getThinDevices(), system);

        BuildDataDevices(configuration.getDataDevices(), system);
        
        // BuildDisks must run before BuildDataPools, which takes each pool's disk count from the
        // DgDiskLookup this step fills.
        BuildDisks(configuration.getDisks(), system);

        // Disk groups are derived from the same disk list. BuildDataPools reads each group's disk
        // model from them.
        ConstructDiskGroups(configuration.getDisks(), system);

        BuildDataPools(configuration.getDataPools(), system);

        // SRPs fetch already built pools by name, so this must follow BuildDataPools.
        BuildSRPs(configuration.getSrps(), configuration.getDataPools(), system);

        // When no BE channels are found, the default-BE hook runs instead.
        BuildBeChannels(getBeChannels(configuration.getChannels()), system, false);

        // The emulation flag is false, so an FE channel whose emulation the board lacks is skipped
        // and never enters FeChannelLookup.
        BuildHostChannels(getFeChannels(configuration.getChannels()), getRdfChannels(configuration.getChannels()), system, false); 

        BuildStorageGroups(configuration.getStorageGroups(), configuration.getStorageGroupDevices(), system);
        
        // Group roles come from the RDF info stored on thin devices by BuildThinDevices.
        BuildRdfGroups(configuration.getRdfGroups(), configuration.getRdfGroupDevices(), system);

        SetNvme(system);
        
        // Subclass mapping hook. It runs after all components are built and before the name-based
        // mappings below.
        VersionSpecificMapping(configuration, system);

        // Port names come from the preprocessed map and resolve through FeChannelLookup, which
        // BuildFeChannels filled above.
        MapThinDevicesToFeChannels(ThinDevicesInFeChannel, system);

        // Disk names resolve through DiskLookup, filled by BuildDisks, and channel names through
        // BeChannelLookup.
        MapDisksToBeChannels(configuration.getDiskBeChannels(), system);

        // map RDF channels
        MapRdfGroupsToChannels(configuration.getRdfGroupsInRdfChannel(), system);

        // map data-pools to physical-disks (disk-group ids)
        MapDataPoolsToDevicesAndDisks(configuration.getDataPools(), system);

        // Uses the preprocessed port-to-device map, so SE spreading and protocol stripping also
        // shape which ports a storage group gets.
        MapStorageGroupsToFEChannels(configuration.getStorageGroupDevices(), ThinDevicesInFeChannel, system);

        // Must be the last build step, because it walks boards, pools, devices, groups and every
        // channel lookup filled above.
        CreateMapperCategoryInstanceUniqueID(system);
        system.createMappingUniqueId();

        LoggerManager.getLogger().info("System is successfully built..." + configuration.getSerialNumber());
        return system; 
    }
    
    /**
     * Hook for the detailed build. It gets the system once boards are built.
     */
    protected abstract void VersionSpecificBuild(IDetailedConfiguration configuration, VMAXSystem system);
    
    /**
     * Hook for the simplified build. It runs after boards and before disk groups and data pools.
     */
    protected abstract void VersionSpecificBuild(ISimplifiedConfiguration configuration, SimplifiedVMAXSystem system);
    
    /**
     * Hook that runs after every component is built and before the name-based mappings.
     */
    protected abstract void VersionSpecificMapping(IDetailedConfiguration configuration, VMAXSystem system);    
    
    // returns FE Channels types 
    protected abstract List<IEplChannelType> getFeChannelTypes();
    
    // returns RDF Channels types 
    protected abstract List<IEplChannelType> getRdfChannelTypes();
    
    // returns BE Channels types 
    protected abstract List<IEplChannelType> getBeChannelTypes();
    
    /**
     * Called once disks and channels exist, before the mapping steps.
     */
    protected abstract void SetNvme(VMAXSystem system);
    
    /**
     * Returns the first run of digits in the port name, or null when it has no digit. For example
     * "SE-2F:120" gives "2". preprocessThinDevicesInFeChannel compares this result with the board
     * names of SE channels, so it only matches when board names are the leading digits of port
     * names.
     */
    String extractBoardName(String port)
    {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher m = pattern.matcher(port);
        if (m.find())
        {
            return m.group();
        }
        return null;
    }
    
    /**
     * gets the length of the port number after the last colon
     * @param port
     * @return 0 for null ports or ports without a colon
     */
    int portNumLength(String port)
    {
        // A trailing colon also gives 0: for "X:" the arithmetic is 2 - 1 - 1. For "SE-1E:004" it
        // is 9 - 5 - 1 = 3.
        if (port == null)
        {
            return 0;
        }
        
        if (port.lastIndexOf(":") == -1)
        {
            return 0;
        }
        
        return port.length() - port.lastIndexOf(":") - 1;
    }
    
    /**
     * Spreads the devices of SE ports with a three-digit port number to the other
     * SE ports of the same board, and strips the protocol from the other port names.
     * @param configuration
     */
    private void preprocessThinDevicesInFeChannel(IDetailedConfiguration configuration)
    {
        // Board name mapped to the full names of that board's SE front-end channels, taken from
        // the channel list rather than from the device map.
        HashMap<String, ArrayList<String>> sePorts = new HashMap<>();
        List<IChannelData> feChannels = getFeChannels(configuration.getChannels());
        
        for (IChannelData iChannel : feChannels)
        {
            // The FE channel list of a detailed configuration is assumed to hold ChannelData
            // objects; any other type fails this cast.
            ChannelData channelData = (ChannelData)iChannel;
            if (!channelData.getName().startsWith("SE-"))
            {
                continue;
            }
            
            String board = channelData.getBoardName();
                        
            if (!sePorts.containsKey(board))
            {
                sePorts.put(board, new ArrayList<String>());
            }
            
            sePorts.get(board).add(channelData.getName());
        }
    
        for (Map.Entry<String, List<String>> entry : configuration.getThinDevicesInFeChannel().entrySet())
        {
            String sourcePort = entry.getKey();
            // Only SE source ports whose part after the last colon has exactly three characters
            // are spread. Every other port falls through to protocol stripping below.
            if (sourcePort.startsWith("SE-") && portNumLength(sourcePort) == 3)
            {
                String board = extractBoardName(sourcePort);
                // If the board has no SE channels, the port is not spread and falls through to be
                // stored under its own stripped name.
                if (sePorts.containsKey(board))
                {
                    for (String targetSePort : sePorts.get(board))
                    {
                        // Targets with a three-character suffix are skipped, which includes the
                        // source port itself. The devices therefore go only to the board's other
                        // SE ports.
                        if (portNumLength(targetSePort) == 3)
                        {
                            continue;
                        }
                        
                        // add a copy so that the device lists aren't shared between ports
                        ArrayList<String> devs = new ArrayList<String>(entry.getValue());
                        
                        if (ThinDevicesInFeChannel.containsKey(targetSePort))
                        {
                            ThinDevicesInFeChannel.get(targetSePort).addAll(devs);
                            continue;
                        }
                        ThinDevicesInFeChannel.put(targetSePort, devs);
                    }
                    // The spread source port is not stored under its own name; its devices are
                    // reachable only through the target ports.
                    continue;
                }
            }
            sourcePort = removeProtocol(sourcePort);
            // Devices join any list already stored under the same name, including copies
            // spread above. A new list is stored so that the configuration's list is not shared.
            ThinDevicesInFeChannel.computeIfAbsent(sourcePort, k -> new ArrayList<String>()).addAll(entry.getValue());
        }
        
    }
    
    /**
     * Removes the protocol information from the port.
     * The format of the port can be a full scsi port name <port>:<protocol>:<section>,
     * or <port>:<section> - when protocol isn't provided.
     * The function would clear the protocol information only when needed.
     * @param port
     * @return the port name without the protocol
     */
    private String removeProtocol(String port)
    {
        // Keeps the first two colon-separated fields and drops the rest. "A:B:C" and "A:B:C:D"
        // both become "A:B", while names with fewer than three fields come back unchanged.
        String tokens[] = port.split(":");
        if (tokens.length < 3)
        {
            return port;
        }
        return String.format("%s:%s",tokens[0], tokens[1]);
    }
    
    private void BuildRdfGroups(AbstractVMAXSystem system, List<RdfGroupData> rdfGroups)
    {
        // Without RDF channels no groups are built at all, not even the default one.
        if (system.getRdfChannels() == null || system.getRdfChannels().getCount() <= 0) {
        	return;
        }
        // An existing map is kept, so groups already added by BuildSrdfaGroups survive this call.
        if (system.RdfGroups == null) {
           	system.RdfGroups = VMAXComponentFactory.CreateRdfGroups();
        }
        // With no group data, a single synchronous group numbered 0 is created so the RDF channels
        // still have a group to carry.
        if (rdfGroups == null || rdfGroups.isEmpty())
        {
                    // add a default RDF group
                    RdfGroup newRdfGroup = VMAXComponentFactory.createRdfGroup(system, "0", RDFMode.Synchronous);
                    RdfGroupLookup.put("0", newRdfGroup);
                    system.RdfGroups.put(0, newRdfGroup);
                    return;
        }

        for (RdfGroupData rdfGroup: rdfGroups)
        {
            String groupName = rdfGroup.getName();
            // Group names must be decimal integers; any other name throws NumberFormatException.
            int groupInInt = Integer.parseInt(groupName);
            // A group number already present is skipped. In the SRDF/A build this keeps the
            // RdfaGroup created for the same number instead of a plain RdfGroup.
            if (system.RdfGroups.containsKey(groupInInt))
            {
                continue;
            }
            
            RdfGroup newRdfGroup = VMAXComponentFactory.createRdfGroup(system, groupName, VMAXRDF.Parse(rdfGroup.getRdfMode()),
                					VMAXRDF.Parse(rdfGroup.getRdfType()));
            
           	RdfGroupLookup.put(groupName, newRdfGroup);
           	system.RdfGroups.put(Integer.parseInt(groupName), newRdfGroup);
        }
    }
    /**
     * 
     * Creates all the RDFA groups but doesn't fill the devices details.
     * Assumption: SRDF/A sessions will be set up (where needed) after this method is called
     */
    private void BuildSrdfaGroups(SimplifiedVmaxSystemForSrdfaCalculator system, List<RdfaGroupData> rdfaGroups)
    {
        // Uses the same early return as BuildSrdfaSessions, so sessions are only formed when these
        // groups were built.
        if (system.getRdfChannels() == null || system.getRdfChannels().getCount() <= 0) {
            return;
        }
        
        // RdfaGroups is replaced on each call, while RdfGroups is only created when missing.
        system.RdfaGroups = VMAXComponentFactory.CreateRdfaGroups();
        if (system.RdfGroups == null) {
            system.RdfGroups = VMAXComponentFactory.CreateRdfGroups();
        }

        // The list must not be null; BuildSrdfaSystem passes an empty list when the configuration
        // has none.
        for (RdfaGroupData rdfaGroup: rdfaGroups)
        {
            String groupName = rdfaGroup.getName();
            RdfaGroupInfo rdfaGroupInfo = new RdfaGroupInfo(rdfaGroup);
            RdfaGroup newRdfaGroup = VMAXComponentFactory.createRdfaGroup(system, groupName, VMAXRDF.Parse(rdfaGroup.getRdfType()), rdfaGroupInfo);
            // Every group gets the same slot size, taken from the array's track size in KB.
            short slotSize = system.getArrayData().OSTrackSizeInKB;
            newRdfaGroup.setSlotSize(slotSize);
            newRdfaGroup.setLinkDownInTimeStamps(rdfaGroup.getLinkDowninTimeStamps());
            
            // Each RDF/A group is registered in four maps. Adding it to RdfGroups and
            // RdfGroupLookup lets the later RDF group build skip its number and lets channel
            // spreading find it by name.
            system.RdfGroups.put(Integer.parseInt(groupName),newRdfaGroup);
            RdfGroupLookup.put(groupName, newRdfaGroup);
            RdfaGroupLookup.put(groupName, newRdfaGroup);
            system.RdfaGroups.put(Integer.parseInt(groupName),newRdfaGroup);
        }
    }

        /*
         * 
         * Groups the already constructed RdfaGroups of the system into
         * RdfaSessions by their session number.
         * RdfaGroups and RdfGroups must be created before the RdfaSessions are 
         * setup by this method
         * 
         */
        private void BuildSrdfaSessions(SimplifiedVmaxSystemForSrdfaCalculator system, List<RdfaGroupData> rdfaGroups)
        {
            // Groups RDF/A groups into sessions by session number. It returns early under the same
            // condition as BuildSrdfaGroups, so RdfaGroups is populated whenever the loop below
            // runs.
            if (system.getRdfChannels() == null || system.getRdfChannels().getCount() <= 0) {
                return;
            }
            
            // Session number mapped to its session. A session is created the first time its number
            // appears; later groups with the same number join it.
            Map<Integer, RdfaSession> rdfaSessionLookup = new HashMap<>();
            for (RdfaGroupData rdfaGroup: rdfaGroups)
            {
                Integer sessionNumber = rdfaGroup.getSessionNumber();
                
                if (!rdfaSessionLookup.containsKey(sessionNumber))
                {
                    RdfaSession newRdfaSession = VMAXComponentFactory.CreateRdfaSession(sessionNumber);
                    rdfaSessionLookup.put(sessionNumber, newRdfaSession);
                }
                
                RdfaSession rdfaSession = rdfaSessionLookup.get(sessionNumber);
                
                String groupName = rdfaGroup.getName();
                // Looks the group up by the parsed name in RdfaGroups, where BuildSrdfaGroups
                // stored it under the same number.
                RdfaGroup v3RdfaGroup = system.RdfaGroups.get(Integer.parseInt(groupName));
                rdfaSession.addGroup(v3RdfaGroup);
            }
            
            // With no groups, RdfaSessions is left as the system factory created it.
            if (rdfaSessionLookup.keySet().size() == 0) {
                return;
            }
            
            system.RdfaSessions = VMAXComponentFactory.CreateRdfaSessions();
            
            // Sessions are added in the HashMap's key iteration order, not in configuration order.
            for (Integer sessionNumber: rdfaSessionLookup.keySet())
            {
                system.RdfaSessions.add(rdfaSessionLookup.get(sessionNumber));
            }
            
        }

    private static boolean isFabricSystem(int engineCount, VMAXModel model)
    {
        // Fabric rules, checked in order. POWERMAX_8500 always has a fabric. POWERMAX_2500 has one
        // with two engines. Otherwise one engine, or a model and engine count that IsCMIModel
        // accepts, means no fabric, and anything else, such as four engines on a non-CMI model,
        // has one.
        if (model.equals(VMAXModel.POWERMAX_8500))
        {
            return true;
        }
        if (model.equals(VMAXModel.POWERMAX_2500) && engineCount == 2)
        {
            return true;
        }
        boolean fabricless = engineCount == 1 || DefinitionUtils.IsCMIModel(model,engineCount);
        return (!fabricless);
    }

    /**
     * Builds a model from counts rather than inventories. Channels are synthesized from per-board
     * channel counts, disk groups come straight from configuration, and each disk group gets one
     * representative disk. The boards' disk distribution is then set from explicit data or by
     * round robin. The serial number is a fixed label.
     */
    public final SimplifiedVMAXSystem BuildSimplifiedSystem(ISimplifiedConfiguration vmaxConfiguration)
    {
        List<IChannelData> feChannels = new ArrayList<>();
        List<IChannelData> beChannels = new ArrayList<>();
        List<ChannelDataV3> dxChannels = new ArrayList<>();
        List<IChannelData> rdfChannels = new ArrayList<>();
        // Expands each per-board channel count into individual channel records in local lists.
        // They are unaffected by the clearLookups call below.
        prepareChannelLists(vmaxConfiguration, feChannels, beChannels, rdfChannels, dxChannels);

        UCodeVersion uCodeVersion = EplInterfaceConverter.convertUCodeToModel(vmaxConfiguration.getCodeVersion());
        VMAXModel model = EplInterfaceConverter.getArrayModel(vmaxConfiguration);
        int engineCount = vmaxConfiguration.getEngineCount();
        SimplifiedVMAXSystem simplesystem = VMAXComponentFactory.createSimpleSystem(model, engineCount,
                uCodeVersion, "userConfig SN", detectSystemType(vmaxConfiguration), vmaxConfiguration.isDareEnabled());
        
        // Runs after the system is created and before anything is written to the lookups.
        clearLookups();
        
        if (isFabricSystem(engineCount, model))
        {
            simplesystem.Fabric = VMAXComponentFactory.createFabric(simplesystem, 2);
        }
        simplesystem.getArrayData().configuration = vmaxConfiguration;

        ArrayList<BoardData> boards = new ArrayList<>();
        for (String boardName : vmaxConfiguration.getBoardNames()) {
            BoardData board = new BoardData(boardName);
            boards.add(board);
        }
        // each board is represented in the simplified system
        BuildBoards(boards, simplesystem, true);
        
        VersionSpecificBuild(vmaxConfiguration, simplesystem);
        
        // Disk groups must exist before BuildDataPools, which reads each group's disk model and
        // disk count from system.DiskGroups; DgDiskLookup is empty here.
        BuildDiskGroups(vmaxConfiguration.getDiskGroups(), simplesystem);
        
        BuildDataPools(vmaxConfiguration.getDataPools(), simplesystem);
        
        BuildSRPs(vmaxConfiguration.getSrps(), vmaxConfiguration.getDataPools(), simplesystem);

        // Runs after data pools because each representative disk takes its model and spindle id
        // from a pool.
        UpdateDiskRepresentatives(simplesystem);

        Map<String, Map<EplEmulationTypeV3, Double>> coresMapping = getCoreMappingFromConfiguration(vmaxConfiguration);
        // Emulations are set on the boards before channels are built. FE channels are only created
        // for emulations the board already has, since the emulation flag passed below is false.
        simplesystem.UpdateEmulationsToBoardsMapping(coresMapping);

        // takes into account the number of channels per type per board
        // ih the configuration
        BuildHostChannels(feChannels, rdfChannels, simplesystem, false);
        
        BuildBeChannels(beChannels, simplesystem, false);

        // Only V3 configurations produce DX channels; the V4 preparation never fills this list.
        BuildDxChannels(dxChannels, simplesystem, false);
                
        simplesystem.setCoresMapping(coresMapping);

        // Uses the variant that adds a default group 0 when the configuration lists no groups and
        // RDF channels exist.
        BuildRdfGroups(simplesystem, vmaxConfiguration.getRdfGroups());

        // Needs both RDF channels and RDF groups, so it follows them.
        SpreadRdfGroupsToChannels(vmaxConfiguration.getRdfGroupBoardMapping(), simplesystem);

        // disk group: {a:8} means that board a will have 8 physical drives
        // from disk group and {a:8, b:8} means that board a and b will have 8 physical drives
        // from a and b each.
        simplesystem.BoardDisksDistribution = diskGroupToBoardAssignment(vmaxConfiguration, 
                vmaxConfiguration.getBoardNames(), simplesystem);

        // Called once BoardDisksDistribution is assigned.
        simplesystem.setDiskRatioPerBoard();
        CreateMapperCategoryInstanceUniqueID(simplesystem);
        simplesystem.createMappingUniqueId();

        return simplesystem;
    }
    

    /**
     * Board name mapped to core counts per emulation type. The same map is applied to boards
     * before channels and then stored on the system.
     */
    protected abstract Map<String, Map<EplEmulationTypeV3, Double>> getCoreMappingFromConfiguration(ISimplifiedConfiguration vmaxConfiguration);

    /**
     * Builds a model limited to what the SRDF/A calculator needs: boards, FE and RDF channels, RDF
     * and RDF/A groups, and sessions. There are no disks, pools or devices. The whole
     * configuration is written to the debug log as JSON first.
     */
    public ISystem BuildSrdfaSystem(ISimplifiedSrdfaConfiguration vmaxConfiguration)
    {
        LoggerManager.getLogger().debug(new StringBuilder()
            .append("-----Loaded SRDF/A Configuration Beginning-------\n\n")
            .append(GsonEPLWrapper.eplToJsonString(vmaxConfiguration))
            .append("\n\n-----Loaded Configuration End-------\n\n")
            .toString());

        List<IChannelData> feChannels = new ArrayList<>();
        List<IChannelData> beChannels = new ArrayList<>();
        List<ChannelDataV3> dxChannels = new ArrayList<>();
        List<IChannelData> rdfChannels = new ArrayList<>();
        prepareChannelLists(vmaxConfiguration, feChannels, beChannels, rdfChannels, dxChannels);

        UCodeVersion uCodeVersion = EplInterfaceConverter.convertUCodeToModel(vmaxConfiguration.getCodeVersion());
        VMAXModel model = EplInterfaceConverter.getArrayModel(vmaxConfiguration);
        int engineCount = vmaxConfiguration.getEngineCount();
        SimplifiedVmaxSystemForSrdfaCalculator simplesystem = VMAXComponentFactory.createSimpleSystemWithRdfa(model, engineCount, uCodeVersion, "userConfig SN");
        
        clearLookups();
        List<BoardData> boards = new ArrayList<>();
        for (String boardName : vmaxConfiguration.getBoardNames()) {
            BoardData board = new BoardData(boardName);
            boards.add(board);
        }
        // each board is represented in the simplified system
        BuildBoards(boards, simplesystem, true);
        
        // The emulation flag is true, so each board gains the emulation of every channel on it
        // before the channel is created.
        BuildHostChannels(feChannels, rdfChannels, simplesystem, true);
        
        // Merged list of plain and RDF/A groups. The addAll of RDF/A data into it compiles because
        // RdfaGroupData is a kind of RdfGroupData.
        List<RdfGroupData> rdfGroups = new ArrayList<>();
        
        if (vmaxConfiguration.getRdfGroups() != null)
        {
        rdfGroups.addAll(vmaxConfiguration.getRdfGroups());
        }
        
        if (vmaxConfiguration.getRdfaGroups() != null)
        {
        rdfGroups.addAll(vmaxConfiguration.getRdfaGroups());
        }
        
        
        List<RdfaGroupData> rdfaGroups = vmaxConfiguration.getRdfaGroups() != null ? vmaxConfiguration.getRdfaGroups() : new ArrayList<>();
        // RDF/A groups are built first so that BuildRdfGroups then skips their numbers in the
        // merged list and adds only the plain groups. If the merged list is empty and RDF channels
        // exist, that call adds default group 0.
        BuildSrdfaGroups(simplesystem, rdfaGroups);
        BuildRdfGroups(simplesystem, rdfGroups);
        // Sessions need the RdfaGroups map filled by BuildSrdfaGroups.
        BuildSrdfaSessions(simplesystem, rdfaGroups);
        SpreadRdfGroupsToChannels(vmaxConfiguration.getRdfGroupBoardMapping(), simplesystem);
        
        CreateMapperCategoryInstanceUniqueID(simplesystem);
        simplesystem.createMappingUniqueId();
        return simplesystem;
    }
    
    /**
     * Builds the FE and RDF channels; subtypes may override this method
     * rather than re-implement common code.
     */
    protected void BuildHostChannels(List<IChannelData> feChannels, List<IChannelData> rdfChannels, AbstractVMAXSystem system, boolean addEmulationFromChannel) {
        // FE channels are built before RDF channels; both call the subclass set-initialization
        // hook first.
        BuildFeChannels(feChannels, system, addEmulationFromChannel);

        BuildRdfChannels(rdfChannels, system, addEmulationFromChannel);
    }
    
   private void prepareChannelLists(ISimplifiedConfiguration vmaxConfiguration, List<IChannelData> feChannels,
            List<IChannelData> beChannels, List<IChannelData> rdfChannels, List<ChannelDataV3> dxChannels) {
    	
    	// Any configuration that is not V3 is cast to V4, so a configuration of neither kind
    	// throws ClassCastException here.
    	if (vmaxConfiguration instanceof ISimplifiedConfigurationV3) {   		
    		prepareChannelListsV3((ISimplifiedConfigurationV3) vmaxConfiguration, feChannels, beChannels, rdfChannels, dxChannels);
    		
    	} else {    		
    		prepareChannelListsV4((ISimplifiedConfigurationV4) vmaxConfiguration, feChannels, beChannels, rdfChannels);
    	}

    }
    
    private void prepareChannelListsV3(ISimplifiedConfigurationV3 vmaxConfiguration, List<IChannelData> feChannels,
    		List<IChannelData> beChannels, List<IChannelData> rdfChannels, List<ChannelDataV3> dxChannels) {
    	
        // The index runs across all boards and channel types, starting at 1. It becomes both the
        // numeric suffix of the name and the channel index, so every synthesized channel is
        // unique. For example, a "FA" entry with count 2 on the first board gives FA1 and FA2, and
        // an entry with count 1 on the next board gets suffix 3.
        int channelIndex = 1;
        for (String board : vmaxConfiguration.getBoardNames()) {
            Map<IChannelData, Integer> channelsInBoard = vmaxConfiguration.getBoardChannels(board);
            if (channelsInBoard == null) {
                continue;
            }
            // Within a board, channel types are expanded in the map's key iteration order, which
            // decides which indices each type gets.
            for (IChannelData ichannel : channelsInBoard.keySet()) {
            	
            	// A mismatch is only logged; the cast below then throws ClassCastException for it.
            	if (!(ichannel instanceof ChannelDataV3)) {
            		LoggerManager.getLogger().error("ChannelData must be of type ChannelDataV3 for a V3 system");
            	}
            	
            	ChannelDataV3 channel = (ChannelDataV3)ichannel;
            	
                EplChannelTypeV3 channelType = channel.getChannelType();

                // FE types go to feChannels, RDF types to rdfChannels, DISK to beChannels and
                // EXTERNAL_DISK to dxChannels. The speed is cast to int, so any fraction is
                // dropped.
                switch (channelType) {
                    case FICON:
                    case FIBRECHANNEL:
                    case SCSI:
                    case FCOE:
                    case FN:
                        // The map value is the number of channels of this type on the board; a
                        // count of 0 adds none.
                        for (int i = 0; i < channelsInBoard.get(channel); i++) {
                            ChannelDataV3 feChannel = new ChannelDataV3(channel.getName() + channelIndex, board,
                                    channel.getChannelType(), (int) channel.getSpeedLimit(), channelIndex++);
                            feChannels.add(feChannel);
                        }
                        break;
                    case RDF_FIBER:
                    case RDF_GIGE:
                        for (int i = 0; i < channelsInBoard.get(channel); i++) {
                            ChannelDataV3 rdfChannel = new ChannelDataV3(channel.getName() + channelIndex, board,
                                    channel.getChannelType(), (int) channel.getSpeedLimit(), channelIndex++);
                            rdfChannels.add(rdfChannel);
                        }
                        break;
                    case DISK:
                        for (int i = 0; i < channelsInBoard.get(channel); i++) {
                            ChannelDataV3 beChannel = new ChannelDataV3(channel.getName() + channelIndex, board,
                                    channel.getChannelType(), (int) channel.getSpeedLimit(), channelIndex++);
                            beChannels.add(beChannel);
                        }
                        break;
                    case EXTERNAL_DISK:
                        for (int i = 0; i < channelsInBoard.get(channel); i++) {
                            ChannelDataV3 dxChannel = new ChannelDataV3(channel.getName() + channelIndex, board,
                                    channel.getChannelType(), (int) channel.getSpeedLimit(), channelIndex++);
                            dxChannels.add(dxChannel);
                        }
                        break;
                    default:
                        // other channel types add no channels
                }
            }
        }
    }
    
    private void prepareChannelListsV4(ISimplifiedConfigurationV4 vmaxConfiguration, List<IChannelData> feChannels,
    		List<IChannelData> beChannels, List<IChannelData> rdfChannels) {
    	
        // Shares its numbering scheme with the V3 method: one index across all boards and types,
        // used as both name suffix and channel index.
        int channelIndex = 1;
        for (String board : vmaxConfiguration.getBoardNames()) {
            Map<IChannelData, Integer> channelsInBoard = vmaxConfiguration.getBoardChannels(board);
            if (channelsInBoard == null) {
                continue;
            }
            for (IChannelData ichannel : channelsInBoard.keySet()) {
            	
            	if (!(ichannel instanceof SimplifiedChannelDataV4)) {
            		LoggerManager.getLogger().error("ChannelData must be of type SimplifiedChannelDataV4 for a V4 config");
            	}
            	
            	SimplifiedChannelDataV4  v4channelData = (SimplifiedChannelDataV4) ichannel;
            	
            	EplChannelTypeV4 channelType = v4channelData.getChannelType();
            	// One empty subtype map, passed to every FICON, ZHYPERLINK and DISK channel
            	// created for this entry.
            	Map<EplChannelSubTypeV4, Integer> subTypeInfo = new HashMap<EplChannelSubTypeV4, Integer>();
            	
            	switch (channelType) {
                case FICON:
                case ZHYPERLINK:
                	for (int i = 0; i < channelsInBoard.get(v4channelData); i++) {
                		SimplifiedChannelDataV4 feChannel = new SimplifiedChannelDataV4(v4channelData.getName() + channelIndex, board,
                				channelType, (int) v4channelData.getSpeedLimit(), channelIndex++, 
                				subTypeInfo);
                		feChannels.add(feChannel);
                	}
                	break;
                case OR:
                	// For OR entries the board-level count is not used. Each subtype's own count
                	// decides how many channels are made, and each channel gets a one-entry map
                	// {subtype: 1}. For example, an OSHA subtype with count 2 and a non-OSHA
                	// subtype with count 1 give two FE channels and one RDF channel with
                	// consecutive indices.
                	Map<EplChannelSubTypeV4, Integer> subTypes = v4channelData.getSubTypeInfo();
                	for (EplChannelSubTypeV4 subTypeV4: subTypes.keySet()) {
                        
                        Integer count = subTypes.get(subTypeV4);
                        for (int i = 0; i < count; i++) {
                            Map<EplChannelSubTypeV4, Integer> oneChannelSubType = new HashMap<>();
                            oneChannelSubType.put(subTypeV4, 1);

                            if(EplChannelSubTypeV4.isOsha(subTypeV4)) {
                                SimplifiedChannelDataV4 feChannel = new SimplifiedChannelDataV4(v4channelData.getName() + channelIndex, board,
                                        EplChannelTypeV4.OR, (int) v4channelData.getSpeedLimit(), channelIndex++, 
                                        oneChannelSubType);
                                feChannels.add(feChannel);
                            }
                            else {
                                SimplifiedChannelDataV4 rdfChannel = new SimplifiedChannelDataV4(v4channelData.getName() + channelIndex, board,
                                        EplChannelTypeV4.OR, (int) v4channelData.getSpeedLimit(), channelIndex++, 
                                        oneChannelSubType);
                                rdfChannels.add(rdfChannel);
                            }
                        }
                	}
                	break;
                case DISK:
                	for (int i = 0; i < channelsInBoard.get(v4channelData); i++) {
                		SimplifiedChannelDataV4 beChannel = new SimplifiedChannelDataV4(v4channelData.getName() + channelIndex, board,
                				EplChannelTypeV4.DISK, (int) v4channelData.getSpeedLimit(), channelIndex++, 
                				subTypeInfo);
                		beChannels.add(beChannel);
                	}
            	break;
                default:
                    // other channel types add no channels
                }
            }
        }
    }
    

    

    /**
     * Builds a system that holds only data pools and one representative disk per disk group, with
     * no boards or channels. The serial number is a fixed label.
     */
    public final SimplifiedBackendVMAXSystem BuildSimplifiedBackendSystem(ISimplifiedBackendConfigurationV3 config)
    {
        VMAXModel model = EplInterfaceConverter.getArrayModel(config);
        UCodeVersion uCode = EplInterfaceConverter.convertUCodeToModel(config.getCodeVersion());

        // create the base instance
        clearLookups();
        SimplifiedBackendVMAXSystem vmax3 = VMAXComponentFactory.createSimplifiedBackendSystem(model,
                config.getEngineCount(), uCode, "111", detectSystemType(config), config.isDareEnabled());

        // add data pools and disks
        vmax3.DataPools = VMAXComponentFactory.createSetOfDataPools();
        vmax3.SetOfDisks = VMAXComponentFactory.createSetOfDisks(vmax3);
        int id = 0;
        HashSet<String> diskGroupsAdded = new HashSet<>();
        // Each pool must name a disk group that exists in the configuration and a protection that
        // parses to a known value; otherwise a RuntimeException stops the build.
        for (DataPoolDataVmax dataPoolData : config.getDataPools()) {
            // find disk group to add
            DiskGroupData dg = null;
            // get disk group with specific name
            for (DiskGroupData x : config.getDiskGroups()) {
                if (x.getName().equals(dataPoolData.getDiskGroupName())) {
                    dg = x;
                    break;
                }
            }
            if (dg == null) {
                throw new RuntimeException(String.format("Disk group %1$s not found", dataPoolData.getDiskGroupName()));
            }
            VMAXProtection p1 = VMAXProtectionProperties.ParseProtection(dataPoolData.getProtection());
            if (p1 == VMAXProtection.Unknown) {
                throw new RuntimeException(String.format("protection %1$s not supported", dataPoolData.getProtection()));
            }

            boolean isOpenSystem = dataPoolData.getIsOpenSystem(); 
            DataPool dataPool = VMAXComponentFactory.CreateDataPool(
                    dataPoolData.getName(),
                    dg.getModel(),
                    dg.getDiskCount(),
                    p1,
                    dg.getName(),
                    vmax3,
                    isOpenSystem,
                    dataPoolData.getTrackSizeKb(),
                    "SRP"
            );
            // A disk group shared by several pools gets one representative disk, whose spindle id
            // comes from the first pool that references it.
            if (!diskGroupsAdded.contains(dg.getName())) {
                AddDiskGroup(vmax3, dg.getModel(), dataPoolData, dataPool.getId());
                diskGroupsAdded.add(dg.getName());
            }

            // Pools are keyed by name, so a later pool with the same name replaces the earlier
            // one.
            vmax3.DataPools.put(dataPoolData.getName(), dataPool);
        }

        return vmax3;

    }

    private static void AddDiskGroup(SimplifiedBackendVMAXSystem vmax3, String diskModel, DataPoolDataVmax dataPool, int dataPoolID) {
        // The spindle id is the pool id in uppercase hex, so pool id 26 gives "1A".
        String spindelInHex = Integer.toHexString(dataPoolID).toUpperCase();
        Disk<VMAXComponent> d = VMAXDiskFactory.ProduceADisk(diskModel, vmax3.getIDAssigner(), spindelInHex, dataPool.getDiskGroupName(), false, vmax3.getArrayData(), false);
        if (d == null) {
            throw new RuntimeException("Cannot produce disk " + diskModel);
        }
        vmax3.SetOfDisks.Add(d);
    }

    /**
     * Decides BoardDisksDistribution: board name mapped to disk group name and its disk count on
     * that board.
     */
    private Map<String, Map<String, Integer>> diskGroupToBoardAssignment(ISimplifiedConfiguration vmaxConfiguration, List<String> boardNames, AbstractVMAXSystem system)
    {
        // an explicit disk distribution takes precedence over auto-assignment
        if (vmaxConfiguration instanceof ISimplifiedConfigurationV3) {
            ISimplifiedConfigurationV3 vmax3Configuration = (ISimplifiedConfigurationV3) vmaxConfiguration;
            if (vmax3Configuration.getDiskDistributionPerBoard() != null) {
                return getDiskDistributionPerBoard(vmax3Configuration);
            }
        }

        verifyDataPools(system);
        return distributeDisksToBoards(system, boardNames);
    }

    /**
     * Subclasses may override this. The default assumes a V3 configuration and casts to it.
     */
    protected Map<String, Map<String, Integer>> getDiskDistributionPerBoard(ISimplifiedConfiguration vmaxConfiguration)
    {
        ISimplifiedConfigurationV3 vmax3Configuration = (ISimplifiedConfigurationV3) vmaxConfiguration;
        return vmax3Configuration.getDiskDistributionPerBoard();
    }
    /**
     * verifies that there are no two data pools of 
     * different protection which are pointing to the same disk group
     */
    private void verifyDataPools(AbstractVMAXSystem system) throws IllegalArgumentException
    {
        // Disk group name mapped to the distinct protection names of the pools that use it. For
        // example, two pools on group G with the same protection pass, but a second protection on
        // G throws at once.
        HashMap <String, HashSet<String>> diskGroups = new HashMap <String, HashSet<String>>();
        
        // Without pools there is nothing to check.
        if (system.DataPools == null)
        {
            return;
        }
        
        for (String dataPoolName: system.DataPools.keySet())
        {
            DataPool dataPool = system.DataPools.get(dataPoolName);
            String diskGroupName = dataPool.getDiskGroupName();
            String protection = dataPool.getProtection().toString();
            
            diskGroups.putIfAbsent(diskGroupName, new HashSet<String>());
            
            HashSet<String> diskGroupProtections = diskGroups.get(diskGroupName);
            diskGroupProtections.add(protection);
            
            if (diskGroupProtections.size() > 1)
            {
                throw new IllegalArgumentException("Found two data pools that are using the " + 
                        "same disk group and have different protection." + 
                        "Usage of multiple data pool per disk group is allowed only " +
                        "with explicit disk distribution");
            }
        }
    }
    
    /**
     * Distributes the current disks set defined in the system to the boards
     * using round robin.
     * @param system
     * @param boardNames
     */
    protected Map<String, Map<String, Integer>> distributeDisksToBoards(AbstractVMAXSystem system, List<String> boardNames)
    {
        // Assigns whole RAID groups of disks to boards and returns board name mapped to disk group
        // and disk count. For example, a pool of 32 disks whose protection puts 8 disks in a RAID
        // group yields 4 RAID groups. On a 4-board system they go to boards at indices 0, 2, 1 and
        // 3, with 8 disks each. The board count comes from system.Boards while names come from
        // boardNames, so both must list the same boards in the same order.
        int boardIndex = 0;
        int boardMaxIndex = system.Boards.getCount() - 1;
        boolean onEvenPass = true;
        int numberOfDisksOnTheCurrentRaidGroup = 0;
        Map<String, Map<String, Integer>> boardsDrivesDictionary = new HashMap<String, Map<String, Integer>>();
        Map <String, DataPool> dataPools = system.DataPools;
        // Without pools there is no distribution and null is returned.
        if (dataPools == null) 
        {
            return null;
        }
        // Tracks disk group and protection pairs already distributed.
        Set diskGroupProtection = new HashSet<>();
        
        for (String datapoolName: dataPools.keySet())
        {
            DataPool datapool = dataPools.get(datapoolName);
            String diskGroupName = datapool.getDiskGroupName();
            VMAXProtection protection = datapool.getProtection();
            
            String key = diskGroupName + ":" + protection.toString();
            // Only the first pool seen for a given disk group and protection is distributed, using
            // its disk count. Pool order follows the map's iteration order.
            if (!diskGroupProtection.add(key))
            {
                continue;
            }
            
            numberOfDisksOnTheCurrentRaidGroup = VMAXProtectionProperties.getNumberOfDisksOnRaidGroup(protection);

            // Integer division: disks that do not fill a whole RAID group are not assigned to any
            // board.
            int numberOfRaidGroupsToDistribute = getRaidGroupCount(system.DataPools.get(datapoolName).getDiskCount(), numberOfDisksOnTheCurrentRaidGroup);

            while (numberOfRaidGroupsToDistribute > 0)
            {
                String boardName = boardNames.get(boardIndex);
                addDisksToBoard(boardsDrivesDictionary, boardName, diskGroupName, numberOfDisksOnTheCurrentRaidGroup);
                numberOfRaidGroupsToDistribute--;
                // Boards are visited two apart, even indices first, then odd ones, then even
                // again. With 4 boards (max index 3) the order is 0, 2, 1, 3, 0, and with 5 boards
                // it is 0, 2, 4, 1, 3, 0. boardIndex and onEvenPass carry over between disk groups, so
                // the next group starts where the previous one stopped.
                boardIndex += 2;
                if (boardIndex > boardMaxIndex)
                {
                    if (onEvenPass)
                    {
                        onEvenPass = false;
                        boardIndex = 1;
                    } else {
                        onEvenPass = true;
                        boardIndex = 0;
                    }
                }
            }
        }
        return boardsDrivesDictionary;
    }
    
    protected void addDisksToBoard(Map<String, Map<String, Integer>> boardsDrivesDictionary, 
         String boardName, String diskGRoupName, int additionalDisks)
    {
        // Per-board entries are TreeMaps, so each board's disk groups iterate in name order.
        if (!boardsDrivesDictionary.containsKey(boardName))
        {
            boardsDrivesDictionary.put(boardName, new TreeMap<>());
        }
        
        if (!boardsDrivesDictionary.get(boardName).containsKey(diskGRoupName)) 
        {
            boardsDrivesDictionary.get(boardName).put(diskGRoupName, 0);
        }
        
        Map<String, Integer> boardValue = boardsDrivesDictionary.get(boardName);
        // Counts accumulate: adding 8 and then 8 disks of group A to the same board gives 16.
        Integer diskCount = boardValue.get(diskGRoupName) + additionalDisks;
        boardValue.put(diskGRoupName, diskCount);
    }

    protected static int getRaidGroupCount(int diskCount, int numberOfDisksOnTheCurrentRaidGroup)
    {
        // Integer division drops the remainder, so 30 disks with 8 per RAID group give 3. A
        // divisor of 0 throws ArithmeticException.
        return diskCount / numberOfDisksOnTheCurrentRaidGroup;
    }

    private void CreateMapperCategoryInstanceUniqueID(AbstractVMAXSystem system)
    {
        // Registers keys of the form "CATEGORY@name" against component ids. Boards and their
        // emulations are registered for every system. Disks come from DiskLookup, so simplified
        // builds register none. Data pools are registered under the DISK_GROUP category by pool
        // name. Ports come from the FE, BE (which includes DX) and RDF lookups.
        Results.ResultCategory currentCat;
        for (AbstractBoard board : system.Boards)
        {
            currentCat = Results.ResultCategory.BOARD;
            String currentConcat = String.format("%1$s@%2$s", currentCat, board.getName());
            system.mapCategoryInstanceToId(currentConcat, board.getId());

            // process board emulations
            for (Emulation emul : board.getSupportedEmulations())
            {
                currentCat = Results.ResultCategory.EMULATION;
                currentConcat = currentCat + "@" + emul.getName();
                system.mapCategoryInstanceToId(currentConcat, emul.getId());
            }
        }

        currentCat = Results.ResultCategory.DISK;
        for (String disk : DiskLookup.keySet())
        {
            String currentConcat = currentCat + "@" + disk;
            system.mapCategoryInstanceToId(currentConcat, DiskLookup.get(disk).getId());
        }

        if (system.DataPools != null)
        {
            currentCat = Results.ResultCategory.DISK_GROUP;
            for (String dataPoolName : system.DataPools.keySet())
            {
                String currentConcat = currentCat + "@" + dataPoolName;
                DataPool dataPool = system.DataPools.get(dataPoolName);
                system.mapCategoryInstanceToId(currentConcat, dataPool.getId());
            }
        }
        
        // Thin devices, data devices and RDF groups are registered only when the system is a
        // VMAXSystem, the type the detailed build returns.
        if (system instanceof VMAXSystem)
        {
            currentCat = Results.ResultCategory.THIN_DEVICE;
            VMAXSystem vmaxSystem = (VMAXSystem) system;
            for (String deviceName : vmaxSystem.ThinDevices.keySet())
            {
                ThinDevice thinDevice = vmaxSystem.ThinDevices.get(deviceName);
                String currentConcat = currentCat + "@" + deviceName;
                system.mapCategoryInstanceToId(currentConcat, thinDevice.getId());

                if (thinDevice.hasChildren())
                {
                    for (Component<VMAXComponent> component : thinDevice.getChildren())
                    {
                        // A child of a thin device is keyed as "THIN_DEVICE@device:child".
                        currentConcat = currentCat + "@" + deviceName + ":" + component.getName();
                        system.mapCategoryInstanceToId(currentConcat, component.getId());
                    }
                }
            }

            currentCat = Results.ResultCategory.DATA_DEVICE;
            for (String deviceName : vmaxSystem.DataDevices.keySet())
            {
                DataDevice dataDevice = vmaxSystem.DataDevices.get(deviceName);
                String currentConcat = currentCat + "@" + deviceName;
                system.mapCategoryInstanceToId(currentConcat, dataDevice.getId());
            }
            if (vmaxSystem.RdfGroups != null)
            {
                currentCat = Results.ResultCategory.RDF_GROUP;
                for(Integer groupId : vmaxSystem.RdfGroups.keySet())
                {
                    RdfGroup rdfGroup = vmaxSystem.RdfGroups.get(groupId);
                    // RDF groups are keyed by group number, not by name.
                    String currentConcat = currentCat + "@" + groupId;
                    system.mapCategoryInstanceToId(currentConcat, rdfGroup.getId());
                }
            }
        }
        
        // FE, BE and RDF channels all share the PORT category and are keyed by channel name.
        currentCat = Results.ResultCategory.PORT;
        for (String feChannel : FeChannelLookup.keySet())
        {
            String currentConcat = currentCat + "@" + feChannel;
            system.mapCategoryInstanceToId(currentConcat, FeChannelLookup.get(feChannel).getId());
        }

        for (String beChannel : BeChannelLookup.keySet())
        {
            String currentConcat = currentCat + "@" + beChannel;
            system.mapCategoryInstanceToId(currentConcat, (BeChannelLookup.get(beChannel)).getId());
        }

        for (String rdfChannel : RdfChannelLookup.keySet())
        {
            String currentConcat = currentCat + "@" + rdfChannel;
            system.mapCategoryInstanceToId(currentConcat, (RdfChannelLookup.get(rdfChannel)).getId());
        }
    }

    private void BuildSRPs(List<SrpData> srpList, List<DataPoolDataVmax> pools, AbstractVMAXSystem system)
    {
        // Without SRP data, one SRP with the default name is created, and it collects the pools
        // that name it.
        if (srpList == null || srpList.isEmpty())
        {
            srpList = new ArrayList<>(Arrays.asList(new SrpData(SrpData.defaultSrp)));
        }

        // Replaces any SRP set on the system; each SRP lists the pools whose SRP name equals its
        // own.
        system.SRPs = VMAXComponentFactory.CreateSetOfSRPs();

        for (SrpData srp : srpList)
        {
            String srpName = srp.getName();

            ArrayList<DataPool> poolInSRPToAdd = new ArrayList<>();

            // A pool whose SRP name matches no SRP belongs to none. If the pool list is empty,
            // BuildDataPools left DataPools unset, but this loop then has nothing to look up.
            for (DataPoolDataVmax dataPoolData : pools)
            {
                // check if we are considering the right srp
                if (srpName.equals(dataPoolData.getSrp()))
                {
                    // grab the system representation and add to the SRP
                    DataPool dataPool = system.DataPools.get(dataPoolData.getName());
                    
                    // ignore skipped data pools and data pools with unknown protection
                    if (dataPool == null || dataPool.getProtection().equals(VMAXProtection.Unknown))
                    {
                        continue;
                    }
                    
                    poolInSRPToAdd.add(dataPool);
                }
            }

            Srp p = VMAXComponentFactory.CreateSRP(srpName, poolInSRPToAdd);

            system.SRPs.put(srpName, p);
        }
    }

    private void MapDataPoolsToDevicesAndDisks(List<DataPoolDataVmax> pools, VMAXSystem system)
    {
        // For each pool, maps its data devices and then the disks of its disk group. Pools that
        // were skipped or have Unknown protection get neither.
        for (DataPoolDataVmax pool : pools)
        {
            ArrayList<String> tdatsName = pool.getTdatNames();
            
            // Scans every data device for each pool and keeps those whose name appears in the
            // pool's device names.
            ArrayList<DataDevice> tdats = new ArrayList<>(system.DataDevices.values()
                    .stream()
                    .filter(t -> tdatsName.contains(t.GetName()))
                    .collect(Collectors.toList()));
            
            DataPool systemPool = system.DataPools.get(pool.getName());
            
            // dont map disk group or tdats to data pools with unknown protection
            if (systemPool == null || systemPool.getProtection().equals(VMAXProtection.Unknown))
            {
                continue;
            }
    
            for (DataDevice dev : tdats)
            {
                system.MapDataDeviceToPool(dev, systemPool);
            }

            String dg_name = pool.getDiskGroupName();

            // An empty disk group name skips disk mapping. Otherwise the disk set comes from
            // DgDiskLookup, which BuildDisks filled.
            if (dg_name.length() != 0)
            {
                system.MapDataPoolToDisks(systemPool, DgDiskLookup.get(dg_name));
            }
        }
    }
    
    private void BuildDiskGroups(List<DiskGroupData> diskGroupsData, AbstractVMAXSystem system) 
    {
        // Replaces any existing disk groups. Groups are keyed by name, so a repeated name keeps
        // the last entry.
        system.DiskGroups = VMAXComponentFactory.createSetOfDiskGroups();

        for(DiskGroupData diskGroupData: diskGroupsData){
            DiskGroup diskGroup = VMAXComponentFactory.createDiskGroup(diskGroupData.getName(), 
                    diskGroupData.getModel(), diskGroupData.getDiskCount(), diskGroupData.getSpareCount());
            system.DiskGroups.put(diskGroup.getName(), diskGroup);
        }
    }
    
    private void ConstructDiskGroups(List<DiskData> disks, VMAXSystem system)
    {
        // Derives disk groups from the individual disks. For each group it counts disks per model,
        // spares included, and counts spares separately. For example, 10 disks of model M in group
        // G, 2 of them spares, give a group G of model M with 10 disks and 2 spares.
        system.DiskGroups = VMAXComponentFactory.createSetOfDiskGroups();
        
        Map<String, Map<String, Integer>> diskGroupModelCount = new HashMap<>();
        Map<String, Integer> diskGroupSpareCount = new HashMap<>();
        
        for (DiskData diskData: disks)
        {
            // Called before the model is read, so the model used in counting is the one the
            // matcher settles on.
            DiskModelMatcher.discoverDiskModelIfNeeded(diskData);
            String diskGroupName = diskData.getDiskGroupName();
            diskGroupModelCount.putIfAbsent(diskGroupName, new HashMap<>());
            Map<String, Integer> diskGroupDiskModels = diskGroupModelCount.get(diskGroupName);
            String diskModel = diskData.getModel();
            diskGroupDiskModels.putIfAbsent(diskModel, 0);
            Integer count = diskGroupDiskModels.get(diskModel);
            diskGroupDiskModels.put(diskModel, count + 1);
            
            if (diskData.isSpare())
            {
                diskGroupSpareCount.putIfAbsent(diskGroupName, 0);
                Integer spareCount = diskGroupSpareCount.get(diskGroupName);
                diskGroupSpareCount.put(diskGroupName, spareCount + 1);
            }
        }
        
        for (String diskGroupName: diskGroupModelCount.keySet())
        {
            Map<String, Integer> diskGroupDiskModels = diskGroupModelCount.get(diskGroupName);

            for (String diskModel: diskGroupDiskModels.keySet())
            {
                Integer count = diskGroupDiskModels.get(diskModel);
                // The spare count is the whole group's total and is passed with every model entry
                // of that group.
                Integer spareCount = diskGroupSpareCount.containsKey(diskGroupName) ? diskGroupSpareCount.get(diskGroupName) : 0;
                DiskGroup diskGroup = VMAXComponentFactory.createDiskGroup(diskGroupName, diskModel, count, spareCount);
                // Entries are keyed by group name only. A group whose disks report several models
                // keeps the entry for whichever model is iterated last.
                system.DiskGroups.put(diskGroupName, diskGroup);
            }
        }
    }
   
    private void BuildDataPools(List<DataPoolDataVmax> pools, AbstractVMAXSystem system)
    {
        // An empty list leaves system.DataPools as it was; BuildSRPs and UpdateDiskRepresentatives
        // cope with that.
        if (pools.isEmpty())
        {
            return;
        }
        
        // Creates each pool with the model of its disk group and a disk count taken from
        // DgDiskLookup or, failing that, system.DiskGroups. Pools whose group is unknown (-1) or
        // has no disks are skipped, so later steps find no pool under that name.
        system.DataPools = VMAXComponentFactory.createSetOfDataPools();
        
        for (DataPoolDataVmax pool : pools)
        {
            // Grab disk group size and disk model
            // If disk group size is zero we ignore this datapool
            String model = getDiskGroupDiskmodel(pool.getDiskGroupName(), system);
            boolean isOpenSystem = pool.getIsOpenSystem(); 
            
            EplProtection poolProtection = pool.getProtection();
            int diskCount = getDiskGroupDiskCount(pool.getDiskGroupName(), system);
            
            if(diskCount < 1){
                continue;
            }
            
            if (poolProtection.equals(EplProtection.NA))
            {
                // For V3 we assume 3+1, 4+1 for V4
                poolProtection = VMAXModel.isV4(system.getArrayData().Model) ? EplProtection.RAID5_4p1 : EplProtection.RAID5_3p1;
                LoggerManager.getLogger().warn("Pool " + pool.getName() + " has NA protection, assuming default: " + poolProtection);
            }
            
            // A protection that does not parse may give Unknown. Such pools are still stored, but
            // BuildSRPs and MapDataPoolsToDevicesAndDisks skip them.
            VMAXProtection prot = VMAXProtectionProperties.ParseProtection(poolProtection);
            DataPool dataPool = VMAXComponentFactory.CreateDataPool(pool.getName(),
                    model,
                    diskCount,
                    prot,
                    pool.getDiskGroupName(),
                    system,
                    isOpenSystem,
                    pool.getTrackSizeKb(),
                    pool.getSrp());
            dataPool.setDiskGroupName(pool.getDiskGroupName());
            // Deduplication depends on the pool's compression flag and the array model, so it is
            // set after the pool is created.
            setPoolDedupeProperties(dataPool, system.getArrayData().Model);
            
            system.DataPools.put(pool.getName(), dataPool);
        }
    }

    protected void setPoolDedupeProperties(DataPool dataPool, VMAXModel model) {
        // A pool is marked deduplicated only when it is compressed and the model supports
        // deduplication.
        boolean dedupSupport = VMAXModel.deduplicationSupport(model);
        dataPool.setDedpulicated(dataPool.getIsCompressed() && dedupSupport);
    }

    private void UpdateDiskRepresentatives(SimplifiedVMAXSystem system)
    {
        // Gives each disk group one representative disk. The first pool that reaches a group, in
        // DataPools iteration order, decides the disk model and the spindle id, which is the hex
        // of that pool's id.
        if (system.DataPools == null)
        {
            // make sure we won't fail for empty disk groups
            return;
        }

        if (system.DataPools.isEmpty())
        {
            // make sure we won't fail for empty disk groups
            return;
        }
        for (DataPool dataPool : system.DataPools.values())
        {
            // A group that already has a representative is skipped, so pools sharing a group add
            // only one disk.
            if (system.getDiskRepresentative(dataPool.getDiskGroupName()) != null)
            {
                continue;
            }
            int dataPoolID = dataPool.getId();
            String spindelInHex = Integer.toHexString(dataPoolID).toUpperCase();
            Disk<VMAXComponent> d = VMAXDiskFactory.ProduceADisk(dataPool.getDiskModel(), system.getIDAssigner(), spindelInHex, dataPool.getDiskGroupName(), false, system.getArrayData(), false);
            system.setDiskRepresentative(d.getDiskGroupName(), d);
        }
    }
    
    /**
     * Gets the total number of disks in disk group.
     * @param diskGroupName
     * @param system
     * @return the number of disks in the disk group or -1 if disk group
     * wasn't found in the system.
     * @throws IllegalArgumentException if there are no disk groups.
     */
    private int getDiskGroupDiskCount(String diskGroupName, AbstractVMAXSystem system)
    {
        // DgDiskLookup is only filled by BuildDisks, so detailed builds count actual disks, spares
        // included, and simplified builds fall through to the configured disk group counts.
        if (DgDiskLookup.containsKey(diskGroupName))
        {
            return DgDiskLookup.get(diskGroupName).size();
        }
        
        if (system.DiskGroups == null)
        {
            throw new IllegalArgumentException("Disk groups aren't defined in the system");
        }
        
        if (system.DiskGroups.containsKey(diskGroupName))
        {
            return system.DiskGroups.get(diskGroupName).getDiskCount();
        }
        
        return -1;
    }
    
    /**
     * Gets the disk model of the disk group.
     * @param diskGroupName
     * @param system
     * @return the disk model for the disk group or an empty string
     * if disk group wasn't found in the system or there are no disk groups.
     */
    private static String getDiskGroupDiskmodel(String diskGroupName, AbstractVMAXSystem system)
    {
        // In detailed builds the model comes from ConstructDiskGroups, and in simplified builds
        // from BuildDiskGroups.
        if (system.DiskGroups == null)
        {
            return "";
        }
        
        if (system.DiskGroups.containsKey(diskGroupName))
        {
            return system.DiskGroups.get(diskGroupName).getDiskModel();
        }
        
        return "";
    }
    
    /**
     * Creates a vmax3 system with empty boards, devices, data pools and disks.
     */
    public static VMAXSystem createVMAX3System(VMAXModel model, int numberOfEngines, UCodeVersion uCodeVersion,
            String serNum, SystemType systemType, boolean isDareEnabled)
    {
        // Static helper that does not touch the builder's lookups. It applies the same fabric rule
        // as the Build methods and creates empty sets for boards, thin and data devices, data
        // pools, disks and external disks.
        VMAXSystem system = VMAXComponentFactory.createSystem(model, numberOfEngines, uCodeVersion,
                serNum, systemType, isDareEnabled);
        system.Boards = VMAXComponentFactory.createSetOfBoards(system);
        if (isFabricSystem(numberOfEngines, model))
        {
            system.Fabric = VMAXComponentFactory.createFabric(system, 2);
        }
        system.ThinDevices = VMAXComponentFactory.createSetOfThinDevices();
        system.DataDevices = VMAXComponentFactory.createSetOfDataDevices();
        system.DataPools = VMAXComponentFactory.createSetOfDataPools();
        system.SetOfDisks = VMAXComponentFactory.createSetOfDisks(system);
        system.SetOfEDisks = VMAXComponentFactory.createSetOfDisks(system);
        return system;
    }
    
    /**
     * Every Build method calls this before filling the lookups, so names from a previous build
     * cannot resolve into the new system.
     */
    private void clearLookups()
    {
        // RdfaGroupLookup is not cleared here.
        ThinDevicesInFeChannel.clear();
        FeChannelLookup.clear();
        BeChannelLookup.clear(); 
        RdfChannelLookup.clear(); 
        RdfGroupLookup.clear();
        DiskLookup.clear();
        DgDiskLookup.clear();
    }

    private void BuildBoards(List<BoardData> boards, AbstractVMAXSystem system, boolean isSimple)
    {
        // Replaces the board set; BuildBoard adds into system.Boards, so the set must exist before
        // the loop.
        system.Boards = VMAXComponentFactory.createSetOfBoards(system);
        
        // Boards are paired into engines in list order, starting at engine 1. Five boards get
        // engines 1, 1, 2, 2 and 3, so an odd last board sits alone on its engine.
        int engine = 0;
        boolean firstBoardInEngine = true;
        
        for (BoardData boardData : boards)
        {
            AbstractBoard board = BuildBoard(boardData.getName(), system, isSimple);
            if (firstBoardInEngine)
            {
                engine++;
                firstBoardInEngine = false;
            }
            else
            {
                firstBoardInEngine = true;
            }
            board.setEngine(engine);
            system.addBoardToEngine(board);
        }
    }
    
    private void BuildRdfGroups(List<RdfGroupData> rdfGroups, Map<String, List<String>> rdfGroupDevices, VMAXSystem system)
    {
        
        // An empty list leaves system.RdfGroups as it was. Group names must parse as integers.
        if (rdfGroups.isEmpty())
        {
            return;
        }
        
        system.RdfGroups = VMAXComponentFactory.CreateRdfGroups();
        
        for (RdfGroupData rdfGroupData: rdfGroups)
        {
            String groupName = rdfGroupData.getName();
            // A group is created and registered even when no devices are listed for it.
            RdfGroup newRdfGroup = VMAXComponentFactory.createRdfGroup(system, groupName);
            RdfGroupLookup.put(groupName, newRdfGroup);
            int groupNumber = Integer.parseInt(groupName);
            system.RdfGroups.put(groupNumber, newRdfGroup);
            
            if ((rdfGroupDevices == null) || (!rdfGroupDevices.containsKey(rdfGroupData.getName())))
            {
                continue;
            }    
            
            // The group's roles are the distinct RDF types its member devices hold for this group,
            // in first-seen order. Devices of types A, A and B give roles [A, B], and a group with
            // no typed device gets [NA].
            List<RDFType> groupRoles = new ArrayList<>();
            
            List<String> groupsDevices = rdfGroupDevices.get(rdfGroupData.getName());
            
            for (String thinDeviceName: groupsDevices)
            {
                ThinDevice thinDevice = system.FindThinDevice(thinDeviceName);
                // Device names that do not resolve are logged and skipped, so the group keeps its
                // other devices.
                if (thinDevice == null)
                {
                    LoggerManager.getLogger().warn("Skipping unknown device " + thinDeviceName + 
                            " specified in RDF group \"" + groupName + "\"");
                    continue;
                }
                newRdfGroup.add(thinDevice);
                // The device joins the group and is also recorded in the system's device-to-group
                // connections.
                system.ThinDevicesInRdfGroup.AddConnection(newRdfGroup, thinDevice);
                Map<String, VMAXRDF> rdfInfos = thinDevice.getRDFInfo();
                
                if (rdfInfos == null)
                {
                    continue;
                }
                // RDF info is keyed by group name, as set from the thin device data in
                // BuildThinDevices.
                VMAXRDF rdfInfo = rdfInfos.getOrDefault(groupName, null);
                if (rdfInfo == null)
                {
                    continue;
                }
                RDFType rdfType = rdfInfo.GetRDFType();
                if (!groupRoles.contains(rdfType))
                {
                    groupRoles.add(rdfType);
                }
            }
            if (groupRoles.size() == 0)
            {
                groupRoles.add(RDFType.NA);
            }
            newRdfGroup.setRoles(groupRoles);
        }
    }
    
    private void BuildStorageGroups(List<? extends StorageGroupData> storageGroups, Map<String,List<String>> storageGroupDevices, VMAXSystem system){
        // An empty list leaves system.StorageGroups as it was.
        if (storageGroups.isEmpty())
        {
            return;
        }
        
        system.StorageGroups = VMAXComponentFactory.CreateStorageGroups();
        
        for(StorageGroupData storageGroupData0: storageGroups)
        {
            // Each entry is assumed to be StorageGroupDataVmax; any other subtype fails this cast.
            StorageGroupDataVmax storageGroupData = (StorageGroupDataVmax)storageGroupData0;
            
            StorageGroup newStorageGroup = VMAXComponentFactory.createStorageGroup(system, storageGroupData.getName());
            
            // A group without a device list is created by the factory but is not added to
            // system.StorageGroups.
            if ((storageGroupDevices == null)||(!storageGroupDevices.containsKey(storageGroupData.getName())))
            {
                continue;   
            }
            List<String> groupsDevices = storageGroupDevices.get(storageGroupData.getName());
            for (String thinDeviceName: groupsDevices)
            {
                ThinDevice thinDevice = system.FindThinDevice(thinDeviceName);
                if (thinDevice == null)
                {
                    LoggerManager.getLogger().warn("Skipping unknown device " + thinDeviceName + 
                            " specified in storage group \"" + storageGroupData.getName() + "\"");
                    continue;
                }
                newStorageGroup.add(thinDevice);
            }
            system.StorageGroups.add(newStorageGroup);
        }
    }
    
    private void BuildThinDevices(List<ThinDeviceData> thinDevices, VMAXSystem system)
    {
        // An empty list leaves system.ThinDevices as it was.
        if(thinDevices.isEmpty())
        {
            return;
        }
        
        system.ThinDevices = VMAXComponentFactory.createSetOfThinDevices();
        
        for(ThinDeviceData thin : thinDevices)
        {
            ThinDevice thinDevice = AddThinDevice(thin.getName(), thin.getSizeInCylinders(), thin.getIsMainframe(), system, thin.getHbeEnabled());
            // RDF info is recorded only for devices flagged as RDF that list their groups. Each
            // group gets the type and mode the device reports for that group.
            if (thin.getIsRdf() && (thin.getRdfGroups() != null))
            {
                for(String rdfGroup: thin.getRdfGroups())
                {
                    thinDevice.setRDFInfo(rdfGroup, new VMAXRDF(thin.getRdfType(rdfGroup), thin.getRdfMode(rdfGroup)));
                }
            }
        }
    }
    
    protected void BuildDataDevices(List<DataDeviceData> dataDevices, VMAXSystem system)
    {
        // Each device is added on its own. A RuntimeException for one device is logged and the
        // rest are still added.
        if(dataDevices.isEmpty())
        {
            return;
        }
        
        system.DataDevices = VMAXComponentFactory.createSetOfDataDevices();
        
        for(DataDeviceData data : dataDevices)
        {
            try
            {
                AddDataDevice(data.getName(), system);
            }
            catch(RuntimeException e)
            {
                LoggerManager.getLogger().error("[VMAX3Builder] BuildDataDevices failed on device " 
                        + data.getName() + ", system " + system.getSerialNumber());
            }
        }
    }
    
    private void BuildDisks(List<DiskData> disks, VMAXSystem system)
    {
        // Without disks, system.SetOfDisks and both disk lookups stay empty, so every disk group
        // count then comes from system.DiskGroups.
        if (disks.isEmpty())
        {
            LoggerManager.getLogger().warn("The configuration doesn't have disks defined");
            return;
        }
        
        system.SetOfDisks = VMAXComponentFactory.createSetOfDisks(system);
        for (DiskData disk: disks)
        {
            DiskModelMatcher.discoverDiskModelIfNeeded(disk);
            
            // Each disk is keyed by spindle id; a repeated spindle id replaces the earlier lookup
            // entry.
            DiskWithID<VMAXComponent> d = VMAXDiskFactory.ProduceADisk(disk.getModel(), system.getIDAssigner(), disk.getSpindleId(), disk.getDiskGroupName(), disk.isSpare(), system.getArrayData(), false);
            system.SetOfDisks.Add(d);
            DiskLookup.put(disk.getSpindleId(), d);
            addDiskToDgDiskLookup(d);
        }
    }
    
    protected void addDiskToDgDiskLookup(DiskWithID<VMAXComponent> disk)
    {       
        // The set's size becomes the group's disk count in getDiskGroupDiskCount.
        if (!DgDiskLookup.containsKey(disk.getDiskGroupName()))
        {
            DgDiskLookup.put(disk.getDiskGroupName(), new HashSet<DiskWithID<VMAXComponent>>());
        }

        DgDiskLookup.get(disk.getDiskGroupName()).add(disk);
    }

    private boolean hasOshaSubType(Map<EplChannelSubTypeV4, Integer> subTypeInfo)
    {
        // True when any subtype key is an OSHA subtype, whatever its count.
        Optional <EplChannelSubTypeV4> oshaSubtype = subTypeInfo.keySet().stream().filter(p -> EplChannelSubTypeV4.isOsha(p)).findAny();
        return oshaSubtype.isPresent();
    }
        
    /**
     * @param addEmulationFromChannel when true, emulations found in the channels
     * are added to the board if they are missing.
     */
    protected void  BuildFeChannels(List<IChannelData> feChannels, AbstractVMAXSystem system, boolean addEmulationFromChannel)
    {
        // Each channel gets its board's emulation for its type. A channel whose emulation cannot
        // be found, and is not added under the flag, is skipped: it enters neither the system set
        // nor FeChannelLookup.
        if(feChannels.isEmpty())
        {
            return;
        }
        
        // The subclass makes sure the system's FE channel set exists before it is read below.
        initializeSetOfChannelsIfNeeded(system);
        
        SetOfChannels channelSet = system.getFeChannels();
        
        for(IChannelData iChannel : feChannels)  
        {
        	ChannelData channelData = (ChannelData) iChannel;
            
            AbstractBoard board = system.FindBoard(channelData.getBoardName());
            Emulation emulation = getEmulation(board, channelData, addEmulationFromChannel);
            
            if(emulation == null){
                continue;
            }
            
            AbstractChannel<VMAXComponent> newChannel = AddFeChannelToBoard(board, emulation, channelData, system);
            // Subclass hook that runs once the channel exists and before it is registered.
            versionSpecificAddition(newChannel, iChannel);
            
            channelSet.Add(newChannel);
            FeChannelLookup.put(channelData.getName(), newChannel);  
        }
        
    }
    
    /**
     * No-op by default; called for every FE and RDF channel built.
     */
    protected void versionSpecificAddition(AbstractChannel<VMAXComponent> newChannel, IChannelData iChannel) {}

    private void BuildBeChannels(List<IChannelData> beChannels, AbstractVMAXSystem system, boolean addEmulationFromChannel)
    {
        // With no BE channel data, BeChannels is left as it is and the default hook runs; it does
        // nothing in this class.
        if(beChannels.isEmpty())
        {            
            buildDefaultBEChannels(system);
            
            return;
        }
        
        // The BE set is replaced. Each channel takes whichever DS or DN emulation
        // FindMatchingEmulation returns for its board.
        system.BeChannels = VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.BEChannel);
        
        List<EmulationType> beEmulations = new ArrayList<EmulationType>();
        beEmulations.add(EmulationType.DS);
        beEmulations.add(EmulationType.DN);
        
        for (IChannelData iChannel : beChannels)
        {
        	ChannelData channelData = (ChannelData) iChannel;
            AbstractBoard board = system.FindBoard(channelData.getBoardName());
            Emulation emulation = board.FindMatchingEmulation(beEmulations);
            
            BackEndChannel newChannel = AddBeChannelToBoard(board, emulation, channelData.getSpeedLimit(), channelData.getIndex(), channelData.getName(), system);
    
            system.BeChannels.Add(newChannel);
            BeChannelLookup.put(channelData.getName(), newChannel);
            
        }
    }
    
    // Use default BE if no data provided
    protected void buildDefaultBEChannels(AbstractVMAXSystem system) {
        // To be implemented by subclasses
    }

    protected void BuildDxChannels(List<ChannelDataV3> dxChannels, AbstractVMAXSystem system,
            boolean addEmulationFromChannel) {

        if (dxChannels == null || dxChannels.isEmpty()) {
            return;
        }

        // DX channels are created as back-end channels, so they also land in their board's BE
        // channel set and in BeChannelLookup, besides system.DxChannels.
        system.DxChannels = VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.DxChannel);
        
        for (IChannelData iChannel : dxChannels)
        {
        	ChannelDataV3 channelDataV3 = (ChannelDataV3) iChannel;
            AbstractBoard board = system.FindBoard(channelDataV3.getBoardName());
            Emulation emulation = getEmulation(board, channelDataV3, addEmulationFromChannel);
            BackEndChannel newChannel = AddBeChannelToBoard(board, emulation, channelDataV3.getSpeedLimit(), channelDataV3.getIndex(), channelDataV3.getName(), system);
            system.DxChannels.Add(newChannel);
            getBeChannelLookup().put(channelDataV3.getName(), newChannel);
        }
    }

    protected void BuildRdfChannels(List<IChannelData> rdfChannels, AbstractVMAXSystem system, boolean addEmulationFromChannel)
    {
        if (rdfChannels == null || rdfChannels.isEmpty())
        {
            return;
        }

        // The subclass makes sure the system's RDF channel set exists before it is read below.
        initializeSetOfChannelsIfNeeded(system);
        
        SetOfChannels rdfChannelSet = system.getRdfChannels();
        for (IChannelData iChannel : rdfChannels) {
        	ChannelData channelData = (ChannelData) iChannel;
            // Unlike FE channels, every RDF channel is created and registered, with whatever
            // emulation getEmulation returns.
            AbstractBoard board = system.FindBoard(channelData.getBoardName());
            Emulation emulation = getEmulation(board, channelData, addEmulationFromChannel);
            AbstractChannel<VMAXComponent> newChannel = AddRdfChannelToBoard(board, emulation, channelData.getSpeedLimit(), channelData.getIndex(), channelData.getName(), system);
            versionSpecificAddition(newChannel, iChannel);
            rdfChannelSet.Add(newChannel);
            RdfChannelLookup.put(channelData.getName(), newChannel);
        }
    }

    protected abstract AbstractChannel<VMAXComponent> AddRdfChannelToBoard(AbstractBoard board, Emulation emulation, double speed, int index, String name, AbstractVMAXSystem system);

    /**
     * @param addEmulationFromChannel - Flag is used to add emulation types found
     * in the channels.
     */
    protected Emulation getEmulation(AbstractBoard board,
            ChannelData channel,
            boolean addEmulationFromChannel)
    {
        // The emulation type comes from the subclass for this channel. With the flag set, the
        // board gains that emulation before the lookup, so FindEmulation has it to return.
        EmulationType emulationType = getEmulationType(channel);

        if (addEmulationFromChannel)
        {
            board.getEmulationAddIfAbsent(emulationType);
        }
        // Without the flag, only an emulation the board already has is returned. FE callers skip
        // the channel when this is null.
        return board.FindEmulation(emulationType);
    }

    protected abstract EmulationType getEmulationType(ChannelData channel);

    private void  MapThinDevicesToFeChannels(Map<String, List<String>> thinDevicesInFeChannel, VMAXSystem system)
    { 
        // Keys are the preprocessed port names, so they must equal the names under which FE
        // channels were registered.
        for(String FeChannelName : thinDevicesInFeChannel.keySet())
        {
            List<String> thinDeviceList = thinDevicesInFeChannel.get(FeChannelName);            
            AbstractChannel<VMAXComponent> channel = FeChannelLookup.get(FeChannelName);
            
            for(String thinDeviceName: thinDeviceList)
            {
                ThinDevice device = system.FindThinDevice(thinDeviceName);
                system.MapTdevToFePort(channel, device);
            }
        }
    }
    
    protected void MapDisksToBeChannels(Map<String, List<String>> diskBeChannels, VMAXSystem system) 
    {

        // Keys are spindle ids matching DiskLookup; each disk is mapped to every BE or DX channel
        // listed for it.
        for (String diskName: diskBeChannels.keySet())
        {
            DiskWithID<VMAXComponent> disk = DiskLookup.get(diskName);

            List<String> beChannels = diskBeChannels.get(diskName);
            
            for (String beChannelName : beChannels)
            {
                BackEndChannel beChannel = BeChannelLookup.get(beChannelName);
                system.MapDiskToBackEndChannel(disk, beChannel);
            }
        }
        
    }

    private void MapRdfGroupsToChannels(Map<String, List<String>> rdfGroupsInChannel, AbstractVMAXSystem system)
    {
        if (rdfGroupsInChannel == null || rdfGroupsInChannel.isEmpty()) // RDF Group not there
        {
            return;
        }
        
        // Many to many: each channel name carries a list of group names, resolved through
        // RdfChannelLookup and RdfGroupLookup.
        for (String channelName : rdfGroupsInChannel.keySet())
        {
            AbstractChannel<VMAXComponent> rdfChannel = RdfChannelLookup.get(channelName);
            for (String rdfGroupName : rdfGroupsInChannel.get(channelName))
            {
                RdfGroup rdfGroup = RdfGroupLookup.get(rdfGroupName);
                system.MapRdfGroupToChannel(rdfChannel, rdfGroup);
            }
        }
    }
    
    /**
     * Spreads the RDF groups round-robin over the RDF channels of each board.
     * @param rdfGroupBoardMapping
     * @param system
     */
    protected void SpreadRdfGroupsToChannels(Map<String, List<IRdfGroupChannelData>> rdfGroupBoardMapping, AbstractVMAXSystem system)
    {
        // Per board, RDF channels are split by the channel type derived from their emulation. Each
        // mapping entry then assigns its group to count channels of the requested type. It
        // continues from where the previous entry of that type on the board stopped and wraps
        // around. For example, with channels c1, c2 and c3, group G1 with count 2 gets c1 and c2,
        // then G2 with count 2 gets c3 and c1.
        if (rdfGroupBoardMapping == null || rdfGroupBoardMapping.isEmpty()) // RDF Group not there
        {
            return;
        }
        
        for (String boardName: rdfGroupBoardMapping.keySet())
        {
            AbstractBoard board = system.FindBoard(boardName);
            HashMap <IEplChannelType,Iterator<RDFChannel>> enumeratorByType = new HashMap<IEplChannelType, Iterator<RDFChannel>>();
            SetOfChannels rdfChannels = board.getRdfChannels();
            
            HashMap <IEplChannelType, ArrayList<RDFChannel>> channelsByType = new HashMap <IEplChannelType, ArrayList<RDFChannel>>();
            
            // first, split to lists by emulation to support rapid search efficiently
            for (AbstractChannel<VMAXComponent> channel: rdfChannels)
            {               
                // Every channel in a board's RDF set is assumed to be an RDFChannel.
                RDFChannel rdfChannel = (RDFChannel)channel;
                Emulation emul = rdfChannel.getEmulation();
                EmulationType type = emul.getMyType();
                
                IEplChannelType eplChannelType = getRdfChannelType(type);
                if (!channelsByType.containsKey(eplChannelType))
                {
                    channelsByType.put(eplChannelType, new ArrayList<RDFChannel>());
                }
                
                ArrayList<RDFChannel> list = channelsByType.get(eplChannelType);
                list.add(rdfChannel);
            }
            
            // create iterators to be able to go over them round-robin
            for (IEplChannelType eplChannelType: channelsByType.keySet())
            {
                enumeratorByType.put(eplChannelType, channelsByType.get(eplChannelType).iterator());
            }
            
            // here we can spread RDF groups
            for (IRdfGroupChannelData rdfGroupMapping: rdfGroupBoardMapping.get(boardName))
            {
                RdfGroup rdfGroup = RdfGroupLookup.get(rdfGroupMapping.getRdfGroupName());
                IEplChannelType rdfChannelType = rdfGroupMapping.getRdfChannelType();
                // The iterator can be null when the board lacks this type; the check below throws
                // before it is used.
                Iterator<RDFChannel> enumerator = enumeratorByType.get(rdfChannelType);
                int count = rdfGroupMapping.getCount();
                
                if (!channelsByType.containsKey(rdfChannelType))
                {
                    throw new IllegalArgumentException(String.format("Board %1$s doesn't have channel type %2$s please fix the RDF group mapping",
                            boardName, rdfChannelType));
                }
                
                // A count above the number of channels of that type on the board is rejected, so
                // one group is never mapped twice to the same channel in one entry.
                if (channelsByType.get(rdfChannelType).size() < count)
                {
                    throw new IllegalArgumentException(String.format("Board %1$s doesn't have channel type %2$s please fix the RDF group mapping",
                            boardName, rdfChannelType));
                }
                                
                for (int i = 0; i < count; i++)
                {
                    if (!enumerator.hasNext())
                    {
                        //start from beginning
                        enumerator = channelsByType.get(rdfChannelType).iterator();
                    }
                    
                    RDFChannel rdfChannel = enumerator.next();
                    system.MapRdfGroupToChannel(rdfChannel, rdfGroup);
                }
                // Saves the advanced iterator so the next entry of the same type on this board
                // picks up after it.
                enumeratorByType.put(rdfChannelType, enumerator);
            }
        }
    }
    
    protected abstract IEplChannelType getRdfChannelType(EmulationType emulationType);    
    
    private void MapStorageGroupsToFEChannels(Map<String, List<String>> storageGroups2Devs,
            Map<String, List<String>> port2Devs, VMAXSystem system){        
        // Inverts port-to-devices into device-to-ports. Each storage group then gets the union of
        // its devices' ports. For example, if d1 is on P1 and P2 and d2 is on P2, a group holding
        // d1 and d2 gets P1 and P2 once each, in HashSet order.
        HashMap<String, HashSet<String>> dev2Ports = new HashMap<>();
        for (Map.Entry<String, List<String>> p2Devs : port2Devs.entrySet())
        {
            for (String devName : p2Devs.getValue())
            {
                if (!dev2Ports.containsKey(devName))
                {
                    HashSet<String> portsList = new HashSet<>();
                    dev2Ports.put(devName, portsList);
                }
                
                HashSet<String> portsList = dev2Ports.get(devName);
                portsList.add(p2Devs.getKey()); 
            }
        }
        
        for (Map.Entry<String, List<String>> sg2Devs : storageGroups2Devs.entrySet())
        {
            HashSet<String> portsSet = new HashSet<>();
            for (String devName : sg2Devs.getValue())
            {
                if (dev2Ports.containsKey(devName))
                {
                    portsSet.addAll(dev2Ports.get(devName));
                }
            }
            
            // Every storage group listed gets an entry, even one whose devices have no ports; its
            // list is then empty.
            system.StorageGroupsFEChannels.put(
                    sg2Devs.getKey(),
                    new ArrayList<>());
            
            for (String portName : portsSet)
            {
                AbstractChannel<VMAXComponent> channel = FeChannelLookup.get(portName);
                // Ports with no built FE channel are left out.
                if (channel != null)
                {
                    system.StorageGroupsFEChannels.get(sg2Devs.getKey()).add(channel);
                }
            }
        }
    }
    
   
    
    private static int GetLogicalCoreId(int pCoreId, int socketNum, int lCoreIndex)
    {
        // Pure arithmetic on the inputs: socket 1, physical core 3 and index 1 give 1 * 64 + 3 * 2
        // + 1 = 71.
        return socketNum * 64 + pCoreId * 2 + lCoreIndex;
    }
    
    
    private static void Increment(HashMap<SlicType, Integer> map, SlicType slicType, int delta)
    {
        // The key must already be present: get returns null for an absent key and unboxing it
        // throws NullPointerException.
        map.replace(slicType, map.get(slicType) + delta);
    }
    
    public static AbstractBoard BuildBoard(String boardName, AbstractVMAXSystem system, boolean isSimple)
    {
        BoardFlavor boardFlavor = system.getBoardType();
        // Chooses a simplified or a full board of the system's board flavor. The board is added to
        // system.Boards, which must already exist, and its name is recorded as the basic component
        // name for its id.
        AbstractBoard board =  isSimple ?
                 VMAXComponentFactory.createSimplifiedBoard(system, boardFlavor, boardName):
                 VMAXComponentFactory.createBoard(system, boardFlavor, boardName);
        system.Boards.Add(board);
        system.setComponentName(ComponentNameType.Basic, board.getId(), boardName);
        return board;   
    }
    
    protected abstract AbstractChannel<VMAXComponent> AddFeChannelToBoard(AbstractBoard board, 
            Emulation emulation, ChannelData channel, AbstractVMAXSystem system);

    
    public static BackEndChannel AddBeChannelToBoard(AbstractBoard board, Emulation emulation, double speed, int index, String name, AbstractVMAXSystem system)
    {
        // The board's BE channel set is created on first use. The same method builds DX channels,
        // so they share that set.
        if (board.getBeChannels() == null)
        {
            board.setBeChannels(VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.BEChannel));
        }
        
        BackEndChannel backendChannel = VMAXComponentFactory.CreateBeChannel(system, emulation, name);
        backendChannel.setSpeedLimit(speed);
        backendChannel.setIndex(index);
        backendChannel.setBoardName(board.getName());
        
        board.getBeChannels().Add(backendChannel);
        
        return backendChannel;
    }
    
    public final ThinDevice AddThinDevice(String deviceInHex, int SizeInCylinders, boolean isMainframe, VMAXSystem system, boolean isHbe)
    {
        // Creates the device and registers it with the system, where FindThinDevice later resolves
        // it by name.
        ThinDevice thinDevice = VMAXComponentFactory.CreateThinDevice(system, deviceInHex, SizeInCylinders, isMainframe, isHbe);
        system.AddThinDevice(thinDevice);
        return thinDevice;
    }
    
    public final DataDevice AddDataDevice(String deviceInHex, VMAXSystem system)
    {
        // Creates the data device and registers it with the system; MapDataPoolsToDevicesAndDisks
        // later finds it by name.
        DataDevice dataDevice = VMAXComponentFactory.CreateDataDevice(system, deviceInHex);
        system.AddDataDevice(dataDevice);
        return dataDevice;
    }
    
    public SystemType detectSystemType(IDetailedConfiguration configuration)
    {
        List<ThinDeviceData> thins = configuration.getThinDevices();
        double mf = 0;   //to prevent int overflow
        double total = 0;
        // Weighs devices by size in cylinders, not by count. For example, 950 of 1000 cylinders on
        // mainframe devices gives 0.95, so MF; exactly 900 gives 0.9, which is not above the
        // threshold, so OS.
        for (ThinDeviceData thin : thins)
        {
            double size = thin.getSizeInCylinders();
            total += size;
            if (thin.getIsMainframe())
            {
                mf += size;
            }
        }
        
        // check if most of the thins has MF flag 
        if (thins.size() > 0 && total > 0)
        {
            if (mf / total > 0.9)
            {
                return SystemType.MF;
            }
            else 
            {
                return SystemType.OS;
            }
        }
        
        return detectSystemTypeByChannels(configuration);
    }
    
    protected abstract SystemType detectSystemTypeByChannels(IDetailedConfiguration configuration);
    
    public SystemType detectSystemType(ISimplifiedConfiguration configuration)
    {
        List<DataPoolDataVmax> dataPools = configuration.getDataPools();
        // Data pools decide when there are any; otherwise the subclass's channel-based check does.
        if (dataPools != null && dataPools.size() > 0)
        {
            return detectSystemTypeByDataPools(dataPools);
        }
        else
        {
            return detectSystemTypeByChannels(configuration);
        }
    }
    
    protected abstract SystemType detectSystemTypeByChannels(ISimplifiedConfiguration configuration);
    
    private static SystemType detectSystemTypeByDataPools(List<DataPoolDataVmax> dataPools)
    {
        // Counts pools by their open-system flag. For example, 3 open and 0 mainframe give OS, 0
        // and 2 give MF, and 1 and 1 give Mixed. An empty list also gives Mixed, but the callers
        // only pass non-empty lists.
        int mfCount = 0;
        int osCount = 0;
        
        for (DataPoolDataVmax dp : dataPools)
        {
            if (dp.getIsOpenSystem())
            {
                osCount++;
            }
            else
            {
                mfCount++;
            }
        }
        
        if (osCount > 0 && mfCount == 0)
        {
            return SystemType.OS;
        }
        else if (osCount == 0 && mfCount > 0)
        {
            return SystemType.MF;
        }
        else
        {
            return SystemType.Mixed;
        }
    }
    
    public static SystemType detectSystemType(ISimplifiedBackendConfigurationV3 configuration)
    {
         ArrayList<DataPoolDataVmax> dataPools = configuration.getDataPools();
        // Without data pools a backend system defaults to OS.
        if (dataPools != null && dataPools.size() > 0)
        {
            return detectSystemTypeByDataPools(dataPools);
        }
        else
        {
            return SystemType.OS;
        }
    }
    
    
    protected static SystemType detectSystemTypeByChannelTypes(int[] OsMfCounts)
    {
        // Index 0 holds the OS count and index 1 the MF count. For example {3, 0} gives OS, {2, 1}
        // gives Mixed, {0, 4} gives MF, and {0, 0} gives OS.
        int OS_Count = OsMfCounts[0];
        int MF_Count = OsMfCounts[1];

        if (MF_Count > 0)
        {
            if (OS_Count > 0)
            {
                return SystemType.Mixed;
            }
            else
            {
                return SystemType.MF;
            }
        }
        else
        {
            return SystemType.OS;
        }
    }

    private List<IChannelData> getBeChannels(List<IChannelData> allChannels)
    {
        // Keeps only channels whose type is in the subclass's BE type list.
        List<IEplChannelType> channelTypeList = getBeChannelTypes();
        
        List<IChannelData> channels = getChannelsByType(allChannels,channelTypeList);
        
        return channels;
    }
    
    protected abstract List<IChannelData> getRdfChannels(List<IChannelData> allChannels);

    protected abstract List<IChannelData> getFeChannels(List<IChannelData> allChannels);
 
    protected List<IChannelData> getChannelsByType(List<IChannelData> allChannels, List<IEplChannelType> channelTypeList)
    {
        // The result is grouped by type in the order of channelTypeList and keeps the input order
        // within each type. A type listed twice adds its channels twice.
        List<IChannelData> channels = new ArrayList<>();
        
        Map<IEplChannelType, List<IChannelData>> channelsByEmulation = splitChannelsByEmulation(allChannels);

        for (IEplChannelType eplChannelType : channelTypeList)
        {
            
            if (channelsByEmulation.containsKey(eplChannelType))
            {
                List<IChannelData> typeChannels = channelsByEmulation.get(eplChannelType);
                channels.addAll(typeChannels);
            }
        }

        return channels;
    }
    
    public static Map<IEplChannelType, List<IChannelData>> splitChannelsByEmulation(List<IChannelData> allChannels)
    {
        // Keys are the channel types from getChannelType, and every element is cast to
        // ChannelData. The list is scanned once per distinct type.
        Map<IEplChannelType, List<IChannelData>> channelsByEmulation = new HashMap<>();
        Set<IEplChannelType> channelTypes = allChannels.stream().map(c -> ((ChannelData) c).getChannelType()).collect(Collectors.toSet());

        for (IEplChannelType channelType : channelTypes)
        {
            List<IChannelData> emulationChannels = allChannels.stream().filter(ch -> ((ChannelData) ch).getChannelType().equals(channelType))
                    .collect(Collectors.toList());
            channelsByEmulation.put(channelType, emulationChannels);
        }

        return channelsByEmulation;
    }
    
    public static boolean isOpenSystemFrontEnd(EplEmulationTypeV3 eplEmulationTypeV3) {
    	
    	// FA, FE, SE and FN count as open-system front ends; any other emulation type does not.
    	switch (eplEmulationTypeV3) {
         case FA:
         case FE: 	 
         case SE:
     	 case FN:
     		
        	 return true;
        
         default:
        	 return false;
        }
    }

     protected DiskWithID<VMAXComponent> getDisk(String diskName) {
        return DiskLookup.get(diskName);
    }
    
    protected BackEndChannel getBackendChannel(String beChannelName) {
        return BeChannelLookup.get(beChannelName);
    }
    
    /**
     * Returns the map itself, so changes made through it affect later mapping and id registration.
     */
    protected Map<String, DiskWithID<VMAXComponent>> getDiskLookup() {
        return DiskLookup;
    }

    /**
     * Returns the map itself; BuildDxChannels adds to it through this accessor.
     */
    protected Map<String, BackEndChannel> getBeChannelLookup() {
        return BeChannelLookup;
    }

    /**
     * Called by BuildFeChannels and BuildRdfChannels before they read the system's FE or RDF
     * channel set.
     */
    protected abstract void initializeSetOfChannelsIfNeeded(AbstractVMAXSystem system);

}

/*
 * Turns V4 array configurations, detailed or simplified, into the system model by overriding the
 * hooks of VMAXBuilder. For detailed input it attaches each board's emulations and resets a
 * board's core split when its total is off, and for both kinds it builds the DAE list. Channels
 * are sorted into front-end, RDF and back-end by their V4 type and rdfEnabled flag, and every OR
 * channel also lands in the system-level OR set. Disks are spread over boards and back-end
 * channels, and RDF groups are spread round-robin over each board's RDF channels using the
 * inherited BeChannelLookup and RdfGroupLookup.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.ChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.DataDeviceData;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.IRdfGroupChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.DaeDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.EmulationDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.IArrayV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.SimplifiedChannelDataV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfGroup;
import com.emc.performance.epl.model.vmax.components.disks.Disk;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroup;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.vmax4.channels.ORChannel;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.AbstractBoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;
import com.emc.performance.epl.services.DetailedConfigurationV4;
import com.emc.performance.epl.utilities.conversion.ConversionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class VMAXBuilderV4 extends VMAXBuilder {
    /**
     * Per-board core total expected on a POWERMAX_8500; verifyFixBoardCoreCounts accepts this
     * value or one less.
     */
    private final int CORE_COUNT_8500 = 72;
    /**
     * Per-board core total used for every model other than POWERMAX_8500, with the same one-less
     * tolerance.
     */
    private final int CORE_COUNT_2500 = 64;


    /**
     * Detailed build: board emulations are mapped first, then DAEs are built from the
     * configuration's DAE list.
     */
    @Override
    protected void VersionSpecificBuild(IDetailedConfiguration configuration, VMAXSystem system) {

        DetailedConfigurationV4 vmax4Configuration = (DetailedConfigurationV4) configuration;

        MapEmulationsToBoards(vmax4Configuration.getBoardEmulations(), system);
        BuildDaes((ISystemV4) system, vmax4Configuration.getDaes());
    }


    /**
     * Simplified build only creates DAEs; the simplified configuration is cast to IArrayV4 to
     * reach its DAE data.
     */
    @Override
    protected void VersionSpecificBuild(ISimplifiedConfiguration vmaxConfiguration, SimplifiedVMAXSystem simpleSystem) {
        BuildDaes((ISystemV4) simpleSystem, ((IArrayV4) vmaxConfiguration).getDaes());
    }

    /**
     * Builds one Dae per configured entry, or one per engine when no DAE data is given, and stores
     * the list on the system.
     */
    private void BuildDaes(ISystemV4 system, List<DaeDataV4> daes) {
        List<Dae> daeList = VMAXComponentFactory.createDaeList();
        AbstractVMAXSystem abstractVMAXSystem = (AbstractVMAXSystem) system;
        // Boards come in pairs, so the engine count is half the board count: 4 boards give 2
        // engines, and an odd count rounds down.
        int engineCount = abstractVMAXSystem.Boards.size() / 2;
        // With no DAE data, DAEs are named by zero-based engine number, so 2 engines give "0" and
        // "1".
        if (daes == null) {
            for (int i = 1; i <= engineCount; i++) {
                daeList.add(VMAXComponentFactory.createDae(abstractVMAXSystem, Integer.toString(i - 1)));
            }
        } else {
            for (DaeDataV4 daeData : daes) {
                daeList.add(VMAXComponentFactory.createDae(abstractVMAXSystem, daeData.getName()));
            }
        }

        system.setDaeList(daeList);

        // a two-engine 2500 with a single DAE is marked as a 2:1 system
        if (((AbstractVMAXSystem) system).getArrayData().Model ==VMAXModel.POWERMAX_2500 && engineCount == 2 && daeList.size() == 1){
            ((AbstractVMAXSystem) system).Boards.forEach(b -> ((AbstractBoardV4)b).setIs2to1System(true));
        }
    }

    /**
     * For each board name, converts every emulation entry to one or more model emulation types,
     * creates each with the entry's core count, and sums those cores for the board check.
     */
    private void MapEmulationsToBoards(Map<String, List<EmulationDataV4>> boardEmulations, VMAXSystem system) {
        for (String boardName : boardEmulations.keySet()) {
            // A name with no matching board still creates emulations and sums cores, but nothing
            // is attached and the core check returns early.
            AbstractBoard board = system.FindBoard(boardName);
            int boardCoreCount = 0;
            for (EmulationDataV4 emulationData : boardEmulations.get(boardName)) {
                // One V4 emulation type may expand to several model types, and each gets the full
                // core count of the entry, so the board sum counts those cores once per type.
                List<EmulationType> emulationTypes = EplInterfaceConverter.convertV4EmulationTypeToModel(emulationData.getEmulType());
                assert emulationTypes != null;
                for (EmulationType emulationType : emulationTypes) {
                    Emulation emulation = VMAXComponentFactory.CreateEmulation(system, emulationType, emulationData.getName());
                    int coreCount = emulationData.getNumOfCores();
                    boardCoreCount += coreCount;
                    emulation.SetConfiguredNumOfCores(coreCount);
                    if (null != board) {
                        board.AddEmulationIfAbsent(emulation);
                    }
                }
            }
            // Runs after all of a board's entries are summed, so the check sees the board's full
            // total.
            verifyFixBoardCoreCounts(system, board, boardCoreCount);
        }
    }

    /**
     * Leaves the board alone when its summed cores equal the model total or one less; otherwise it
     * replaces the split with the default allocation. For example, 70 cores on an 8500 board
     * (expected 72 or 71) triggers the reset.
     */
    private void verifyFixBoardCoreCounts(VMAXSystem system, AbstractBoard board, int boardCoreCount) {
        assert system.getArrayData() != null;
        int modelCoreCount = system.getArrayData().Model == VMAXModel.POWERMAX_8500 ? CORE_COUNT_8500 : CORE_COUNT_2500;
        if (boardCoreCount == modelCoreCount || boardCoreCount == modelCoreCount - 1) //one core less than the model count is accepted too
        {
            return;
        }
        if (null == board) {
            return;
        }
        setDefaultBoardCoreAllocation(system, board);
    }

    /**
     * Assigns fixed core counts by model and by which optional emulations (EF, RF) the board
     * already has. In every branch the assigned DN, EDS, FA, EF and RF counts add up to one less
     * than the model total. On an 8500 without EF or RF that is 16 + 28 + 27 = 71, and on a 2500
     * with EF and RF it is 16 + 25 + 12 + 6 + 4 = 63. Any other emulation keeps its own count.
     */
    private void setDefaultBoardCoreAllocation(VMAXSystem system, AbstractBoard board) {
        assert system.getArrayData() != null;
        boolean isCronus = system.getArrayData().Model == VMAXModel.POWERMAX_8500;
        // Keyed by emulation type; if a board has two emulations of one type, the later one wins
        // and only it gets the new count.
        HashMap<EmulationType, Emulation> emulationMap = new HashMap<>();
        for (Emulation emulation : board.getSupportedEmulations()) {
            emulationMap.put(emulation.getMyType(), emulation);
        }
        //DN is always set to 16 cores.
        Emulation dn = getOrAddNewEmulation(system, board, emulationMap, EmulationType.DN, "DN");
        dn.SetConfiguredNumOfCores(16.0);

        Emulation eds = getOrAddNewEmulation(system, board, emulationMap, EmulationType.EDS, "EDS");
        eds.SetConfiguredNumOfCores(isCronus ? 28.0 : 25.0);

        Emulation fa = getOrAddNewEmulation(system, board, emulationMap, EmulationType.FA, "FA");

        if (!emulationMap.containsKey(EmulationType.EF)) {
            if (!emulationMap.containsKey(EmulationType.RF)) {
                fa.SetConfiguredNumOfCores(isCronus ? 27.0 : 22.0);
            } else {
                Emulation rf = getOrAddNewEmulation(system, board, emulationMap, EmulationType.RF, "RF");
                fa.SetConfiguredNumOfCores(isCronus ? 16.0 : 13.0);
                rf.SetConfiguredNumOfCores(isCronus ? 11.0 : 9.0);
            }
        } else {
            Emulation ef = getOrAddNewEmulation(system, board, emulationMap, EmulationType.EF, "EF");
            if (!emulationMap.containsKey(EmulationType.RF)) {
                ef.SetConfiguredNumOfCores(isCronus ? 18.0 : 15.0);
                fa.SetConfiguredNumOfCores(isCronus ? 9.0 : 7.0);
            } else {
                Emulation rf = getOrAddNewEmulation(system, board, emulationMap, EmulationType.RF, "RF");
                ef.SetConfiguredNumOfCores(isCronus ? 15.0 : 12.0);
                fa.SetConfiguredNumOfCores(isCronus ? 7.0 : 6.0);
                rf.SetConfiguredNumOfCores(isCronus ? 5.0 : 4.0);
            }
        }
    }

    /**
     * Returns the board's existing emulation of the type, or creates one with the given name and
     * attaches it. The map is not updated, so it still reflects the board as it was before the
     * reset.
     */
    private Emulation getOrAddNewEmulation(VMAXSystem system, AbstractBoard board, HashMap<EmulationType, Emulation> emulationMap,
                                           EmulationType emulationType, String name) {
        Emulation emulation = emulationMap.get(emulationType);
        if (null == emulation) {
            emulation = VMAXComponentFactory.CreateEmulation(system, emulationType, name);
            board.AddEmulationIfAbsent(emulation);
        }
        return emulation;
    }

    /**
     * Nothing extra is mapped for this version.
     */
    @Override
    protected void VersionSpecificMapping(IDetailedConfiguration configuration, VMAXSystem system) {
    }


    /**
     * Channel types treated as front-end; getFeChannels later drops any of them that have
     * rdfEnabled set.
     */
    @Override
    protected List<IEplChannelType> getFeChannelTypes() {
        return Arrays.asList(EplChannelTypeV4.OR,
                EplChannelTypeV4.FICON,
                EplChannelTypeV4.ZHYPERLINK);
    }

    /**
     * Only OR channels carry RDF traffic in this version.
     */
    @Override
    protected List<IEplChannelType> getRdfChannelTypes() {
        return Collections.singletonList(EplChannelTypeV4.OR);
    }

    @Override
    protected List<IEplChannelType> getBeChannelTypes() {
        return Collections.singletonList(EplChannelTypeV4.DISK);
    }

    /**
     * Creates the back-end channels when none are configured: every board gets one channel per
     * index in channelIndex, each at a speed of 48.0 and fed by the board's DN emulation.
     */
    @Override
    protected void buildDefaultBEChannels(AbstractVMAXSystem system) {
        double defaultSpeed = 48.0;
        int[] channelIndex;
        assert system.getArrayData() != null;

        // An 8500 gets only index 2; other models get index 1 on a single engine and indexes 1 and
        // 2 otherwise, so a two-engine 2500 has two back-end channels per board.
        if (system.getArrayData().Model == VMAXModel.POWERMAX_8500)
            channelIndex = new int[]{2};
        else
            channelIndex = (system.getArrayData().getNumberOfEngines() == 1) ? new int[]{1} : new int[]{1, 2};

        // Replaces any existing back-end set on the system with a new empty one before filling it.
        system.BeChannels = VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.BEChannel);
        for (AbstractBoard board : system.Boards) {
            Emulation emulation = board.FindEmulation(EmulationType.DN);
            for (int index : channelIndex) {
                // A board named "1" with index 2 yields "DF-1B:2"; the same name is the key in
                // BeChannelLookup.
                String name = String.format("DF-%sB:%d", board.getName(), index);
                BackEndChannel newChannel = AddBeChannelToBoard(
                        board, emulation, defaultSpeed, 1, name, system);
                system.BeChannels.Add(newChannel);
                BeChannelLookup.put(name, newChannel);
            }
        }
    }

    /**
     * Builds an RDF channel as an OR channel hosting only RF, creating the board's RDF set on
     * first use. The emulation argument is not consulted here.
     */
    @Override
    protected AbstractChannel<VMAXComponent> AddRdfChannelToBoard(AbstractBoard board, Emulation emulation, double speed, int index, String name, AbstractVMAXSystem system) {
        if (null == board.getRdfChannels()) {
            board.setRdfChannels(VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.OrChannel));
        }
        ORChannel rdfChannel = VMAXComponentFactory.CreateOrChannel(system, name, Collections.singletonList(EmulationType.RF));
        rdfChannel.setSpeedLimit(speed);
        rdfChannel.setIndex(index);
        rdfChannel.setBoardName(board.getName());
        board.getRdfChannels().Add(rdfChannel);
        return rdfChannel;
    }

    /**
     * Simplified channel data passes its subtype map, so an OR channel can resolve to FA or RF.
     * Detailed data passes null, so a detailed OR channel always resolves to FA.
     */
    @Override
    protected EmulationType getEmulationType(ChannelData channel) {
        EmulationType emulationType;
        if (channel instanceof SimplifiedChannelDataV4) {
            SimplifiedChannelDataV4 channelDataV4 = (SimplifiedChannelDataV4) channel;
            emulationType = parseChannelTypeV4(channelDataV4.getChannelType(), channelDataV4.getSubTypeInfo());
        } else {
            ChannelDataV4 channelDataV4 = (ChannelDataV4) channel;
            emulationType = parseChannelTypeV4(channelDataV4.getChannelType(), null);
        }
        return emulationType;
    }




    /**
     * Every V4 system is flagged as NVMe.
     */
    @Override
    protected void SetNvme(VMAXSystem system) {
        system.setNvme(true);
    }

    /**
     * Converts the V4 per-board core mapping into V3 emulation keys. EM becomes EDS, and DN, EF
     * and EFLink keep their names. OR is split using the board's sub-emulation map rather than its
     * own value, so OR_OSHA = 10 and OR_RDF = 4 give FA = 10 and RF = 4. V4 types not listed in
     * the switch are dropped.
     */
    @Override
    protected Map<String, Map<EplEmulationTypeV3, Double>> getCoreMappingFromConfiguration(ISimplifiedConfiguration vmaxConfiguration) {
        ISimplifiedConfigurationV4 config = (ISimplifiedConfigurationV4) vmaxConfiguration;
        Map<String, Map<EplEmulationTypeV4, Double>> v4coreMapping = config.getCoresMapping();
        Map<String, Map<EplEmulationTypeV3, Double>> newV3coreMapping = new HashMap<>();

        Map<String, Map<EplEmulationSubTypeV4, Double>> subEmulations = config.getSubEmulationInfo();

        for (String board : v4coreMapping.keySet()) {
            Map<EplEmulationTypeV4, Double> boardEmulations = v4coreMapping.get(board);
            // Each board in the core mapping is expected to have an entry here whenever it has an
            // OR emulation, because the OR branch reads this map directly.
            Map<EplEmulationSubTypeV4, Double> boardSubEmulations = subEmulations.get(board);
            Map<EplEmulationTypeV3, Double> newBoardEmulations = new HashMap<>();

            for (EplEmulationTypeV4 emul : boardEmulations.keySet()) {
                switch (emul) {
                    case OR:
                        if (boardSubEmulations.containsKey(EplEmulationSubTypeV4.OR_OSHA))
                            newBoardEmulations.put(EplEmulationTypeV3.FA, boardSubEmulations.get(EplEmulationSubTypeV4.OR_OSHA));
                        if (boardSubEmulations.containsKey(EplEmulationSubTypeV4.OR_RDF))
                            newBoardEmulations.put(EplEmulationTypeV3.RF, boardSubEmulations.get(EplEmulationSubTypeV4.OR_RDF));
                        break;
                    case EM:
                        newBoardEmulations.put(EplEmulationTypeV3.EDS, boardEmulations.get(emul));
                        break;
                    case DN:
                        newBoardEmulations.put(EplEmulationTypeV3.DN, boardEmulations.get(emul));
                        break;
                    case EF:
                        newBoardEmulations.put(EplEmulationTypeV3.EF, boardEmulations.get(emul));
                        break;
                    case EFLink:
                        newBoardEmulations.put(EplEmulationTypeV3.EFLink, boardEmulations.get(emul));
                        break;
                }
            }
            newV3coreMapping.put(board, newBoardEmulations);
        }

        return newV3coreMapping;
    }


    @Override
    protected Map<String, Map<String, Integer>> distributeDisksToBoards(AbstractVMAXSystem system, List<String> boardNames) {
        return distributeDisksToBoardsV4(system, boardNames);
    }

    /**
     * Gives each board an equal share of every disk group. Integer division drops the remainder,
     * so a group of 10 disks on 4 boards gives 2 per board and leaves 2 unassigned.
     */
    private Map<String, Map<String, Integer>> distributeDisksToBoardsV4(AbstractVMAXSystem system, List<String> boardNames) {
        Map<String, Map<String, Integer>> boardsDrivesDictionary = new HashMap<>();
        int boardCount = system.Boards.getCount();
        for (DiskGroup diskGroup : system.DiskGroups.values()) {
            // The divisor is the system's board count, while the loop runs over the given names,
            // so the two can differ.
            int diskCountPerBoard = diskGroup.getDiskCount() / boardCount;
            for (String boardName : boardNames) {
                addDisksToBoard(boardsDrivesDictionary, boardName, diskGroup.getName(), diskCountPerBoard);
            }
        }
        return boardsDrivesDictionary;
    }

    @Override
    protected Map<String, Map<String, Integer>> getDiskDistributionPerBoard(ISimplifiedConfiguration vmaxConfiguration) {
        return getDiskDistributionPerBoardV4((ISimplifiedConfigurationV4) vmaxConfiguration);
    }

    /**
     * Same equal split as distributeDisksToBoardsV4, but taken from the simplified configuration,
     * using its board-name list for both the divisor and the loop.
     */
    private Map<String, Map<String, Integer>> getDiskDistributionPerBoardV4(ISimplifiedConfigurationV4 vmaxConfiguration) {
        List<DiskGroupData> diskGroups = vmaxConfiguration.getDiskGroups();
        Map<String, Map<String, Integer>> newDistribution = new HashMap<>();
        List<String> boardNames = vmaxConfiguration.getBoardNames();
        int boardCount = boardNames.size();

        for (DiskGroupData diskGroupData : diskGroups) {
            Integer countPerBoard = diskGroupData.getDiskCount() / boardCount;
            for (String boardName : boardNames) {
                // Creates a board's inner map on first use, so later disk groups add to it instead
                // of replacing it.
                newDistribution.putIfAbsent(boardName, new HashMap<>());
                newDistribution.get(boardName).put(diskGroupData.getName(), countPerBoard);
            }
        }
        return newDistribution;
    }

    /**
     * Applies the explicit disk-to-back-end-channel mapping by channel name, and mirrors a
     * single-board mapping onto the partner engine board.
     */
    @Override
    protected void MapDisksToBeChannels(Map<String, List<String>> diskBeChannels, VMAXSystem system) {
        if (null == diskBeChannels || diskBeChannels.size() < 1) {
            // no explicit mapping: every disk goes to every back-end channel
            mapDisksToAllBeChannels(system);
            return;
        }
        for (String diskName : diskBeChannels.keySet()) {
            Set<String> diskBoards = new HashSet<>();
            DiskWithID<VMAXComponent> disk = getDisk(diskName);
            List<String> beChannels = diskBeChannels.get(diskName);
            // Collects the channel indexes used on the first board, so the mirror on the other
            // board picks channels with the same indexes.
            Set<Integer> channelIndex = new HashSet<>();
            for (String beChannelName : beChannels) {
                BackEndChannel beChannel = getBackendChannel(beChannelName);
                diskBoards.add(beChannel.getBoardName());
                system.MapDiskToBackEndChannel(disk, beChannel);
                channelIndex.add(beChannel.getIndex());
            }
            //disk mapped to a single board -> also map it to the same-index channels of the other engine board
            if (diskBoards.size() == 1) {
                String boardName = diskBoards.stream().findAny().orElse("");
                AbstractBoard board = system.FindBoard(boardName);
                assert board != null;
                AbstractBoard otherBoard = system.getOtherEngineBoard(board);
                for (AbstractChannel<VMAXComponent> channel : otherBoard.getBeChannels()) {
                    if (channelIndex.contains(channel.getIndex())) {
                        BackEndChannel beChannel = (BackEndChannel) channel;
                        diskBoards.add(otherBoard.getName());
                        system.MapDiskToBackEndChannel(disk, beChannel);
                    }
                }
            }
        }
    }

    /**
     * Maps every disk to every back-end channel of the system, giving disks × channels mappings.
     */
    private void mapDisksToAllBeChannels(VMAXSystem system) {
        for (Disk<VMAXComponent> disk : system.SetOfDisks) {
            DiskWithID<VMAXComponent> diskWithID = (DiskWithID) disk;
            for (AbstractChannel<VMAXComponent> channel : system.BeChannels) {
                BackEndChannel beChannel = (BackEndChannel) channel;
                system.MapDiskToBackEndChannel(diskWithID, beChannel);
            }
        }
    }

    /**
     * Returns OR for every emulation type.
     */
    @Override
    protected IEplChannelType getRdfChannelType(EmulationType type) {
        return EplChannelTypeV4.OR;
    }

    /**
     * Creates the board's front-end set on first use. An EF emulation gets a FICON-style front-end
     * channel; anything else gets an OR channel carrying the host emulations derived from the
     * channel data. The speed, index, connection state and board name are copied onto the new
     * channel.
     */
    @Override
    protected AbstractChannel<VMAXComponent> AddFeChannelToBoard(
            AbstractBoard board, Emulation emulation, ChannelData channelData, AbstractVMAXSystem system) {
        if (null == board.getFeChannels()) {
            board.setFeChannels(VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.FEChannel));
        }
        boolean isFicon = emulation.getMyType().equals(EmulationType.EF);
        String name = channelData.getName();
        List<EmulationType> hostEmulations = getChannelHostEmulations(channelData);
        AbstractChannel<VMAXComponent> frontEndChannel = isFicon ? VMAXComponentFactory.CreateFeChannel(system, emulation, name) :
                VMAXComponentFactory.CreateOrChannel(system, name, hostEmulations);

        frontEndChannel.setSpeedLimit(channelData.getSpeedLimit());
        frontEndChannel.setIndex(channelData.getIndex());
        frontEndChannel.setConnected(channelData.getConnected());
        frontEndChannel.setBoardName(board.getName());
        board.getFeChannels().Add(frontEndChannel);
        return frontEndChannel;
    }

    /**
     * Only detailed-data OR channels get their host emulations set here, which for such data is
     * always just FA. Simplified OR channels are returned unchanged.
     */
    @Override
    protected void versionSpecificAddition(AbstractChannel<VMAXComponent> newChannel, IChannelData iChannel) {
        if (newChannel instanceof ORChannel) {
            ORChannel orChannel = (ORChannel) newChannel;
            if ((iChannel instanceof SimplifiedChannelDataV4))
                return;
            ArrayList<EmulationType> channelHostEmulations = getChannelHostEmulations(iChannel);
            orChannel.setHostEmulations(channelHostEmulations);
        }
    }


    /**
     * Takes the front-end channels (RDF-enabled ones excluded) and classifies the system by
     * counting channel types. With no front-end channels the type is OS without any counting.
     */
    @Override
    protected SystemType detectSystemTypeByChannels(IDetailedConfiguration configuration) {
        List<IChannelData> channels = getFeChannels(configuration.getChannels());
        if (channels == null || channels.size() < 1) {
            return SystemType.OS;
        }

        ArrayList<EplChannelTypeV4> channelTypes = new ArrayList<>();
        for (IChannelData iChannelData : channels) {
            ChannelDataV4 channel = (ChannelDataV4) iChannelData;
            channelTypes.add(channel.getChannelType());
        }
        return detectSystemTypeByChannelTypes(countOsMfV4(channelTypes));
    }

    /**
     * Counts channel types over every board's channels in the simplified configuration. Data of
     * any type other than SimplifiedChannelDataV4 is logged as an error before the cast.
     */
    @Override
    protected SystemType detectSystemTypeByChannels(ISimplifiedConfiguration configuration) {
        List<String> boardNames = configuration.getBoardNames();
        List<EplChannelTypeV4> channelTypes = new ArrayList<>();
        for (String boardName : boardNames) {
            for (IChannelData ichannelData : configuration.getBoardChannels(boardName).keySet()) {
                if (!(ichannelData instanceof SimplifiedChannelDataV4)) {
                    LoggerManager.getLogger().error("ChannelData must be of type SimplifiedChannelDataV4 for a V4 system");
                }
                SimplifiedChannelDataV4 channelData = (SimplifiedChannelDataV4) ichannelData;
                channelTypes.add(channelData.getChannelType());
            }
        }
        return detectSystemTypeByChannelTypes(countOsMfV4(channelTypes));
    }


    /**
     * A channel counts as RDF only by its rdfEnabled flag, whatever its type.
     */
    @Override
    protected List<IChannelData> getRdfChannels(List<IChannelData> allChannels) {
        List<IChannelData> rdfChannels = new ArrayList<>();
        for (IChannelData channelData : allChannels) {
            ChannelDataV4 channelDataV4 = (ChannelDataV4) channelData;
            if (channelDataV4.getRdfEnabled()) {
                rdfChannels.add(channelData);
            }
        }
        return rdfChannels;
    }


    /**
     * Keeps front-end-typed channels that are not RDF-enabled, so a channel with rdfEnabled set is
     * in the RDF list and never in this one.
     */
    @Override
    protected List<IChannelData> getFeChannels(List<IChannelData> allChannels) {
        List<IEplChannelType> channelTypeList = getFeChannelTypes();
        List<IChannelData> feChannels = new ArrayList<>();
        for (IChannelData channelData : getChannelsByType(allChannels, channelTypeList)) {
            ChannelDataV4 channelDataV4 = (ChannelDataV4) channelData;
            if (channelDataV4.getRdfEnabled()) continue;
            feChannels.add(channelData);
        }
        return feChannels;
    }

    /**
     * Keeps the simplified channels whose subtype map contains the given subtype.
     */
    private List<IChannelData> filterBySubType(List<SimplifiedChannelDataV4> groupChannels, EplChannelSubTypeV4 subTypeV4) {
        return groupChannels.stream().filter(c -> c.getSubTypeInfo().containsKey(subTypeV4)).collect(Collectors.toList());
    }

    /**
     * Returns two counts: the first is OR channels, the second is FICON plus ZHYPERLINK channels.
     * DISK and any other types count toward neither.
     */
    private static int[] countOsMfV4(List<EplChannelTypeV4> channelTypes) {
        int osCount = 0, mfCount = 0;
        for (EplChannelTypeV4 type : channelTypes) {
            if (type == EplChannelTypeV4.OR) osCount++;
            if (type == EplChannelTypeV4.FICON || type == EplChannelTypeV4.ZHYPERLINK) mfCount++;
        }
        return new int[]{osCount, mfCount};
    }

    /**
     * The given data-device list is not read; the system gets a fresh set holding a single device.
     */
    @Override
    protected void BuildDataDevices(List<DataDeviceData> dataDevices, VMAXSystem system) {
        system.DataDevices = VMAXComponentFactory.createSetOfDataDevices();

        // only a single placeholder data device is added
        try {
            AddDataDevice("Dummy TDAT", system);
        } catch (RuntimeException e) {
            LoggerManager.getLogger().error("[VMAX4Builder] failed on dummy tdat. system: " + system.getSerialNumber());
        }
    }

    /**
     * Creates the OR, front-end and RDF channel sets only when they are null, so repeated calls
     * keep sets that are already filled.
     */
    @Override
    protected void initializeSetOfChannelsIfNeeded(AbstractVMAXSystem system){
        ISystemV4 isystemV4 = (ISystemV4) system;
        if (isystemV4.getOrChannels() == null) {
            isystemV4.setOrChannels(VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.OrChannel));
        }

        if (system.getFeChannels() == null) {
            isystemV4.setFeChannels(VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.FEChannel));
        }

        if (system.getRdfChannels() == null) {
            isystemV4.setRdfChannels(VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.RdfChannel));
        }
    }


    /**
     * Simplified data yields one emulation per subtype key, in the map's iteration order. Detailed
     * data always yields just FA.
     */
    private ArrayList<EmulationType> getChannelHostEmulations(IChannelData iChannel) {
        ArrayList<EmulationType> hostEmulations = new ArrayList<>();
        if (iChannel instanceof SimplifiedChannelDataV4) {
            Map<EplChannelSubTypeV4, Integer> subTypes = ((SimplifiedChannelDataV4) iChannel).getSubTypeInfo();
            for (EplChannelSubTypeV4 subType : subTypes.keySet()) {
                hostEmulations.add(ConversionUtils.convertChannelSubTypeToEmulation(subType));
            }
        } else {
            hostEmulations.add(EmulationType.FA);
        }
        return hostEmulations;
    }


    /**
     * Assigns each board's RDF groups to its RDF channels round-robin. The iterator is shared by
     * all groups of a board, so the next group continues where the previous one stopped. With
     * channels A, B and C, a group of count 2 takes A and B, and the next group of count 2 takes C
     * and then wraps to A.
     */
    @Override
    protected void SpreadRdfGroupsToChannels(Map<String, List<IRdfGroupChannelData>> rdfGroupBoardMapping, AbstractVMAXSystem system) {
        if (rdfGroupBoardMapping == null || rdfGroupBoardMapping.isEmpty())
            return;//nothing to do here. no group mapping.

        for (String boardName : rdfGroupBoardMapping.keySet()) {

            AbstractBoard board = system.FindBoard(boardName);
            HashMap<IEplChannelType, Iterator<ORChannel>> enumeratorByType = new HashMap<>();
            assert board != null;
            SetOfChannels rdfChannels = board.getRdfChannels();//all channels in one set.
            HashMap<IEplChannelType, ArrayList<ORChannel>> channelsByType = new HashMap<>();

            for (AbstractChannel<VMAXComponent> channel : rdfChannels) {
                ORChannel rdfChannel = (ORChannel) channel;
                // Every RDF channel is filed under OR, so a mapping that names any other channel
                // type hits the first exception below.
                IEplChannelType eplChannelType = EplChannelTypeV4.OR;//every RDF channel is treated as an OR channel
                if (!channelsByType.containsKey(eplChannelType)) {
                    channelsByType.put(eplChannelType, new ArrayList<ORChannel>());
                }
                ArrayList<ORChannel> list = channelsByType.get(eplChannelType);
                list.add(rdfChannel);
            }

            for (IEplChannelType eplChannelType : channelsByType.keySet()) {
                enumeratorByType.put(eplChannelType, channelsByType.get(eplChannelType).iterator());
            }

            for (IRdfGroupChannelData rdfGroupMapping : rdfGroupBoardMapping.get(boardName)) {
                RdfGroup rdfGroup = RdfGroupLookup.get(rdfGroupMapping.getRdfGroupName());
                IEplChannelType rdfChannelType = rdfGroupMapping.getRdfChannelType();
                Iterator<ORChannel> enumerator = enumeratorByType.get(rdfChannelType);
                int count = rdfGroupMapping.getCount();
                // Both checks run before the iterator is used, so a missing type or a count larger
                // than the board's channel list throws instead of looping.
                if (!channelsByType.containsKey(rdfChannelType))
                    throw new IllegalArgumentException(String.format("Board %1$s doesn't have channel type %2$s please fix the RDF group mapping", boardName, rdfChannelType));
                if (channelsByType.get(rdfChannelType).size() < count)
                    throw new IllegalArgumentException(String.format("Board %1$s doesn't have channel type %2$s please fix the RDF group mapping", boardName, rdfChannelType));

                for (int i = 0; i < count; i++) {
                    // Restarts from the first channel when the shared iterator runs out; the count
                    // check above keeps a single group from taking the same channel twice.
                    if (!enumerator.hasNext()) { // rollover
                        enumerator = channelsByType.get(rdfChannelType).iterator();
                    }
                    ORChannel rdfChannel = enumerator.next();
                    system.MapRdfGroupToChannel(rdfChannel, rdfGroup);
                }
            }
        }
    }

    /**
     * Pools are always marked deduplicated, whatever the model.
     */
    @Override
    protected void setPoolDedupeProperties(DataPool dataPool, VMAXModel model) {
        dataPool.setDedpulicated(true);
    }

    /**
     * After the base build, only front-end channels that are ORChannel instances are copied into
     * the system OR set; FICON-style front-end channels are left out.
     */
    @Override
    protected void BuildFeChannels(List<IChannelData> feChannels, AbstractVMAXSystem system, boolean addEmulationFromChannel) {
        super.BuildFeChannels(feChannels, system, addEmulationFromChannel);
        SetOfChannels orChannels = ((ISystemV4) system).getOrChannels();
        SetOfChannels systemFeChannels = system.getFeChannels();
        if (null == systemFeChannels || systemFeChannels.getCount() == 0)
            return;
        for (Component<VMAXComponent> feChannel : systemFeChannels.getChildren()) {
            if (feChannel instanceof ORChannel) {
                orChannels.Add((AbstractChannel<VMAXComponent>) feChannel);
            }
        }
    }

    /**
     * After the base build, every RDF channel is copied into the system OR set, so that set ends
     * up holding both front-end and RDF OR channels.
     */
    @Override
    protected void BuildRdfChannels(List<IChannelData> rdfChannels, AbstractVMAXSystem system, boolean addEmulationFromChannel) {
        super.BuildRdfChannels(rdfChannels, system, addEmulationFromChannel);
        SetOfChannels orChannels = ((ISystemV4) system).getOrChannels();
        SetOfChannels systemRdfChannels = system.getRdfChannels();
        if (null == systemRdfChannels || systemRdfChannels.getCount() == 0)
            return;
        system.getRdfChannels().getChildren().forEach(c -> orChannels.Add((AbstractChannel<VMAXComponent>) c));
    }

    /**
     * OR with no subtypes gives FA. Otherwise only the first subtype entry in the map's iteration
     * order decides: an OSHA subtype gives FA and anything else gives RF. FICON gives EF, DISK
     * gives DS, and any other type, ZHYPERLINK included, gives None.
     */
    private EmulationType parseChannelTypeV4(EplChannelTypeV4 type, Map<EplChannelSubTypeV4, Integer> subTypeInfo) {
        EmulationType emulationType = EmulationType.None;
        switch (type) {
            case OR:
                if (subTypeInfo == null || subTypeInfo.size() < 1) {
                    emulationType = EmulationType.FA;
                } else {
                    Map.Entry<EplChannelSubTypeV4, Integer> firstEntry = subTypeInfo.entrySet().stream().findFirst().orElse(null);
                    emulationType = EplChannelSubTypeV4.isOsha(firstEntry.getKey()) ? EmulationType.FA : EmulationType.RF;
                }
                break;

            case FICON:
                emulationType = EmulationType.EF;
                break;
            case DISK:
                emulationType = EmulationType.DS;
                break;
            default:
                break;
        }
        return emulationType;
    }
}

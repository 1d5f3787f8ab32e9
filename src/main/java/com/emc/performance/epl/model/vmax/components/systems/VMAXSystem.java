/*
 * Holds the thin-device, data-device, pool, disk and back-end channel mappings of a detailed VMAX
 * system and runs the workload pipeline over them. processWorkload renames PowerMax back-end cores
 * and fills counters through a V3 or V4 populator. It then rebuilds write-pending counters and
 * derives device, storage group, pool and HBE counters. Next it pushes device and RDF workloads
 * onto channels and boards and computes utilization. The pipeline can optionally finish by
 * replaying the workload, scaled by the maximum growth factor, on a bare clone. The Mapper fields
 * filled by the Map* and Add* methods must be complete before processing, because every later step
 * reads them.
 */
package com.emc.performance.epl.model.vmax.components.systems;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.ThinDeviceData;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IDetailedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.IDetailedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.KpiComponent;
import com.emc.performance.epl.interfaces.vmax.workload.KpiInstance;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.AbstractWorkloadPopulator;
import com.emc.performance.epl.model.management.VMAXComponentFactory;
import com.emc.performance.epl.model.management.WorkloadPopulatorV3;
import com.emc.performance.epl.model.management.WorkloadPopulatorV4;
import com.emc.performance.epl.model.vmax.components.DataDevice;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.FrontEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.RDFChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroup;
import com.emc.performance.epl.model.vmax.components.disks.Disk;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroup;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.FlashDiskWithID;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.EmulationTypeUtils;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXBoardType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.DetailedSystemV4;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;
import com.emc.performance.epl.services.SystemFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An abstract base class for detailed (non-simplified) VMAX systems.
 */
public abstract class VMAXSystem extends AbstractVMAXSystem {

    // <editor-fold defaultstate="collapsed" desc="Fields">

    // <editor-fold defaultstate="collapsed" desc="Privates">
    private boolean useCoreAllocationFromWorkload;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Protecteds">
    private final Mapper<ThinDevice, AbstractChannel<VMAXComponent>> ThinDeviceChannels;
    /**
     * Data device to the pools it belongs to, filled by MapDataDeviceToPool;
     * CalculateExtraCounters uses only the first pool that the set's iteration yields.
     */
    private final Mapper<DataDevice, DataPool> PoolDataDevices;
    /**
     * Disk to back-end channels, filled by MapDiskToBackEndChannel; its reverse view drives
     * getPoolToBEChannelsMapping and the all-flash path of calculateDiskUtilization.
     */
    protected Mapper<DiskWithID<VMAXComponent>, BackEndChannel> DiskChannels;
    /**
     * map disk type to pool if needed
     */
    protected Mapper<DataPool, DiskWithID<VMAXComponent>> DataPoolDisks;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Publics">
    public HashMap<String, ThinDevice> ThinDevices;
    /**
     * Data devices keyed by their GetName value, filled by AddDataDevice; entries with a null
     * default workload are skipped during counter calculation.
     */
    public HashMap<String, DataDevice> DataDevices;
    /**
     * RDF group to its thin devices; PropagateWorkload sums only groups that have an entry here.
     */
    public Mapper<RdfGroup, ThinDevice> ThinDevicesInRdfGroup;


    // </editor-fold>

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public VMAXSystem(final VMAXArrayData arrayData, final String serNum) {
        // All mappers start empty and core allocation from workload starts off; processWorkload
        // overwrites the flag from ProcessOptions on each run.
        super(arrayData, serNum);
        DiskChannels = new Mapper<>();
        ThinDeviceChannels = new Mapper<>();
        ThinDevicesInRdfGroup = new Mapper<>();
        PoolDataDevices = new Mapper<>();
        DataPoolDisks = new Mapper<>();
        useCoreAllocationFromWorkload = false;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Publics">
    public final void AddThinDevice(final ThinDevice thinDevice) {
        // Keyed by the device's GetName value, so a second device with the same name replaces the
        // first, and FindThinDevice must be given that same name.
        ThinDevices.put(thinDevice.GetName(), thinDevice);
    }

    public final void AddDataDevice(final DataDevice dataDevice) {
        // Same keying as AddThinDevice: a data device with an already used name replaces the
        // earlier entry.
        DataDevices.put(dataDevice.GetName(), dataDevice);
    }

    public final void MapTdevToFePort(final AbstractChannel<VMAXComponent> v3Channel, final ThinDevice thinDevice) {
        // A thin device may be mapped to several front-end channels; PropagateWorkload and
        // fixWritePendingCounters read these connections in both directions.
        ThinDeviceChannels.AddConnection(thinDevice, v3Channel);

    }


    public final Set<ThinDevice> GetPortThinDevices(final AbstractChannel<VMAXComponent> v3Channel) {
        // Builds the channel-to-devices view of ThinDeviceChannels on each call, so its cost grows
        // with the number of mappings.
        final HashMap<AbstractChannel<VMAXComponent>, Set<ThinDevice>> tdevsInPort = ThinDeviceChannels.getReverseMapper();
        // HashMap.get gives null, not an empty set, for a channel with no thin devices mapped to
        // it.
        return tdevsInPort.get(v3Channel);
    }

    /**
     * Lets the superclass veto first, then accepts a client only if its SHA-256 digest matches one
     * of the listed values; any other digest returns false. One digest also turns on emulation
     * utilization reporting, but only for Luna or Thunderbolt board types. The other three digests
     * are accepted with no extra options.
     */
    @Override
    public boolean determineMetricReportingOptions(String client) {
        if (! super.determineMetricReportingOptions(client)) {
            return false;
        }
        switch (sha256(client)) {
            case "e1e6ebe9d61d879fb088fa97f8e2c47a5f1e786e06b4c4e8836028a2dfb89c24":
                assert(getArrayData() != null);
                if (getArrayData().BoardType == VMAXBoardType.Luna
                     || getArrayData().BoardType == VMAXBoardType.Thunderbolt) {
                    reportingOptions.put(Results.ResultCategory.EMULATION, InternalCounters.Utilizations.Utilization);
                }
                break;

            case "5e35044756ed49fdffc398b5b048739bb8d16b6ff8da9b8df4d311f455324cc0":
            case "eebfd9faf61e2e330da0497f7dcbea3d5cb337dcd6eae2142d07a5815e9f8cf3":
            case "32be398ac63f22fe912f63fb89b9fc2a6ad111a96c2afc46248813eb89ff8f03":
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Two passes per board. For boards with RDF channels, each channel's workload is added to the
     * channel's own RDF role, and summed into the board's RE or RF role according to the channel's
     * emulation type. Channels of any other emulation type reach only their own role. The second
     * pass sums the front-end channels' RDF workloads into the board's FrontEndRDF role.
     */
    public final void AddRDFWorkload(final HashMap<RDFChannel, RDFWorkloadV3> rdfChannelWorkloads,
                                     final HashMap<FrontEndChannel, RDFWorkloadV3> feChannelWorkloads) {
        // first process all boards that have RDF channels
        // merge all RDF channels
        for (final AbstractBoard board : Boards) {
            if (board.getRdfChannels().getCount() > 0) {

                // Totals are sized by NumberOfTimestamps, so processWorkload must have set it
                // first; the found flags keep an all-empty total from being added to a role.
                final RDFWorkloadV3 totalRE = new RDFWorkloadV3(NumberOfTimestamps);
                final RDFWorkloadV3 totalRF = new RDFWorkloadV3(NumberOfTimestamps);
                boolean foundRE = false;
                boolean foundRF = false;
                for (final AbstractChannel<VMAXComponent> genchannel : board.getRdfChannels()) {
                    final RDFChannel channel = (RDFChannel) genchannel;
                    // find if there is a workload for the channels
                    if (rdfChannelWorkloads.containsKey(channel)) {
                        final RDFWorkloadV3 tmpRDFWL = rdfChannelWorkloads.get(channel);
                        // add to totalChannels - RE
                        if (channel.getEmulation().getMyType() == EmulationType.RE) {
                            foundRE = true;
                            totalRE.Add(tmpRDFWL);
                            // add to totalChannels - RF
                        } else if (channel.getEmulation().getMyType() == EmulationType.RF) {
                            foundRF = true;
                            totalRF.Add(tmpRDFWL);
                        }

                        // add to channel total workload
                        channel.getWorkloads().get(ChannelRoles.RDF).Add(tmpRDFWL);
                    }
                }
                // Board roles get a total only when at least one channel of that emulation type
                // had a workload in the map.
                if (foundRE) {
                    board.getWorkloads().get(BoardRoles.RE).Add(totalRE);
                }
                if (foundRF) {
                    board.getWorkloads().get(BoardRoles.RF).Add(totalRF);
                }
            }

            // The front-end total is added whenever the board has any front-end channel, even if
            // none appears in feChannelWorkloads, so a zero-filled series is added in that case.
            final SetOfChannels channels = board.getFeChannels();
            if (channels.getCount() > 0) {
                final RDFWorkloadV3 totalRDFWorkload = new RDFWorkloadV3(NumberOfTimestamps);
                for (final AbstractChannel<VMAXComponent> channel0 : board.getFeChannels()) {
                    final FrontEndChannel channel = (FrontEndChannel) channel0;
                    if (!feChannelWorkloads.containsKey(channel)) {
                        continue;
                    }
                    final RDFWorkloadV3 tmpRDFWL = feChannelWorkloads.get(channel);
                    totalRDFWorkload.Add(tmpRDFWL);
                }
                // add the total to the board workload
                board.getWorkloads().get(BoardRoles.FrontEndRDF).Add(totalRDFWorkload);
            }

        }
    }


    // </editor-fold>

    @Override
    public boolean isSimplified() {
        return false;
    }

    @Override
    public void processWorkload(final WorkloadTimeStamps wlTS, final ProcessOptions options) {
        // Order matters in this pipeline. The timestamp count sizes every series built later. Core
        // IDs are renamed before the populator reads them, and counters are fixed before extra
        // counters are derived from them. Propagation runs before utilization, which needs the
        // channel and board workloads.
        super.ProcessWorkload();
        LoggerManager.getLogger().debug("Starting to populate workload..." + getSerialNumber());
        setUseCoreAllocationFromWorkload(options.getUseCoreAllocationFromWorkload());

        // Set NumberOfTimestamps
        NumberOfTimestamps = wlTS.getDateTimes().size();
        // Computed before population because the pool-to-channel weights depend only on
        // configuration mappings, not on counters.
        weigthedPoolToBeChannelsMapping = getPoolToBEChannelsMapping();
        // fix power max be cores
        fixBeCoreIds(wlTS);

        // Create workload populator
        final boolean isV4System = this instanceof DetailedSystemV4;
        // DetailedSystemV4 instances get the V4 populator; every other subclass uses the V3 one.
        final AbstractWorkloadPopulator populator = isV4System ? new WorkloadPopulatorV4(wlTS, this) : new WorkloadPopulatorV3(wlTS, this);

        // Populate
        populator.PopulateCounters();

        // fix write pending counters in thin devices according to channel writes.
        FixCounters();

        // Add extra counters (they aren't reported from the source)
        CalculateExtraCounters();

        // Must follow CalculateExtraCounters, since propagation uses the converted device and pool
        // workloads it produces.
        PropagateWorkload();

        CalculateUtilization(options);

        LoggerManager.getLogger().debug("Workload populating finishes..." + getSerialNumber());

        // Marked successful before the optional growth factor step, so a failure inside
        // calculateMaxGF (which only logs) does not undo this state.
        workloadProcessedSuccessfully();

        // calculateMaxGF is only reached here when the caller asked for it.
        if (options.getCalculateMaxGF()) {
            calculateMaxGF(options);
        }
    }

    @Override
    public ISystem processWorkloadGetSystemAtMaxGF(final WorkloadTimeStamps workloadTimeStamps, final ProcessOptions options) {
        // The caller's option is forced on so this system computes MAX_GROWTH_FACTOR. It is
        // switched off while the clone is processed so the clone does not recompute it, and set
        // back to the caller's value afterwards.
        final boolean oldGfOption = options.getCalculateMaxGF();
        options.setCalculateMaxGF(true);
        processWorkload(workloadTimeStamps, options);

        // The cores mapping is read from this processed system so the clone reuses the same core
        // allocation rather than deriving its own.
        final Map<String, Map<EplEmulationTypeV3, Double>> coresMapping = getCoresMapping();
        assert (getArrayData() != null);
        final ArrayList<ISystemWorkload> userWorkload = DetailedApplicationWorkload.extract(
                (IDetailedConfigurationV3) getArrayData().configuration, this);
        // The growth factor series scales the extracted per-timestamp user workloads. For example,
        // a factor of 1.5 at a timestamp multiplies that timestamp's extracted workload through
        // DetailedApplicationWorkload.updateGf.
        final double[] gf = getMetric(SystemMetricV3.MAX_GROWTH_FACTOR);
        DetailedApplicationWorkload.updateGf(userWorkload, gf);
        final AbstractVMAXSystem system = (AbstractVMAXSystem) cloneBareSystem();
        // Null when the configuration is neither V3 nor V4, as decided in cloneBareSystem.
        if (system == null) {
            return null;
        }
        system.setCoresMapping(coresMapping);
        options.setCalculateMaxGF(false);
        system.processWorkload(userWorkload, options);
        options.setCalculateMaxGF(oldGfOption);
        // The clone already runs at the maximum growth factor, so when the caller asked for the
        // factor, the clone's MaxGrowthFactor counter is set to a constant 1.0, one value per
        // extracted workload.
        if (oldGfOption) {
            final DoubleSeriesOT gf1 = SeriesOTFactories.getDoubleOTFactory().Create(userWorkload.size(), 1.0);
            final SystemWideWorkloadVs sysWorkload = (SystemWideWorkloadVs) system.getWorkloads().get(SingleRole.Default);
            sysWorkload.set(CounterNames.Vmax.SystemWide.MaxGrowthFactor, gf1);
        }
        return system;
    }

    /**
     * Builds a fresh system from this system's detailed configuration through SystemFactory. It
     * keeps the current cores mapping with core allocation from workload off, and prepares disk
     * representatives so a workload can be processed on it straight away.
     */
    @Override
    protected ISystem cloneBareSystem() {
        IDetailedConfiguration config = null;
        assert (getArrayData() != null);
        if (getArrayData().configuration instanceof IDetailedConfigurationV3) {
            config = (IDetailedConfigurationV3) getArrayData().configuration;
        } else if (getArrayData().configuration instanceof IDetailedConfigurationV4) {
            config = (IDetailedConfigurationV4) getArrayData().configuration;
        }
        // A configuration that is neither V3 nor V4 yields no clone.
        if (config == null) {
            return null;
        }
        final VMAXSystem system = (VMAXSystem) SystemFactory.Create(config, null);
        assert (system != null);
        system.setUseCoreAllocationFromWorkload(false);
        system.setCoresMapping(getCoresMapping());
        system.initializeDiskRepresentatives();
        return system;
    }

    /**
     * Extracts the user workload from the configuration and this system, then hands it to the
     * overload. Any exception is logged with its type and message and not rethrown, so
     * processWorkload still completes.
     */
    protected void calculateMaxGF(final ProcessOptions options) {
        try {
            assert (getArrayData() != null);
            final ArrayList<ISystemWorkload> userWorkload = DetailedApplicationWorkload.extract((IDetailedConfiguration) getArrayData().configuration, this);
            calculateMaxGF(options, userWorkload);
        } catch (final Exception e) {
            LoggerManager.getLogger().error("calculateMaxGF: " + e.getClass().getSimpleName() + " " + e.getMessage());
        }
    }


    /**
     * Consolidate the workloads of thin devices and RDF groups into their channels and boards,
     * then distribute and convert the workload.
     */
    private void PropagateWorkload() {

        // propagate thin device workloads to their front end ports
        for (final ThinDevice tdev : ThinDevices.values()) {
            // Devices with no workload or no front-end mapping are skipped; the rest spread their
            // workload over their mapped channels.
            if (tdev.getDefaultWorkload() == null || !ThinDeviceChannels.containsKey(tdev)) {
                continue;
            }
            tdev.propagateChannelWorkloads(ThinDeviceChannels.get(tdev));
        }

        // rdf devices and channels
        if (RdfGroups != null) {
            // Shared accumulator: each RDF group adds its devices' front-end RDF workload per
            // channel here, and each board then reads the full totals in updateRdfImpact.
            final HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads = new HashMap<>();

            // process the rdf groups sorted by name
            final List<RdfGroup> rdfGroupsSorted = RdfGroups.values().stream().sorted(Comparator.comparing(Component::getName)).collect(Collectors.toList());

            for (final RdfGroup rdfGroup : rdfGroupsSorted) {
                if (rdfGroup.getDefaultWorkload() == null) {
                    continue;
                }
                if (ThinDevicesInRdfGroup.containsKey(rdfGroup)) {
                    rdfGroup.sumRdfDevicesWorkload(ThinDeviceChannels, feChannelWorkloads, ThinDevicesInRdfGroup.get(rdfGroup));
                }
                if (RdfGroupChannels.containsKey(rdfGroup)) {
                    rdfGroup.propagateRdfChannelWorkloads(RdfGroupChannels.get(rdfGroup));
                }
            }
            // Runs only after every group has been summed, so each board sees complete per-channel
            // totals.
            for (final AbstractBoard abstractBoard : Boards) {
                final IBoard v3Board = (IBoard) abstractBoard;
                v3Board.updateRdfImpact(feChannelWorkloads);
            }
        }

        // Called after the device and RDF steps above, so it works on the channel and board
        // workloads they have filled in.
        distributeAndConvertWorkload();

    }

    /**
     * Merges one storage group's per-pool dedup track series into the system-wide map by pool
     * name. The first series seen for a pool is stored as is, and later ones are added to it, e.g.
     * groups contributing 10 and 5 for pool P leave 15 under P.
     */
    private void addStorageGroupDedupTracks(HashMap<String, DoubleSeriesOT> dedupTrackDataPoolDistribution,
            HashMap<String, DoubleSeriesOT> sgDedupTracks) {
        for (String poolName : sgDedupTracks.keySet()) {
            DoubleSeriesOT poolValue = dedupTrackDataPoolDistribution.get(poolName);
            DoubleSeriesOT addedValue = sgDedupTracks.get(poolName);
            if (poolValue == null) {
                poolValue = addedValue;
            } else {
                poolValue.Add(addedValue);
            }
            dedupTrackDataPoolDistribution.put(poolName, poolValue);
        }
    }

    /**
     * Names of pools flagged as compressed, used to pick which pools take part in the dedup track
     * distribution.
     */
    private HashSet<String> getCompressedPools() {
        HashSet<String> compressedPools = new HashSet<>();
        for (DataPool pool : DataPools.values()) {
            if (pool.getIsCompressed()) {
                compressedPools.add(pool.getPoolName());
            }
        }
        return compressedPools;
    }

    /**
     * Collects every device name listed in any storage group of the detailed configuration, then
     * returns configured thin devices whose names are not among them. The result is empty when the
     * configuration is not an IDetailedConfiguration or lists no thin devices.
     */
    public Set<String> getUnboundThinDevices() {
        Set<String> unbound = new HashSet<>();
        Set<String> bound = new HashSet<>();

        IDetailedConfiguration iConfig = null;
        assert (getArrayData() != null);
        if (getArrayData().configuration instanceof IDetailedConfiguration) {
            iConfig = (IDetailedConfiguration) getArrayData().configuration;
        }
        if (iConfig == null)
        {
            return unbound;
        }

        if (iConfig.getStorageGroupDevices().size() > 0) {
            for (Map.Entry<String, List<String>> entry: iConfig.getStorageGroupDevices().entrySet()) {
                bound.addAll(entry.getValue());
            }
        }

        if (iConfig.getThinDevices() != null) {
            for (ThinDeviceData tdev: iConfig.getThinDevices()) {
                if (!bound.contains(tdev.getName())) {
                    unbound.add(tdev.getName());
                }
            }
        }

        return unbound;
    }

    /**
     * Builds a temporary group named "unbound" for devices outside every storage group, or returns
     * null when there are none. It is not added to StorageGroups, so it only feeds the dedup
     * consolidation in CalculateExtraCounters.
     */
    private StorageGroup createUnboundDevicesStorageGroup() {
        Set<String> unboundDevices = getUnboundThinDevices();
        if (unboundDevices.size() == 0) {
            return null;
        }
        StorageGroup newStorageGroup = VMAXComponentFactory.createStorageGroup(this, "unbound");
        for (String thinDeviceName : unboundDevices) {
            ThinDevice thinDevice = FindThinDevice(thinDeviceName);
            newStorageGroup.add(thinDevice);
        }
        return newStorageGroup;
    }


    /**
     * Derives counters bottom-up: thin and data devices first, then storage groups (including the
     * unbound one) for dedup tracks, and RDF modes. Pool counters come after that, then the
     * compressed LRU ratio, and then each pool's front-end to back-end conversion. Finally the
     * disk-per-board ratios, the thin device write fix-ups and the HBE factors are computed. Each
     * step reads what the earlier ones produced.
     */
    private void CalculateExtraCounters() {

        // first calculate the extra counters at the tdev level
        for (final ThinDevice tdev : ThinDevices.values()) {
            if (tdev.getDefaultWorkload() == null) {
                continue;
            }
            tdev.CalculateExtraCounters(DataPools, SRPs);
        }

        for (final DataDevice tdat : DataDevices.values()) {
            if (tdat.getDefaultWorkload() == null) {
                continue;
            }
            // use the first pool the data device is mapped to
            DataPool datapool = null;
            // Only the first pool from the mapping's iteration order is used; a data device with
            // no mapped pool gets no extra counters.
            if (PoolDataDevices.containsKey(tdat)) {
                for (final DataPool pool : PoolDataDevices.get(tdat)) {
                    datapool = pool;
                    break;
                }
            }
            if (datapool != null) {
                tdat.CalculateExtraCounters(datapool);
            }
        }

        HashMap<String, DoubleSeriesOT> dedupTrackDataPoolDistribution = new HashMap<>();
        // Storage groups are consolidated before their dedup tracks are read, because
        // getDedupTrackDataPoolDistribution depends on the consolidated device workload.
        if (StorageGroups != null) {
            HashSet<String> compressedPools = getCompressedPools();
            for (StorageGroup sg : StorageGroups) {
                sg.ConsolidateDevicesWorkload();
                HashMap<String, DoubleSeriesOT> sgDedupTracks = sg.getDedupTrackDataPoolDistribution(compressedPools);
                addStorageGroupDedupTracks(dedupTrackDataPoolDistribution, sgDedupTracks);
            }
        }

        StorageGroup unboundSg = createUnboundDevicesStorageGroup();
        if (unboundSg != null) {
            HashSet<String> compressedPools = getCompressedPools();
            unboundSg.ConsolidateDevicesWorkload();
            HashMap<String, DoubleSeriesOT> sgDedupTracks = unboundSg.getDedupTrackDataPoolDistribution(compressedPools);
            addStorageGroupDedupTracks(dedupTrackDataPoolDistribution, sgDedupTracks);
        }

        if (RdfGroups != null) {
            for (RdfGroup rdfGroup: RdfGroups.values()) {
                rdfGroup.updateRdfModeAndSession();
            }
        }

        // Global pool calculation
        globalPoolCalculations();

        // next calculate the pool counters
        for (final DataPool pool : DataPools.values()) {
            if (pool.getDefaultWorkload() == null) {
                continue;
            }
            pool.CalculatePoolCounters();
        }

        // Calculate compressed ratios
        CalculateRatioForCompressedPools(DataPools);

        for (final DataPool pool : DataPools.values()) {
            if (pool.getDefaultWorkload() == null) {
                continue;
            }

            // Every pool with a workload receives the same system-wide dedup map and is expected
            // to read its own entry.
            pool.setDeduplicationTracks(dedupTrackDataPoolDistribution);
            // from fe to be
            pool.ConvertFrontEndToBackEndWorkload();
            // * disk channels are calculated in subclass
            propagateBeChannelWorkloadsToPool(pool);

        }

        // Runs after the back-end propagation above, because it reads each pool's disk channel
        // counts.
        setDiskRatioPerBoard();

        for (final ThinDevice tdev : ThinDevices.values()) {
            if (tdev.getDefaultWorkload() == null) {
                continue;
            }
            tdev.PostFixingWrites(DataPools, SRPs);
        }
        // Last, because it reads calculated read-miss and write counters that the earlier device
        // steps fill in.
        calculateHbeFactors();
    }

    /**
     * Empty by default so subclasses without global pool logic need no override.
     */
    protected void globalPoolCalculations() {
    }


    /**
     * Implemented by each subclass to push a pool's back-end workload onto its back-end channels
     * after conversion.
     */
    protected abstract void propagateBeChannelWorkloadsToPool(DataPool pool);


    /**
     * Only pools with a workload get channel counts; the per-pool counting is left to
     * calculatePoolChannelCounts in subclasses.
     */
    @Override
    protected void setDiskChannelCounts() {
        // set channel counts
        for (final DataPool pool : DataPools.values()) {
            if (pool.getDefaultWorkload() == null) {
                continue;
            }
            calculatePoolChannelCounts(pool);
        }

    }

    protected abstract void calculatePoolChannelCounts(DataPool pool);

    /**
     * Sums LRU writes across compressed pools that have a workload, then passes that same total to
     * every pool with a workload, compressed or not. If no compressed pool has a workload, the
     * total stays null and null is what each pool receives.
     */
    private void CalculateRatioForCompressedPools(final HashMap<String, DataPool> dataPools) {
        QuantitySizeSeriesOT totalCompressedLruWrites = null;
        for (final DataPool pool : dataPools.values()) {
            if (pool.getDefaultWorkload() == null) {
                continue;
            }
            if (!pool.getIsCompressed()) {
                continue;
            }
            if (totalCompressedLruWrites == null) {
                totalCompressedLruWrites = pool.getLruWrites();
            } else {
                totalCompressedLruWrites.Add(pool.getLruWrites());
            }
        }

        for (final DataPool pool : dataPools.values()) {
            if (pool.getDefaultWorkload() == null) {
                continue;
            }
            pool.setLruRatio(totalCompressedLruWrites);
        }
    }

    /**
     * Calculates the HBE factors for reads and writes from the share of HBE thin device
     * reads/writes in the total and the global HBE factors, and stores them in the system wide workload.
     */
    private void calculateHbeFactors() {
        // Computes, per timestamp, factor = 1 + (HBE share of read misses) × (global factor − 1),
        // and likewise for writes. For example, HBE reads 30 and other reads 70 give a share of
        // 0.3; a global factor of 1.2 gives 0.3 × 0.2 + 1 = 1.06.
        int numberTimeStamps = getDefaultWorkload().getNumberOfTimestamps();

        // this value (globalFactor-1) defines the percentage of reads that were missed/additional, from the total originated hbe reads/writes
        double readsGlobalFactor = VMAXArrayData.getHbeReadsGlobalFactor() - 1;
        double writesGlobalFactor = VMAXArrayData.getHbeWritesGlobalFactor() - 1;

        DoubleSeriesOT totalReads = SeriesOTFactories.getDoubleOTFactory().Create(numberTimeStamps);
        DoubleSeriesOT totalWrites = SeriesOTFactories.getDoubleOTFactory().Create(numberTimeStamps);

        // hbe reads / hbe writes
        DoubleSeriesOT hbeReads = SeriesOTFactories.getDoubleOTFactory().Create(numberTimeStamps);
        DoubleSeriesOT hbeWrites = SeriesOTFactories.getDoubleOTFactory().Create(numberTimeStamps);

        // iterate over all thin devices in order to sum up the total reads / write per hbe and overall
        for (ThinDevice tdev: ThinDevices.values()) {
            ThinDeviceWorkloadV3 wl = (ThinDeviceWorkloadV3) tdev.getDefaultWorkload();
            DoubleSeriesOT readTarget;
            DoubleSeriesOT writeTarget;
            if (tdev.getIsHbe()) {
                readTarget = hbeReads; // reads are added to hbeReads
                writeTarget = hbeWrites; // writes are added to hbeWrites
            } else {
                readTarget = totalReads; // reads are added to totalReads
                writeTarget = totalWrites; // writes are added to totalWrites
            }

            // skip thin device if the workload is 'null'
            if (wl == null) {
                continue;
            }

            // in both cases, add 'read_misses' and 'sequential_misses' to the total reads target series
            readTarget.Add(wl.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.READ_MISSES_REQUESTS_PER_SEC, DoubleSeriesOT.class));
            readTarget.Add(wl.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_SEQ_READS_REQUESTS_PER_SEC, DoubleSeriesOT.class));

            // add 'lru_writes' and 'sequential_writes' to the total writes target series
            writeTarget.Add(wl.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES_REQUESTS_PER_SEC, DoubleSeriesOT.class));
            writeTarget.Add(wl.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SEQ_WRITES_REQUESTS_PER_SEC, DoubleSeriesOT.class));
        }


        // add the hbe reads/writes to total reads/writes in order to get the final number of reads/writes
        totalReads.Add(hbeReads);
        totalWrites.Add(hbeWrites);

        SystemWideWorkloadVs syswl = (SystemWideWorkloadVs) getDefaultWorkload();

        // The share is computed with DivideZero, then scaled and shifted in place, so readsFactor
        // holds the final value.
        DoubleSeriesOT readsFactor = DoubleSeriesOT.DivideZero(hbeReads, totalReads);
        // this 'multiplies' the read factor with the requested global hbe reads factor
        readsFactor.Multiply(readsGlobalFactor);
        // shift the factor so that 1.0 means no change
        readsFactor.AddScalar(1.0);

        DoubleSeriesOT writesFactor = DoubleSeriesOT.DivideZero(hbeWrites, totalWrites);
        // this 'multiplies' the write factor with the requested global hbe writes factor
        writesFactor.Multiply(writesGlobalFactor);
        // shift the factor so that 1.0 means no change
        writesFactor.AddScalar(1.0);

        // set the calculated factor series into the matching HbeReadsFactor/HbeWritesFactor counters
        Objects.requireNonNull(syswl.get(CounterNames.Vmax.SystemWide.HbeReadsFactors, DoubleSeriesOT.class)).CopyFrom(readsFactor);
        Objects.requireNonNull(syswl.get(CounterNames.Vmax.SystemWide.HbeWritesFactors, DoubleSeriesOT.class)).CopyFrom(writesFactor);
    }

    private void FixCounters() {
        // Write-pending counters are rebuilt first so that each thin device's FixCounters sees the
        // redistributed values.
        fixWritePendingCounters();

        for (final ThinDevice tdev : ThinDevices.values()) {
            if (tdev.getDefaultWorkload() != null) {
                tdev.FixCounters();
            }
        }
    }

    private void fixWritePendingCounters() {
        // Nothing is changed unless at least one thin device with a workload reports invalid
        // write-pending counters; one bad device triggers the rebuild for all.
        if (isValidDeviceWritePendingCounters()) {
            return;
        }
        // All devices are zeroed first because the distribution below adds to the device counters;
        // without the reset, the reported values would be counted twice.
        resetWriteToWritePendingCounters();
        // start from channels and distribute the channel wps across its thin devices
        Map<AbstractChannel<VMAXComponent>, Set<ThinDevice>> channel2Device = ThinDeviceChannels.getReverseMapper();
        // don't want to handle null channel
        channel2Device.remove(null);
        // distribute the board wp workload to its front end channels
        Map<FrontEndChannel, QuantitySizeSeriesOT> channelWpWorkload = new HashMap<>();
        // Per-board maps are merged into one channel map; a front-end channel belongs to one
        // board, so putAll does not overwrite across boards.
        for (AbstractBoard board : Boards) {
            HashMap<FrontEndChannel, QuantitySizeSeriesOT> boardChannelWpWorkload = distributeBoardWritePendingToChannels(board);
            channelWpWorkload.putAll(boardChannelWpWorkload);
        }
        // now distribute each channel wp workload to its thin devices
        for (AbstractChannel<VMAXComponent> channel : channel2Device.keySet()) {
            Set<ThinDevice> devices = channel2Device.get(channel);
            // currently simple distribution of quantity and size
            QuantitySizeSeriesOT channelWritePending = channelWpWorkload.get(channel);
            distributeChannelWritePendingToDevices(channelWritePending, devices);
        }
    }

    /**
     * For each front-end emulation on the board, splits its random writes to write-pending slots
     * across that emulation type's front-end channels by IO share. It returns a quantity and
     * size-per-write series per channel. For example, 100 writes with channels at 300 and 100 IOs
     * give 75 and 25, each with the emulation's MB per write.
     */
    private HashMap<FrontEndChannel, QuantitySizeSeriesOT> distributeBoardWritePendingToChannels(AbstractBoard abstractBoard) {
        HashMap<FrontEndChannel, QuantitySizeSeriesOT> boardChannelWpWorkload = new HashMap<>();
        for (Emulation emulation : abstractBoard.getSupportedEmulations()) {
            if (!EmulationTypeUtils.IsFrontEnd(emulation.getMyType())) {
                continue;
            }
            DWorkload workload = (DWorkload) emulation.getDefaultWorkload();
            // Clones so the clamping and division below do not alter the emulation's own counters.
            DoubleSeriesOT randomWritesToWpSlots = Objects.requireNonNull(workload.get(CounterNames.Vmax.Emulation.FrontEnd.RandomWritesToWpSlots, DoubleSeriesOT.class)).Clone();
            DoubleSeriesOT randomWritesToWpSlotsSize = Objects.requireNonNull(workload.get(CounterNames.Vmax.Emulation.FrontEnd.RandomWritesToWpSlotsMbytes, DoubleSeriesOT.class)).Clone();
            // set min to 0 for both (division)
            randomWritesToWpSlots.SetMinValue(0.0);
            randomWritesToWpSlotsSize.SetMinValue(0.0);
            // size per write
            randomWritesToWpSlotsSize.DivideZero(randomWritesToWpSlots);
            SetOfChannels channels = abstractBoard.getFeChannels();
            // sum the ios of the channels of this emulation
            DoubleSeriesOT channelsTotalIOs = SeriesOTFactories.getDoubleOTFactory().Create(workload.getNumberOfTimestamps());
            for (final AbstractChannel<VMAXComponent> chan : channels) {
                FrontEndChannel channel = (FrontEndChannel) chan;
                if (channel.getEmulation().getMyType() == emulation.getMyType()){
                    channelsTotalIOs.Add((DoubleSeriesOT) ((FrontEndChannelWorkloadV3) channel.getDefaultWorkload()).get(CounterNames.Vmax.Ports.IosCount, DoubleSeriesOT.class));
                }
            }

            // distribute the writes by the share of each channel in the ios
            for (final AbstractChannel<VMAXComponent> chan : channels) {
                FrontEndChannel channel = (FrontEndChannel) chan;
                if (channel.getEmulation().getMyType() != emulation.getMyType()){
                    continue;
                }
                FrontEndChannelWorkloadV3 channelWorkload = (FrontEndChannelWorkloadV3) channel.getDefaultWorkload();
                DoubleSeriesOT channelWP = DoubleSeriesOT.Multiply(randomWritesToWpSlots, channelWorkload.get(CounterNames.Vmax.Ports.IosCount, DoubleSeriesOT.class));
                channelWP.DivideZero(channelsTotalIOs);
                // A channel can be matched by more than one emulation of the same type on the
                // board, so its share is added to the entry already stored for it.
                if (boardChannelWpWorkload.containsKey(channel)) {
                    QuantitySizeSeriesOT wp = boardChannelWpWorkload.get(channel);
                    wp.Add(channelWP, randomWritesToWpSlotsSize);
                } else {
                    QuantitySizeSeriesOT wp = SeriesOTFactories.getQuantitySizeOTFactory().Create(channelWP, randomWritesToWpSlotsSize);
                    boardChannelWpWorkload.put(channel, wp);
                }
            }
        }
        return boardChannelWpWorkload;
    }

    /**
     * Stops at the first device with a workload whose write-pending counters are invalid; devices
     * without a workload are ignored.
     */
    private boolean isValidDeviceWritePendingCounters() {
        boolean validWPCounters = true;
        for (ThinDevice device : ThinDevices.values()) {
            if (device.getDefaultWorkload() != null && !device.areWPCountersValid()) {
                validWPCounters = false;
                break;
            }
        }
        return validWPCounters;
    }

    /**
     * Splits a channel's write-pending quantity evenly across its devices that have a workload,
     * and gives each device quantity × size MB. For example, 60 writes over 3 devices at 0.5 MB
     * per write add 20 writes and 10 MB to each device.
     */
    private void distributeChannelWritePendingToDevices(QuantitySizeSeriesOT channelWritePending,
            Set<ThinDevice> devices) {

        // get count of valid tdev first, then do the actual calculation
        double numberOfDevices = 0;
        for (ThinDevice device : devices) {
            if (device.getDefaultWorkload() != null) {
                numberOfDevices++;
            }
        }
        // split the channel quantity evenly across the devices
        DoubleSeriesOT quantity = channelWritePending.getQuantity();
        // The divisor counts only devices with a workload, matching the devices that are updated
        // below.
        quantity.DivideZero(numberOfDevices);
        // size per write is the same for all devices
        DoubleSeriesOT size = channelWritePending.getSize();
        for (ThinDevice device : devices) {
            IWorkload wl = device.getDefaultWorkload();
            if (wl != null) {
                ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) wl;
                DoubleSeriesOT randomWritesToWPSlots = tdevWorkload
                        .get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS, DoubleSeriesOT.class);
                DoubleSeriesOT randomWritesToWPSlotsMB = tdevWorkload
                        .get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS_MBYTES, DoubleSeriesOT.class);
                assert (randomWritesToWPSlots != null);
                randomWritesToWPSlots.Add(quantity);
                assert (randomWritesToWPSlotsMB != null);
                randomWritesToWPSlotsMB.Add(DoubleSeriesOT.Multiply(quantity, size));

            }
        }
    }

    /**
     * Zeros both write-pending counters of every thin device that has a workload, keeping each
     * series at its existing length.
     */
    private void resetWriteToWritePendingCounters() {
        for (ThinDevice device : ThinDevices.values()) {
            IWorkload wl = device.getDefaultWorkload();
            if (wl != null) {
                ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) wl;
                DoubleSeriesOT randomWritesToWPSlots = tdevWorkload
                        .get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS, DoubleSeriesOT.class);
                DoubleSeriesOT randomWritesToWPSlotsMB = tdevWorkload
                        .get(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS_MBYTES, DoubleSeriesOT.class);
                assert (randomWritesToWPSlots != null);
                randomWritesToWPSlots.SetConstant(0.0, randomWritesToWPSlots.getCount());
                assert (randomWritesToWPSlotsMB != null);
                randomWritesToWPSlotsMB.SetConstant(0.0, randomWritesToWPSlots.getCount());
            }
        }
    }

    /**
     * The no-argument form drops core allocation along with the workload.
     */
    @Override
    public void clearWorkload() {
        final ClearWorkloadOptions options = new ClearWorkloadOptions();
        options.setKeepCoreAllocation(false);
        clearWorkload(options);
    }

    @Override
    public void clearWorkload(final ClearWorkloadOptions options) {
        // Boards receive the options before the superclass clears, so each board can apply them,
        // such as keeping core allocation.
        for (final AbstractBoard board : Boards) {
            board.setClearWorkloadOptions(options);
        }
        super.clearWorkload(options);
    }

    /**
     * Re-extracts the full list on every call from the detailed configuration and this system's
     * state.
     */
    @Override
    public List<ISystemWorkload> getExtractedWorkloads() {
        assert (getArrayData() != null);
        return DetailedApplicationWorkload.extract((IDetailedConfiguration) getArrayData().configuration, this);
    }

    @Override
    public ISystemWorkload getExtractedWorkload(final int tsIndex) {
        final List<ISystemWorkload> ww = getExtractedWorkloads();
        if ((ww != null) && (ww.size() > tsIndex) && (tsIndex >= 0)) {
            return ww.get(tsIndex);
        }
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="Gets and sets">

    // <editor-fold defaultstate="collapsed" desc="Privates">
    public final boolean getUseCoreAllocationFromWorkload() {
        return useCoreAllocationFromWorkload;
    }

    /**
     * processWorkload overwrites this from ProcessOptions, and cloneBareSystem sets it to false on
     * the clone.
     */
    public final void setUseCoreAllocationFromWorkload(final boolean useCoreAllocationFromWorkload) {
        this.useCoreAllocationFromWorkload = useCoreAllocationFromWorkload;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Protecteds">


    @Override
    public Iterable<Component<VMAXComponent>> getChildren() {
        // Extends the superclass children with the thin and data devices, skipping either map when
        // it is null.
        final List<Component<VMAXComponent>> list = iterableToList(super.getChildren());
        if (ThinDevices != null) {
            list.addAll(ThinDevices.values());
        }
        if (DataDevices != null) {
            list.addAll(DataDevices.values());
        }
        return list;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Publics">
    public final RdfGroup FindRdfGroup(final int groupNumber) {
        // Looks the group up by its number in RdfGroups.
        return RdfGroups.get(groupNumber);
    }

    /**
     * Records the disk-to-channel connection and returns the channel's ID for the caller.
     */
    public final int MapDiskToBackEndChannel(final DiskWithID<VMAXComponent> diskWithID, final BackEndChannel beChannel) {
        DiskChannels.AddConnection(diskWithID, beChannel);
        return beChannel.getId();
    }

    public final ThinDevice FindThinDevice(final String deviceInHex) {
        // Gives null when no thin device is registered under that name.
        return ThinDevices.getOrDefault(deviceInHex, null);
    }

    public final void MapDataDeviceToPool(final DataDevice dev, final DataPool systemPool) {
        PoolDataDevices.AddConnection(dev, systemPool);
    }

    public final void MapDataPoolToDisks(final DataPool pool, final Set<DiskWithID<VMAXComponent>> disks) {
        // Adds every disk in the set to the pool's existing connections.
        DataPoolDisks.AddAllConnections(pool, disks);
    }
    // </editor-fold>

    @Override
    protected HashMap<String, HashMap<String, Double>> getPoolToBEChannelsMapping() {
        // Weights each back-end channel by its share of a pool's disks: each disk counts 1/disks,
        // split evenly over that disk's channels. For example, 4 disks where one disk sits on 2
        // channels give those channels 1/8 each from that disk. Weights sum to 1 only if every
        // disk reports channels; disks with no channel info contribute nothing.
        HashMap<String, HashMap<String, Double>> result = new HashMap<>();
        for (Map.Entry<DataPool, Set<DiskWithID<VMAXComponent>>> poolDiskInfo : DataPoolDisks.entrySet()) {
            // The empty placeholder is replaced at the end of the loop with the filled map under
            // the same pool name.
            result.put(poolDiskInfo.getKey().getPoolName(), new HashMap<>());
            HashMap<String, Double> channelsOnPool = new HashMap<>();
            double diskToPoolRatio = (double) 1 / poolDiskInfo.getValue().size();
            for (DiskWithID<VMAXComponent> diskInfo : poolDiskInfo.getValue()) {
                Set<BackEndChannel> chanInfo = getDiskChannelInfo(diskInfo);
                if (chanInfo != null) {
                    double channelToDiskRatio = (double) 1 / chanInfo.size();
                    for (BackEndChannel beChannel : chanInfo) {
                        if (!channelsOnPool.containsKey(beChannel.getName())) {
                            channelsOnPool.put(beChannel.getName(), diskToPoolRatio * channelToDiskRatio);
                        } else {
                            channelsOnPool.put(beChannel.getName(), channelsOnPool.get(beChannel.getName()) + (diskToPoolRatio * channelToDiskRatio));
                        }
                    }
                }
            }
            result.put(poolDiskInfo.getKey().getPoolName(), channelsOnPool);
        }
        return result;
    }

    /**
     * Subclass-specific lookup of the back-end channels a disk is wired to; a null result makes
     * the disk contribute no weight.
     */
    protected abstract Set<BackEndChannel> getDiskChannelInfo(DiskWithID<VMAXComponent> diskInfo);

    @Override
    public void setDiskRatioPerBoard() {
        Map<String, Double> disksPerBoard = new HashMap<>();

        for (String datapoolName : DataPools.keySet()) {
            DataPool dataPool = DataPools.get(datapoolName);
            HashMap<AbstractChannel<VMAXComponent>, Double> diskChannelCounts = dataPool.getDiskChannelCounts();
            for (AbstractChannel<VMAXComponent> channel : diskChannelCounts.keySet()) {
                String boardName = channel.getBoardName();
                disksPerBoard.putIfAbsent(boardName, 0.0);
                Double count = diskChannelCounts.get(channel);
                disksPerBoard.put(boardName, disksPerBoard.get(boardName) + count);
            }
        }
        setDiskRatioPerBoard(disksPerBoard);
    }

    @Override
    public void addStorageGroup(String name, List<String> ports, String srpName) {
        // Storage groups can only be changed before a workload is loaded; otherwise the call is
        // logged and ignored.
        if (this.getDefaultWorkload() != null) {
            LoggerManager.getLogger().error("Impossible to modify the system (adding storage group) when workload is loaded" + getSerialNumber());
            return;
        }
        StorageGroup newStorageGroup = VMAXComponentFactory.createStorageGroup(this, name);
        StorageGroups.add(newStorageGroup);
        this.StorageGroupsFEChannels.put(name, new ArrayList<>());
        // Ports are matched by channel name against this system's front-end channels, so names
        // that match no front-end channel are dropped silently.
        for (AbstractChannel<VMAXComponent> chan : this.getFeChannels()) {
            if (ports.contains(chan.getName())) {
                this.StorageGroupsFEChannels.get(name).add(chan);
            }
        }
    }

    @Override
    public void removeStorageGroup(String name) {
        // Same guard as addStorageGroup: once a workload is loaded, removal is refused.
        if (this.getDefaultWorkload() != null) {
            LoggerManager.getLogger().error("Impossible to modify the system (removing storage group) when workload is loaded" + getSerialNumber());
            return;
        }
        StorageGroup sgToRemove = null;
        // Only the first group with the given name is removed, together with its front-end channel
        // list.
        for (StorageGroup sg : StorageGroups) {
            if (name.equals(sg.getName())) {
                sgToRemove = sg;
                break;
            }
        }
        if (sgToRemove != null) {
            StorageGroups.remove(sgToRemove);
            this.StorageGroupsFEChannels.remove(sgToRemove.getName());
        }
    }
    // </editor-fold>

    private void fixBeCoreIds(WorkloadTimeStamps wlTS) {
        // Only PowerMax models are changed; back-end core instance names have "DF" replaced with
        // "DN" so they match the names the populator expects.
        if (this.MyArrayData instanceof VMAXArrayData) {
            VMAXArrayData arrayData = (VMAXArrayData) MyArrayData;
            if (VMAXModel.isPowerMax(arrayData.Model)) {
                HashMap<EplKpiCategory, KpiComponent> data = wlTS.getData();
                KpiComponent beCoreComponent = data.get(EplKpiCategory.CORE_BE);
                if (beCoreComponent == null) {
                    return;
                }
                HashMap<String, KpiInstance> beCores = beCoreComponent.getInstances();
                if (beCores == null || beCores.isEmpty()) {
                    return;
                }
                // The instances are copied out before the map is cleared, because re-keying while
                // iterating over the live map's values would fail.
                Collection<KpiInstance> tempBeCores = new ArrayList<>(beCores.values());
                beCores.clear();
                for (KpiInstance beCore : tempBeCores) {
                    String beCoreId = beCore.getName();
                    beCoreId = beCoreId.replace("DF", "DN");
                    beCore.setName(beCoreId);
                    beCores.put(beCoreId, beCore);
                }
            }
        }
    }

    /**
     * A flash-only path: if every disk group's representative is a flash disk and disk-to-channel
     * mappings exist, each back-end channel's workload is split among disk groups by their share
     * of that channel's disks. Otherwise the superclass calculation is used.
     */
    @Override
    protected void calculateDiskUtilization(ProcessOptions options) {

        boolean notAllFlash = false;
        for (DiskGroup diskGroup : DiskGroups.values()) {
            Disk<VMAXComponent> disk = getDiskRepresentative(diskGroup.getName());
            if (!(disk instanceof FlashDiskWithID)) {
                notAllFlash = true;
                break;
            }
        }
        if (notAllFlash || DiskChannels == null || DiskChannels.size() < 1) {
            super.calculateDiskUtilization(options);
            return;
        }

        // Get the disk group fractions assigned to backend channels
        // These are inner proportions only.
        HashMap<BackEndChannel, Set<DiskWithID<VMAXComponent>>> channelsToDisks = DiskChannels.getReverseMapper();
        // Inner fractions per channel, each disk counting 1/disks. For example, a channel with 3
        // disks in G1 and 1 in G2 gives G1 0.75 and G2 0.25.
        HashMap<BackEndChannel, HashMap<String, Double>> channelDiskGroupFractions = new HashMap<>();
        for (BackEndChannel channel : channelsToDisks.keySet()) {
            if (channelsToDisks == null) {
                continue;
            }
            HashMap<String, Double> diskGroupFractions = new HashMap<>();
            Set<DiskWithID<VMAXComponent>> diskSet = channelsToDisks.get(channel);
            double c = (double) 1 / diskSet.size();
            for (DiskWithID<VMAXComponent> disk : diskSet) {
                String groupName = disk.getDiskGroupName();
                diskGroupFractions.merge(groupName, c, Double::sum);
            }
            channelDiskGroupFractions.put(channel, diskGroupFractions);
        }

        // Get a per group workload
        HashMap<String, BackEndChannelWorkloadV3> diskGroupWorkloads = new HashMap<>();
        // Each disk group's workload is the sum over channels of the channel workload × that
        // group's fraction; channels without a workload are skipped. Clone keeps the channel's own
        // workload unscaled.
        for (BackEndChannel channel : channelsToDisks.keySet()) {
            BackEndChannelWorkloadV3 channelWorkload = (BackEndChannelWorkloadV3) channel.getDefaultWorkload();
            if (channelWorkload == null) {
                continue;
            }
            HashMap<String, Double> diskGroupFractions = channelDiskGroupFractions.get(channel);
            for (String diskGroupName : diskGroupFractions.keySet()) {
                BackEndChannelWorkloadV3 workloadFraction = channelWorkload.Clone();
                workloadFraction.Multiply(diskGroupFractions.get(diskGroupName));
                if (diskGroupWorkloads.containsKey(diskGroupName)) {
                    diskGroupWorkloads.get(diskGroupName).Add(workloadFraction);
                } else {
                    diskGroupWorkloads.put(diskGroupName, workloadFraction);
                }
            }
        }

        // Disk utilization calculation can be given a target depth.
        int diskQueueLength = options != null ? options.getDiskQueueDepth() : ProcessOptions.DEFAULT_DISK_QUEUE_LENGTH;

        // Calculate utilization for each disk group (each representative disk)
        for (String diskGroupName : diskGroupWorkloads.keySet()) {
            Disk<VMAXComponent> disk = getDiskRepresentative(diskGroupName);
            if (disk == null) {
                continue;
            }
            BackEndChannelWorkloadV3 workload = diskGroupWorkloads.get(diskGroupName);
            DiskGroup dg = DiskGroups.get(diskGroupName);
            // Divides the group total by its disk count to get one disk's load; for example, 800
            // IOs over 8 disks gives 100 for the representative disk.
            workload.Multiply((double) 1 / dg.getDiskCount());
            // The queue depth comes from the options, or from the default when options is null;
            // groups without a representative disk are skipped.
            disk.CalcUtil(workload, false, false, diskQueueLength);
        }
    }

}

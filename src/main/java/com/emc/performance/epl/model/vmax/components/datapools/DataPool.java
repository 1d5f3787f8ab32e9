/*
 * Models one storage pool's workload and turns it into back-end and channel load. The constructor
 * fixes track size, sector size and compression from the open-or-mainframe flag and the given
 * track size. The addWorkload methods and the Add... methods accumulate front-end IO types into
 * the pool's default DataPoolWorkloadV3 and derive DA read and write KB/s from them.
 * CalculatePoolCounters or ConvertFrontEndToBackEndWorkload then derive the back-end counters, and
 * the propagate methods spread those counters over back-end channels by disk share. The default
 * workload is created in initializeAllWorkloads, and most methods cast or dereference it, so
 * workloads must be initialized before anything is added.
 */
package com.emc.performance.epl.model.vmax.components.datapools;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.IQuantitySizeOTFactory;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.base.ComponentWithWorkload;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.SetOfBoards;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.FrontEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.ExternalDiskWithID;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.RoleDefinitions;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtection;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtectionProperties;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.converters.FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.converters.Raid1FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.converters.Raid5FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.converters.Raid6FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data pool data class
 */
public class DataPool extends ComponentWithWorkload<VMAXComponent, SingleRole> {

    /**
     * Result of hasDeduplication. None selects the ordinary write conversions. DedupRatio passes
     * deduplicationRatio to convertDedupWrites, and DedupTracks passes -1.0 in its place.
     */
    protected enum DedupInfo {None, DedupRatio, DedupTracks};
    /**
     * Disk model
     */
    private final String diskModel;
    /**
     * Key used to pick this pool's share out of application pool distributions and out of the
     * dedup-track distribution, so it must match the names used there.
     */
    private String poolName;
    private VMAXProtection localProtection;
    private String _diskGroupName;
    /**
     * Counts of front-end volumes reported through UpdateFEVolumeCount, all of them and those with
     * a write-pending counter; useWPCounter compares the two.
     */
    private int frontEndVolumeCount = 0;
    private int frontEndVolumeCountWithWPCounter = 0;
    /**
     * Disk count
     */
    private final int diskCount;
    /**
     * Non compressed track size
     */
    public int NonCompressedTrackSize;
    /**
     * Compressed track size
     */
    public int CompressedTrackSize;
    /**
     * Sector size
     */
    private int SectorSize;
    /**
     * Ratio of compressed to uncompressed track size, set only by the constructor's compressed
     * branch. Uncompressed pools leave it at the default 0.0, so it is only meaningful when
     * IsCompressed is true.
     */
    protected double CompressionRatio;
    protected boolean IsCompressed;
    /**
     * Used by hasDeduplication only when deduplicated is also true and the ratio is above zero;
     * otherwise the dedup-track counter decides.
     */
    private double deduplicationRatio = 0.0;
    private boolean deduplicated = false;
    public static final double NO_DEDUPLICATION = 0.0;
    /**
     * IoType to FrontEndCounter names
     */
    private static HashMap<EplIoType, CounterNames.Vmax.FrontEnd> ioTypeToFeCounter;
    /**
     * IoType to BackEndCounter names
     */
    private static HashMap<EplIoType, CounterNames.Vmax.BackEnd> ioTypeToBeCounter;
    /**
     * Per back-end channel weight of this pool's non-spare disks, stored by
     * calculateAndSetChannelCounts and null until then. On PowerMax the weights are averaged per
     * engine, so they can be fractional.
     */
    private HashMap<AbstractChannel<VMAXComponent>, Double> diskChannelCounts;

    // Static initializer filling the hash maps used during calculations
    static {
        // Only IO types in this map take the front-end branch of addWorkload, and only COPY_READ
        // and COPY_WRITE take the back-end branch. Any other IO type passed to addWorkload adds
        // nothing.
        ioTypeToFeCounter = new HashMap<EplIoType, CounterNames.Vmax.FrontEnd>();
        ioTypeToFeCounter.put(EplIoType.READ_MISS, CounterNames.Vmax.FrontEnd.ReadMiss);
        ioTypeToFeCounter.put(EplIoType.READ_HIT, CounterNames.Vmax.FrontEnd.ReadHit);
        ioTypeToFeCounter.put(EplIoType.SEQUENTIAL_READ, CounterNames.Vmax.FrontEnd.SequentialRead);
        ioTypeToFeCounter.put(EplIoType.LRU_WRITE, CounterNames.Vmax.FrontEnd.WriteMiss);
        ioTypeToFeCounter.put(EplIoType.WRITE_PENDING_WRITE, CounterNames.Vmax.FrontEnd.WriteHit);
        ioTypeToFeCounter.put(EplIoType.SEQUENTIAL_WRITE, CounterNames.Vmax.FrontEnd.SequentialWrite);

        ioTypeToBeCounter = new HashMap<EplIoType, CounterNames.Vmax.BackEnd>();
        ioTypeToBeCounter.put(EplIoType.COPY_READ, CounterNames.Vmax.BackEnd.CopyRead);
        ioTypeToBeCounter.put(EplIoType.COPY_WRITE, CounterNames.Vmax.BackEnd.CopyWrite);
    }

    /**
     * Disk model
     */
    public final String getDiskModel() {
        return diskModel;
    }

    /**
     * Disk count
     */
    public final int getDiskCount() {
        return diskCount;
    }

    /**
     * CompressionRatio
     */
    protected double getCompressionRatio() {
        return CompressionRatio;
    }

    protected void setCompressionRatio(double CompressionRatioValue) {
        CompressionRatio = CompressionRatioValue;
    }

    /**
     * IsCompressed
     */
    public final boolean getIsCompressed() {
        return IsCompressed;
    }

    protected void setIsCompressed(boolean getIsCompressedValue) {
        IsCompressed = getIsCompressedValue;
    }

    private String srpName;

    public final String getSrpName() {
        return srpName;
    }

    public DataPool(String name, String model, int disks, VMAXProtection protection,
            String diskGroupName, int id, boolean isOpen, int trackSize,
            String srpName, ArrayData data) {
        super (VMAXComponent.DataPool, id, data);
        poolName = name;
        diskModel = model;
        diskCount = disks;
        this.srpName = srpName;
        // Open systems and mainframe pools use different native track and sector size constants;
        // the native track size is the reference for deciding compression.
        NonCompressedTrackSize = isOpen ? VMAX3SystemConstants.OSTrackSizeInKBytes : VMAX3SystemConstants.MFTrackSizeInKBytes;
        // A trackSize of zero or below means no size was given, so the native size is used and the
        // pool counts as uncompressed.
        int inputTrackSize = trackSize < 1 ? NonCompressedTrackSize : trackSize;
        // Only a track smaller than the native one marks the pool compressed; an equal or larger
        // value is treated as uncompressed. For example, a given size of 64 against a native size
        // of 128 gives CompressionRatio 0.5. The uncompressed branch sets CompressedTrackSize to
        // -1 and leaves CompressionRatio unset.
        if (inputTrackSize < NonCompressedTrackSize) {
            setIsCompressed(true);
            CompressedTrackSize = inputTrackSize;
            setCompressionRatio((1.0 * CompressedTrackSize) / NonCompressedTrackSize);
        } else {
            setIsCompressed(false);
            CompressedTrackSize = -1;
        }
        SectorSize = isOpen ? VMAX3SystemConstants.OSSectorSizeInKBytes : VMAX3SystemConstants.MFSectorSizeInKBytes;
        _diskGroupName = diskGroupName;
        localProtection = protection;
    }

    public final String getDiskGroupName() {
        return _diskGroupName;
    }

    public final void setDiskGroupName(String diskGroup) {
        _diskGroupName = diskGroup;
    }

    public final String getPoolName() {
        return poolName;
    }

    public final VMAXProtection getProtection () {
        return localProtection;
    }

    @Override
    public void setRolesAndInitializeWorkload(List<SingleRole> roles, int numberOfTimestamps) {
        super.setRolesAndInitializeWorkload(roles, numberOfTimestamps);
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        // Puts a DataPoolWorkloadV3 under the default role after the base setup. The casts in
        // AddFEWorkload, AddTDatWorkload and the calculations rely on it.
        super.initializeAllWorkloads(numberOfTimestamps);
        IWorkload workload = new DataPoolWorkloadV3(numberOfTimestamps);
        getWorkloads().put(SingleRole.Default, workload);
    }

    /**
     * Recomputes the per-channel disk counts, then gives each back-end channel a share of every
     * back-end counter of the pool, equal to its count divided by the sum of all counts. With
     * counts A=3 and B=1, A receives 0.75 and B 0.25 of each counter. It returns without changes
     * when the pool has no default workload.
     */
    public final void propagateBeChannelWorkloads(Mapper<DataPool, DiskWithID<VMAXComponent>> dataPoolDisks,
            Mapper<DiskWithID<VMAXComponent>, BackEndChannel> diskBeChans,
            Mapper<ExternalDiskWithID<VMAXComponent>, BackEndChannel> EDiskChannels) {
        DataPoolWorkloadV3 workload = (DataPoolWorkloadV3) getDefaultWorkload();
        if (workload == null) { return; }
        calculateAndSetChannelCounts(dataPoolDisks, diskBeChans, EDiskChannels);
        HashMap<AbstractChannel<VMAXComponent>, Double> counts = diskChannelCounts;
        double sum = 0;
        for (double val: counts.values()) {
            sum += val;
        }
        // With no connected disks the map is empty, so the loop never runs and the zero sum is
        // never used as a divisor.
        for (AbstractChannel<VMAXComponent> chan: counts.keySet()) {
            double coef = (double)counts.get(chan) / sum;
            BackEndChannel bechan = (BackEndChannel)chan;
            // The channel's BE-role workload is dereferenced below, so each channel reached here
            // must hold a BackEndChannelWorkloadV3 under that role.
            BackEndChannelWorkloadV3 chanwkld
                    = bechan.getWorkloads().get(ChannelRoles.BE) instanceof BackEndChannelWorkloadV3 ?
                                (BackEndChannelWorkloadV3)bechan.getWorkloads().get(ChannelRoles.BE) :
                                        null;
            for (CounterNames.Vmax.BackEnd key: workload.GetKeys(CounterNames.Vmax.BackEnd.class)) {
                // Cloning keeps the pool's own counter unscaled while the copy is multiplied by
                // the channel's share.
                QuantitySizeSeriesOT data = workload.get(key, QuantitySizeSeriesOT.class).Clone();
                data.Multiply(coef);
                QuantitySizeSeriesOT workloadData = chanwkld.get(key, QuantitySizeSeriesOT.class);
                // The first pool to reach a channel stores its series on it, and later pools add
                // onto that series, so one channel counter sums all pools.
                if (workloadData != null) {
                    workloadData.Add(data);
                } else {
                    chanwkld.set(key, data);
                }
            }
        }
    }

    /**
     * Builds the disk-to-channel mapping, counts non-spare disks per channel, applies the PowerMax
     * averaging and stores the result for propagateBeChannelWorkloads and getDiskChannelCounts.
     */
    public void calculateAndSetChannelCounts(Mapper<DataPool, DiskWithID<VMAXComponent>> dataPoolDisks,
            Mapper<DiskWithID<VMAXComponent>, BackEndChannel> diskBeChans,
            Mapper<ExternalDiskWithID<VMAXComponent>, BackEndChannel> EDiskChannels) {
        Mapper<DiskWithID<VMAXComponent>, AbstractChannel<VMAXComponent>> diskChans =
                getDiskChannelMapping(dataPoolDisks, diskBeChans, EDiskChannels);
        HashMap<AbstractChannel<VMAXComponent>, Double> counts = getChannelCounts(diskChans);
        adjustForPowermax(counts);

        setDiskChannelCounts(counts);
    }

    private Mapper<DiskWithID<VMAXComponent>, AbstractChannel<VMAXComponent>>
            getDiskChannelMapping(Mapper<DataPool, DiskWithID<VMAXComponent>> dataPoolDisks,
                    Mapper<DiskWithID<VMAXComponent>, BackEndChannel> diskBeChans,
                    Mapper<ExternalDiskWithID<VMAXComponent>, BackEndChannel> EDiskChannels) {
        // A pool with no entry in dataPoolDisks yields an empty mapping and therefore no channel
        // counts.
        Set<DiskWithID<VMAXComponent>> disks = dataPoolDisks.get(this);
        Mapper<DiskWithID<VMAXComponent>, AbstractChannel<VMAXComponent>> diskChans
            = new Mapper<DiskWithID<VMAXComponent>, AbstractChannel<VMAXComponent>>();
        if (disks != null) {
            for (DiskWithID<VMAXComponent>disk: disks) {
                Set<BackEndChannel> bechans;
                // External disks are looked up in their own channel mapper, and all other disks in
                // the back-end mapper. The result is iterated directly, so every disk of the pool
                // needs an entry in the mapper it is looked up in.
                if (disk instanceof ExternalDiskWithID) {
                    ExternalDiskWithID<VMAXComponent> edisk = (ExternalDiskWithID<VMAXComponent>)disk;
                    bechans = EDiskChannels.get(edisk);
                } else {
                    bechans = diskBeChans.get(disk);
                }
                for (BackEndChannel chan: bechans) {
                    diskChans.AddConnection(disk, chan);
                }
            }
        }
        return diskChans;
    }

    /**
     * Runs only for VMAXArrayData whose model is PowerMax. Each channel's count is replaced by the
     * average count of the channels on its engine, which keeps each engine's total. For example,
     * two channels on one engine with counts 4 and 2 both become 3.
     */
    private void adjustForPowermax(HashMap<AbstractChannel<VMAXComponent>, Double> channelDiskCounts) {
        // For PowerMax, spread the disk counts evenly over the channels of each engine.
        if(!(MyArrayData instanceof VMAXArrayData)) return;
        if (!VMAXModel.isPowerMax(((VMAXArrayData)MyArrayData).Model)) return;

        HashMap<Integer, Double> channelsPerEngine = new HashMap<Integer, Double>();
        HashMap<Integer, Double> disksPerEngine = new HashMap<Integer, Double>();
        HashMap<AbstractChannel<VMAXComponent>, Double> newCounts = new HashMap<AbstractChannel<VMAXComponent>, Double>();
        try {
            for (AbstractChannel<VMAXComponent> chan: channelDiskCounts.keySet()) {
                String boardName = chan.getBoardName();
                int boardNumber = Integer.parseInt(boardName);
                // Engine number is the board number divided by the boards-per-engine constant,
                // rounded up. With 2 boards per engine, boards 1 and 2 map to engine 1, and board
                // 3 maps to ceil(1.5) = 2.
                int engineNumber = (int) Math.ceil((double)boardNumber/VMAX3SystemConstants.BoardsPerEngine);
                if (channelsPerEngine.containsKey(engineNumber))
                    channelsPerEngine.put(engineNumber, channelsPerEngine.get(engineNumber) + 1);
                else
                    channelsPerEngine.put(engineNumber, (double)1);
                if (disksPerEngine.containsKey(engineNumber))
                    disksPerEngine.put(engineNumber, disksPerEngine.get(engineNumber) + channelDiskCounts.get(chan));
                else
                    disksPerEngine.put(engineNumber, channelDiskCounts.get(chan));
            }

            for (AbstractChannel<VMAXComponent> chan: channelDiskCounts.keySet()) {
                String boardName = chan.getBoardName();
                int boardNumber = Integer.parseInt(boardName);
                int engineNumber = (int) Math.ceil((double)boardNumber/VMAX3SystemConstants.BoardsPerEngine);

                Double newCount = disksPerEngine.get(engineNumber) / channelsPerEngine.get(engineNumber);
                newCounts.put(chan,newCount);
            }
        }
        catch (Exception exc) {
            LoggerManager.getLogger().warn("Could not normalize disk counts for PowerMax, please report issue to EPL team.");
            // Allow model to use basic channel counts
            return;
        }

        // New counts are written only after both loops have succeeded, so a failure never leaves
        // the map holding a mix of averaged and plain counts.
        for (AbstractChannel<VMAXComponent> chan: newCounts.keySet()) {
            channelDiskCounts.put(chan,newCounts.get(chan));
        }
    }

    public final void propagateFtsChannelWorkloads(Mapper<DataPool, DiskWithID<VMAXComponent>> dataPoolDisks, Mapper<DiskWithID<VMAXComponent>, FrontEndChannel> ediskFeChans) {

    }

    /**
     * Every non-spare disk adds 1 to each channel it is connected to, so a disk on two channels
     * counts once on each. Spare disks add nothing. The values are doubles so that the PowerMax
     * averaging can store fractions.
     */
    private HashMap<AbstractChannel<VMAXComponent>, Double>
            getChannelCounts(Mapper<DiskWithID<VMAXComponent>, AbstractChannel<VMAXComponent>> diskChans) {
        HashMap<AbstractChannel<VMAXComponent>, Double> counts = new HashMap<AbstractChannel<VMAXComponent>, Double>();

        for (DiskWithID<VMAXComponent> disk: diskChans.keySet()) {
            if (disk.isSpare()) {
                continue;
            }
            Set<AbstractChannel<VMAXComponent>> chans = diskChans.get(disk);
            for (AbstractChannel<VMAXComponent> chan: chans) {
                if (counts.containsKey(chan)) {
                    double val = counts.get(chan) + 1;
                    counts.put(chan, val);
                } else {
                    counts.put(chan, (double)1);
                }
            }
        }
        return counts;
    }

    /**
     * Returns true when at least one front-end volume has a write-pending counter, and logs a
     * warning when only some of them do. The result selects the LRU-writes calculation in
     * executePoolCalculations.
     */
    private boolean useWPCounter() {
        if ((frontEndVolumeCount <= 0) || (frontEndVolumeCountWithWPCounter <= 0)) {
            // no FE volume with WP counter
            return false;
        }
        if (frontEndVolumeCount > frontEndVolumeCountWithWPCounter) {
            // only SOME volumes have valid "random writes to WP slots" counter
            LoggerManager.getLogger().warn("Only some of the FE volumes have valid 'random writes to WP slots' counters. Utilization calculation may be affected.");
        }
        return true;
    }

    /**
     * Adds a whole device workload into the pool's default workload; the default workload must
     * already be initialized.
     */
    public final void AddTDevWorkload(IWorkload workload) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();
        poolWorkload.Add(workload);
    }

    /**
     * Turns each component of an application workload into a one-timestamp series, with the
     * component count as a constant quantity and the component size as the size, then routes it
     * through addWorkload. A null workload adds nothing.
     */
    public final void AddApplicationWorkload(IApplicationWorkload appWorkload) {
        int timeStamps = 1;
        if (appWorkload == null) return;
        IQuantitySizeOTFactory qotFactory = SeriesOTFactories.getQuantitySizeOTFactory();
        IDoubleOTFactory dotFactory = SeriesOTFactories.getDoubleOTFactory();
        for (IWorkloadComponent workloadComponent: appWorkload.getWorkloadComponents()) {
            EplIoType ioType = workloadComponent.getIoType();
            DoubleSeriesOT quantity = dotFactory.Create();
            quantity.SetConstant(workloadComponent.getCount(), 1);
            QuantitySizeSeriesOT qos = qotFactory.Create(1);
            qos.setQuantity(quantity);
            qos.setSize(workloadComponent.getSize());
            addWorkload(ioType, qos);
        }
    }

    /**
     * Series whose peak throughput is below 1e-06 are dropped as negligible. Front-end types
     * update DA KB/s and their front-end counter, and copy types update back-end counters and DA
     * KB/s. The protection's writes ratio scales LRU writes, and its sequential-write ratio scales
     * sequential writes.
     */
    private void addWorkload(EplIoType ioType, QuantitySizeSeriesOT qos) {
        if (qos.getThroughput().GetMaxValue() < 1e-06) return;
        IDoubleOTFactory dotFactory = SeriesOTFactories.getDoubleOTFactory();
        double writesRatio = VMAXProtectionProperties.WritesRatio(getProtection());
        double sequentialWriteRatio = VMAXProtectionProperties.SeqWriteRatio(getProtection());
        if (ioTypeToFeCounter.containsKey(ioType)) {
            CounterNames.Vmax.FrontEnd poolCounterKey = ioTypeToFeCounter.get(ioType);
            if (ioType == EplIoType.LRU_WRITE || ioType == EplIoType.SEQUENTIAL_WRITE) {
                // Per-IO DA write size. For compressed LRU writes it is the track fraction touched
                // times the compressed track size, and for compressed sequential writes it is
                // scaled by the compression ratio. Uncompressed writes keep the front-end size.
                // For example, 100 uncompressed writes per second of 16 KB with a ratio of 2 give
                // 3200 KB/s.
                DoubleSeriesOT throughput = dotFactory.Create(qos.getSize());
                double ratio = ioType == EplIoType.LRU_WRITE ? writesRatio : sequentialWriteRatio;
                if (getIsCompressed()) {
                    if (ioType == EplIoType.LRU_WRITE) {
                        throughput = FrontToBackEndWorkloadConvertor.CalculateTrackFraction(qos.getSize(), NonCompressedTrackSize);
                        throughput.Multiply(Double.valueOf(CompressedTrackSize));
                    } else {
                        throughput.Multiply(getCompressionRatio());
                    }
                } else {
                    throughput = qos.getSize().Clone();
                }
                if (ioType == EplIoType.LRU_WRITE) {
                    // SetMinValue is given SectorSize here, applying the sector size as the bound
                    // on the per-IO LRU write size before it is multiplied by quantity.
                    throughput.SetMinValue(SectorSize);
                }
                throughput.Multiply(qos.getQuantity());
                throughput.Multiply(ratio);
                if (ioType == EplIoType.LRU_WRITE) {
                    // For RAID 5 and RAID 6 the same LRU-write KB/s is also added as DA reads,
                    // before any compressed recalculation of the write side.
                    if (VMAXProtection.isRaid5(localProtection) || VMAXProtection.isRaid6(localProtection)) {
                        AddTDatWorkload(throughput, null);
                    }
                    // Compressed pools replace the DA write figure with the request-based
                    // throughput from getRmRequestsThroughput, scaled by the writes ratio. The
                    // RAID 5/6 read side keeps the earlier figure.
                    if (getIsCompressed()) {
                        throughput = getRmRequestsThroughput(qos);
                        throughput.Multiply(writesRatio);
                    }
                }
                AddTDatWorkload(null, throughput);
            }
            // Read misses and sequential reads become DA reads at their front-end throughput,
            // scaled by the compression ratio on compressed pools.
            if (ioType == EplIoType.READ_MISS || ioType == EplIoType.SEQUENTIAL_READ) {
                DoubleSeriesOT throughput = qos.getThroughput();
                if (getIsCompressed()) {
                    throughput.Multiply(getCompressionRatio());
                }
                AddTDatWorkload(throughput, null);
            }
            // Read hits produce no DA traffic and are also kept out of the front-end pool
            // counters; every other mapped type is recorded there.
            if (ioType != EplIoType.READ_HIT) {
                AddFEWorkload(qos.getQuantity(), qos.getSize(), poolCounterKey);
            }
        } else if (ioTypeToBeCounter.containsKey(ioType)) {
            CounterNames.Vmax.BackEnd poolCounterKey = ioTypeToBeCounter.get(ioType);
            // Copy IOs always move whole tracks, so their size is the track size, compressed when
            // the pool is. Compressed pools also switch to the compressed copy counters.
            int size = NonCompressedTrackSize;
            if (getIsCompressed()) {
                size = CompressedTrackSize;
                if (poolCounterKey == CounterNames.Vmax.BackEnd.CopyWrite) {
                    poolCounterKey = CounterNames.Vmax.BackEnd.CompressedCopyWrite;
                } else if (poolCounterKey == CounterNames.Vmax.BackEnd.CopyRead) {
                    poolCounterKey = CounterNames.Vmax.BackEnd.CompressedCopyRead;
                }
            }
            // This overwrites the size of the series that was passed in, so the caller's map entry
            // afterwards holds the track size.
            qos.setSize(size);
            AddBEWorkload(qos.getQuantity(), qos.getSize(), poolCounterKey);
            DoubleSeriesOT throughput = qos.getQuantity().Clone();
            throughput.Multiply(Double.valueOf(size));
            if (ioType == EplIoType.COPY_READ) {
                AddTDatWorkload(throughput, null);
            } else if (ioType == EplIoType.COPY_WRITE) {
                AddTDatWorkload(null, throughput);
            }
        }
    }

    /**
     * Converts front-end writes into track requests with the convertor. Each request is sized as
     * the track fraction times the compressed track size, with the sector size as the bound, and
     * the result is requests times that size, in KB/s.
     */
    private DoubleSeriesOT getRmRequestsThroughput(QuantitySizeSeriesOT qos) {
        QuantitySizeSeriesOT writeMissRequests = FrontToBackEndWorkloadConvertor.ConvertWritesToRequests(qos,
                NonCompressedTrackSize, SectorSize);
        DoubleSeriesOT result = writeMissRequests.getQuantity().Clone();
        DoubleSeriesOT fraction = FrontToBackEndWorkloadConvertor.CalculateTrackFraction(qos.getSize().Clone(),
                NonCompressedTrackSize);
        fraction.Multiply(Double.valueOf(CompressedTrackSize));
        fraction.SetMinValue(SectorSize);
        result.Multiply(fraction);
        return result;
    }

    /**
     * A null map adds nothing; otherwise each IO type is routed through the private addWorkload.
     */
    public final void addWorkload(Map<EplIoType, QuantitySizeSeriesOT> data) {
        if (data == null) { return; }
        for (Map.Entry<EplIoType, QuantitySizeSeriesOT> p: data.entrySet()) {
            addWorkload(p.getKey(), p.getValue());
        }
    }

    /**
     * Merges the application workloads of all timestamps into one quantity-and-size series per IO
     * type. The rows of data are IOPS and the IOPS-weighted mean size. For example, 100 IOPS at 8
     * KB plus 50 IOPS at 32 KB give 150 IOPS, 2400 KB/s and a mean size of 16 KB. It returns null
     * for a null or empty list, and leaves out IO types with negligible throughput.
     */
    public final Map<EplIoType, QuantitySizeSeriesOT> getWorkloadByIoType(List<ISystemWorkload> workload) {
        if (workload != null && !workload.isEmpty()) {
            int timeStamps = workload.size();
            HashMap<EplIoType, double[][]> components = new HashMap<EplIoType, double[][]>();
            // Every IO type gets zeroed arrays up front, so any component type found below has a
            // slot to add into.
            for (EplIoType ioType: EplIoType.values()) {
                double[][] data = new double[2][];
                data[0] = new double[timeStamps];
                data[1] = new double[timeStamps];
                components.put(ioType, data);
            }

            for (int i = 0; i < workload.size(); ++i) {
                // A null entry leaves that timestamp at zero instead of shortening the series.
                if (workload.get(i) != null) {
                    for (IApplicationWorkload aw: workload.get(i).getApplicationWorkloads()) {
                        if (aw == null) { continue; }
                        double poolRatio = 1.0;
                        Map<String, Double> dpd = aw.getDataPoolWorkloadDistribution();
                        // When a distribution exists but does not name this pool, the share is 0
                        // and the application adds nothing. With no distribution, the whole
                        // application workload counts.
                        if (dpd != null) { poolRatio = dpd.getOrDefault(poolName, 0.0); }
                        for (IWorkloadComponent wc: aw.getWorkloadComponents()) {
                            double[][] data = components.get(wc.getIoType());
                            // Component IOPS are scaled by the application growth factor and the
                            // pool share before being merged.
                            double wcIops = wc.getCount() * aw.getGrowthFactor() * poolRatio;
                            double throughput = data[0][i] * data[1][i] + wcIops * wc.getSize();
                            double iops = data[0][i] + wcIops;
                            data[0][i] = iops;
                            // The mean size stays 0 while there are no IOPS, which avoids dividing
                            // by zero.
                            data[1][i] = iops > 1e-06 ?
                                    throughput / iops : 0.0;
                        }
                    }
                }
            }

            IQuantitySizeOTFactory qotFactory = SeriesOTFactories.getQuantitySizeOTFactory();
            IDoubleOTFactory dotFactory = SeriesOTFactories.getDoubleOTFactory();
            HashMap<EplIoType, QuantitySizeSeriesOT> result = new HashMap<EplIoType, QuantitySizeSeriesOT>();
            for (EplIoType ioType: components.keySet()) {
                double[][] data = components.get(ioType);
                QuantitySizeSeriesOT qos = qotFactory.Create(timeStamps);
                qos.setQuantity(dotFactory.Create(data[0], true));
                qos.setSize(dotFactory.Create(data[1], true));
                if (qos.getThroughput().GetMaxValue() < 1e-06)
                    continue;
                result.put(ioType, qos);
            }
            return result;
        }
        return null;
    }

    /**
     * Expected once per front-end volume of the pool; the two counts feed useWPCounter.
     */
    public void UpdateFEVolumeCount(boolean hasWPCounter) {
        frontEndVolumeCount += 1;
        if (hasWPCounter) { frontEndVolumeCountWithWPCounter += 1; }
    }

    /**
     * Adds quantity and size into the named front-end counter of the pool. The default workload
     * must be a DataPoolWorkloadV3 that already holds that counter, since both are dereferenced.
     */
    public final void AddFEWorkload(DoubleSeriesOT quantity, DoubleSeriesOT size, CounterNames.Vmax.FrontEnd poolCounter) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) (getWorkloads().get(SingleRole.Default) instanceof DataPoolWorkloadV3 ?
                getWorkloads().get(SingleRole.Default): null);
        QuantitySizeSeriesOT counter = poolWorkload.get(poolCounter, QuantitySizeSeriesOT.class);
        counter.Add(quantity, size);
    }

    /**
     * Same lookup as AddFEWorkload, but adds a whole series scaled by factor.
     */
    public final void AddFEWorkloadWithFactor(QuantitySizeSeriesOT q1, double factor, CounterNames.Vmax.FrontEnd poolCounter) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) (getWorkloads().get(SingleRole.Default) instanceof DataPoolWorkloadV3 ?
                getWorkloads().get(SingleRole.Default): null);
        QuantitySizeSeriesOT counter = poolWorkload.get(poolCounter, QuantitySizeSeriesOT.class);
        counter.AddWithFactor(q1, factor);
    }

    /**
     * Back-end counterpart of AddFEWorkload, used by the copy branch of addWorkload.
     */
    public final void AddBEWorkload(DoubleSeriesOT quantity, DoubleSeriesOT size, CounterNames.Vmax.BackEnd poolCounter) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) (getWorkloads().get(SingleRole.Default) instanceof DataPoolWorkloadV3 ?
                getWorkloads().get(SingleRole.Default): null);
        QuantitySizeSeriesOT counter = poolWorkload.get(poolCounter, QuantitySizeSeriesOT.class);
        counter.Add(quantity, size);
    }

    /**
     * Adds to the pool's DA KB read and written per second. addWorkload passes null for whichever
     * direction it does not change.
     */
    public final void AddTDatWorkload(DoubleSeriesOT daKBReadPerSec, DoubleSeriesOT daKBWrittenPerSec) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();
        poolWorkload.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_READ_PER_SEC, DoubleSeriesOT.class).Add(daKBReadPerSec);
        poolWorkload.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class).Add(daKBWrittenPerSec);
    }

    public final void CalculatePoolCounters() {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();
        executePoolCalculations(poolWorkload, getIsCompressed());
    }

    /**
     * The steps must run in this order. The back-end write KB excluding sequential writes feeds
     * the LRU calculation, which fills readFromWrite_BETP and lruBackendTP. The copy-write and
     * copy-read calculations then read those series. Finally the WriteMiss and WriteHit front-end
     * counters are replaced by the pool's LRU and write-pending counters.
     */
    protected void executePoolCalculations(DataPoolWorkloadV3 poolWorkload, boolean compressedCalculation) {
        double writesRatio = VMAXProtectionProperties.WritesRatio(localProtection);
        double seqWriteRatio = VMAXProtectionProperties.SeqWriteRatio(localProtection);
        // The reads-from-writes ratio depends on protection and on whether the compressed
        // calculation is used.
        double rfwRatio = VMAXProtectionProperties.ReadsFromWrites(localProtection, compressedCalculation);

        int numberOfTimestamps = poolWorkload.getNumberOfTimestamps();

        DataPoolCalculations.BackEndCalculations backEndCalculations = DataPoolCalculations.getBackEndCalculations(compressedCalculation, CompressionRatio);
        DoubleSeriesOT DAWriteKB_NoSW = backEndCalculations.calculateBackendWriteKbNoSw(poolWorkload, seqWriteRatio);

        // Output series of timestamp length, filled by lruWritesCalculation and read by the copy
        // calculations below.
        DoubleSeriesOT readFromWrite_BETP = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTimestamps);
        DoubleSeriesOT lruBackendTP = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTimestamps);

        LRUWritesCalculations.ILRUWritesCalulation lruWritesCalculation
                = DataPoolCalculations.getLruWritesCalculation(
                        compressedCalculation, CompressedTrackSize, NonCompressedTrackSize, SectorSize, useWPCounter());
        lruWritesCalculation.calculate(poolWorkload, DAWriteKB_NoSW, writesRatio, rfwRatio,
                readFromWrite_BETP, lruBackendTP);

        DataPoolCalculations.CopyWritesCalculation copyWritesCalculation =
                DataPoolCalculations.getCopyWritesCalculation(compressedCalculation, CompressedTrackSize, NonCompressedTrackSize);
        copyWritesCalculation.calculate(poolWorkload, DAWriteKB_NoSW, lruBackendTP);

        DataPoolCalculations.CopyReadsCalculation copyReadsCalculation =
                DataPoolCalculations.getCopyReadsCalculation(compressedCalculation, CompressedTrackSize, CompressionRatio, NonCompressedTrackSize, SectorSize);
        copyReadsCalculation.calculate(poolWorkload, readFromWrite_BETP);

        poolWorkload.set(CounterNames.Vmax.FrontEnd.WriteMiss, getLruWrites());
        poolWorkload.set(CounterNames.Vmax.FrontEnd.WriteHit,
                SeriesOTFactories.getQuantitySizeOTFactory().Create(
                        poolWorkload.get(CounterNames.Vmax.Pool.WPWrites, DoubleSeriesOT.class).Clone(),
                        poolWorkload.get(CounterNames.Vmax.Pool.WPWritesSize, DoubleSeriesOT.class).Clone()));
    }

    public void ConvertFrontEndToBackEndWorkload() {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();
        executeFrontEndToBackEndConversion(poolWorkload, getIsCompressed());
    }

    /**
     * Picks the convertor for the pool's protection, then converts read misses and sequential
     * reads. Writes go through the dedup conversion only when deduplication is found and the
     * calculation is compressed; otherwise sequential writes and write misses are converted
     * separately. Snap conversion always runs last.
     */
    protected void executeFrontEndToBackEndConversion(DataPoolWorkloadV3 poolWorkload, boolean compressedCalculation) {
        FrontToBackEndWorkloadConvertor convertor = getConvertor(localProtection);

        DedupInfo dedupInfo = hasDeduplication(poolWorkload);
        // The last argument is true only when the array's microcode order is earlier than the 2019
        // Q3 release in UCodeVersion.
        convertor.convertReadMiss(poolWorkload, poolWorkload, compressedCalculation,
                MyArrayData.UCodeVersion_2.getOrder() < UCodeVersion.UCode5978_2019Q3.getOrder());
        convertor.convertSeqRead(poolWorkload, poolWorkload, compressedCalculation);
        if (dedupInfo != DedupInfo.None
                && compressedCalculation) {
            convertor.convertDedupWrites(poolWorkload, poolWorkload, poolWorkload,
                    dedupInfo == DedupInfo.DedupRatio ? deduplicationRatio : -1.0);
        } else {
            convertor.convertSeqWrite(poolWorkload, poolWorkload, compressedCalculation);
            convertor.convertWriteMiss(poolWorkload, poolWorkload, poolWorkload, compressedCalculation);
        }
        convertor.convertSnap(poolWorkload, poolWorkload);
    }

    /**
     * An explicit ratio with the deduplicated flag takes precedence. Otherwise the dedup-track
     * counter, with negatives clamped to zero, gives DedupTracks if any timestamp is nonzero and
     * None if all are zero. The tracks are dereferenced, so the workload must not be null.
     */
    protected DedupInfo hasDeduplication(DWorkload poolWorkload) {
        if (deduplicated
                && deduplicationRatio > 0) { return DedupInfo.DedupRatio; }

        DoubleSeriesOT dedupTracks = getDeduplicationTracks(poolWorkload);
        dedupTracks.SetMinValue(0.0);
        if (dedupTracks.isAllZeros()) {
            return DedupInfo.None;
        } else {
            return DedupInfo.DedupTracks;
        }
    }

    /**
     * Returns a clone, so the clamping in hasDeduplication leaves the stored counter unchanged. It
     * returns null for a null workload.
     */
    protected DoubleSeriesOT getDeduplicationTracks(DWorkload poolWorkload) {
        DoubleSeriesOT dedupTracks = null;
        if (poolWorkload != null) {
            dedupTracks = poolWorkload.get(CounterNames.Vmax.Pool.DeduplicatedTracks, DoubleSeriesOT.class).Clone();
        }
        return dedupTracks;
    }

    /**
     * The number passed is 2 for RAID1, the name's suffix plus 1 for the RAID5 cases and plus 2
     * for the RAID6 cases; RAID5_3 gives 4 and RAID6_12 gives 14. NoProtection and Unknown use the
     * RAID1 convertor with 1. Any other protection gives null.
     */
    private FrontToBackEndWorkloadConvertor getConvertor(VMAXProtection localProtection) {
        switch (localProtection) {
        case RAID1:
            return new Raid1FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 2);
        case RAID5_3:
            return new Raid5FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 4);
        case RAID5_4:
            return new Raid5FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 5);
        case RAID5_7:
            return new Raid5FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 8);
        case RAID5_8:
            return new Raid5FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 9);
        case RAID5_12:
            return new Raid5FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 13);

        case RAID6_6:
            return new Raid6FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 8);
        case RAID6_12:
            return new Raid6FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 14);
        case RAID6_14:
            return new Raid6FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 16);
        case NoProtection:
        case Unknown:
            return new Raid1FrontToBackEndWorkloadConvertor(
                    NonCompressedTrackSize, CompressedTrackSize, SectorSize, 1);
        default:
            return null;
        }
    }

    /**
     * Lets every board apply the channel-name weights, typically those from
     * getPoolToChannelMapping, to this pool's default workload. It returns early when there is no
     * default workload.
     */
    public final void propagateBeChannelWorkloads(HashMap<String, Double> poolBEChannelsMapping, SetOfBoards boards) {
        DataPoolWorkloadV3 workload = (DataPoolWorkloadV3)getDefaultWorkload();
        if (workload == null) { return; }
        for (AbstractBoard board: boards) {
            board.propagateBeChannelWorkloads(poolBEChannelsMapping, workload);
        }
    }

    /**
     * Initializes the default role with the given number of timestamps; this must happen before
     * any workload is added.
     */
    public final void InitializeWorkloads(int timeStampCount){
        setRolesAndInitializeWorkload(RoleDefinitions.DefaultRoleList, timeStampCount);
    }

    /**
     * Linear search using equals, so channels match by equality and not by identity.
     */
    private boolean channelIncluded(SetOfChannels chans, AbstractChannel<VMAXComponent> chan) {
        for (AbstractChannel<VMAXComponent> ichan : chans) {
            if (ichan.equals(chan)) { return true; }
        }
        return false;
    }

    /**
     * Maps channel names to this pool's share of workload. A pool with external disks spreads
     * evenly over all DX channels; with 4 such channels each gets 0.25. Any other pool gives each
     * board its disk-group disk count over the pool's disk count, split evenly over that board's
     * non-DX back-end channels. For example, 10 of 40 disks on a board with 4 such channels gives
     * each channel 0.0625.
     */
    public final HashMap<String, Double> getPoolToChannelMapping(SetOfChannels systemDXChannels,
            Map<String, Map<String, Integer>> boardDisksDistribution, SetOfBoards boards) {
        HashMap<String, Double> poolMapping = new HashMap<String, Double>();
        double ratioDX;

        // The DX branch divides by and iterates systemDXChannels, so it must be non-null and
        // non-empty for DX pools.
        if (getIsDXPool(getDiskModel())) {
            ratioDX = 1 / (double)systemDXChannels.getCount();
            for (AbstractChannel<VMAXComponent> chan: systemDXChannels) {
                poolMapping.put(chan.getName(), ratioDX);
            }
        } else {
            for (AbstractBoard board: boards) {
                // Boards without an entry for this pool's disk group get no channels in the
                // mapping.
                if (!boardDisksDistribution.containsKey(board.getName())) { continue; }
                Map<String, Integer> boardDistribution = boardDisksDistribution.get(board.getName());
                if (!boardDistribution.containsKey(getDiskGroupName())) { continue; }
                double ratioOfWLForBoard = (double)boardDistribution.get(getDiskGroupName()) / (double)getDiskCount();
                double numberOfChannelsInverted;
                ArrayList<AbstractChannel<VMAXComponent>> nonFtsBEChannels = new ArrayList<AbstractChannel<VMAXComponent>>();

                // A null DX channel set means every back-end channel of the board counts as a
                // non-DX channel.
                if (systemDXChannels != null) {
                    for (AbstractChannel<VMAXComponent> chan: board.getBeChannels()) {
                        if (!channelIncluded(systemDXChannels, chan)) {
                            nonFtsBEChannels.add(chan);
                        }
                    }
                } else {
                    for (AbstractChannel<VMAXComponent> chan: board.getBeChannels()) {
                        nonFtsBEChannels.add(chan);
                    }
                }
                // If all of a board's channels are DX, this inverse is infinite, but no channel is
                // left to receive it, so the board adds no entries.
                numberOfChannelsInverted = 1 / (double)nonFtsBEChannels.size();

                for (AbstractChannel<VMAXComponent> chan: board.getBeChannels()) {
                    if (nonFtsBEChannels.contains(chan)) {
                        poolMapping.put(chan.getName(), ratioOfWLForBoard * numberOfChannelsInverted);
                    }
                }
            }
        }

        return poolMapping;
    }

    /**
     * Checks case-insensitively whether the disk model contains "external"; the model must not be
     * null.
     */
    private boolean getIsDXPool(String nameOfDiskModel) {
        return nameOfDiskModel.toLowerCase().contains("external");
    }

    public double getDeduplicationRatio() {
        return deduplicationRatio;
    }

    public void setDeduplicationRatio(double deduplicationRatio) {
        this.deduplicationRatio = deduplicationRatio;
    }

    public void setDedpulicated(boolean dedpulicated) {
        this.deduplicated = dedpulicated;
    }

    public boolean getDeduplicated() {
        return this.deduplicated;
    }

    /**
     * Pairs clones of the pool's LRU write count and size, so changes to the returned series do
     * not reach the pool counters.
     */
    public QuantitySizeSeriesOT getLruWrites() {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();

        return SeriesOTFactories.getQuantitySizeOTFactory().Create(
                poolWorkload.get(CounterNames.Vmax.Pool.LRUWrites, DoubleSeriesOT.class).Clone(),
                poolWorkload.get(CounterNames.Vmax.Pool.LRUWritesSize, DoubleSeriesOT.class).Clone());
    }

    /**
     * Only compressed pools store this. The ratio is this pool's LRU write throughput over the
     * total across compressed pools, so a pool with 200 KB/s out of 800 KB/s gets 0.25.
     */
    public void setLruRatio(QuantitySizeSeriesOT totalCompressedLruWrites) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();

        if (!getIsCompressed()) { return; }
        DoubleSeriesOT totalThroughput = totalCompressedLruWrites.getThroughput();
        DoubleSeriesOT poolThroughput = getLruWrites().getThroughput();
        DoubleSeriesOT ratio = DoubleSeriesOT.DivideZero(poolThroughput, totalThroughput);
        poolWorkload.set(CounterNames.Vmax.Pool.CompressedLRUWritePercentage, ratio);
    }

    /**
     * Looks up this pool's dedup tracks by pool name. A missing entry leaves the existing counter
     * untouched.
     */
    public void setDeduplicationTracks(HashMap<String, DoubleSeriesOT> dedupTrackDataPoolDistribution) {
        DoubleSeriesOT value = dedupTrackDataPoolDistribution.get(poolName);
        if (value == null) { return; }
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();
        poolWorkload.set(CounterNames.Vmax.Pool.DeduplicatedTracks, value);
    }

    /**
     * Adds LRU writes to the redirect-on-write count at slot tsIdx, creating the counter with
     * tsCount slots on first use; tsIdx must be below that length.
     */
    public void addSnapActivity(double lruWrites, int tsIdx, int tsCount) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();

        ensureCounterExists(poolWorkload, CounterNames.Vmax.Pool.RedirectOnWriteCount, tsCount);
        DoubleSeriesOT redirectOnWriteCount = poolWorkload.get(CounterNames.Vmax.Pool.RedirectOnWriteCount, DoubleSeriesOT.class);
        redirectOnWriteCount.set(tsIdx, redirectOnWriteCount.get(tsIdx) + lruWrites);
    }

    /**
     * Adds the given redirect-on-write and copy-on-write values to slot tsIdx, creating either
     * counter on first use. Both values are unboxed, so they must not be null.
     */
    public void addSnapActivity(double lruWrites, Double edsRedirectOnWrite, Double edsCopyOnWrite, int tsIdx, int tsCount) {
        DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) getDefaultWorkload();

        ensureCounterExists(poolWorkload, CounterNames.Vmax.Pool.RedirectOnWriteCount, tsCount);
        ensureCounterExists(poolWorkload, CounterNames.Vmax.Pool.CopyOnWriteCount, tsCount);

        DoubleSeriesOT redirectOnWriteCount = poolWorkload.get(CounterNames.Vmax.Pool.RedirectOnWriteCount, DoubleSeriesOT.class);
        redirectOnWriteCount.set(tsIdx, redirectOnWriteCount.get(tsIdx) + edsRedirectOnWrite);
        DoubleSeriesOT copyOnWriteCount = poolWorkload.get(CounterNames.Vmax.Pool.CopyOnWriteCount, DoubleSeriesOT.class);
        copyOnWriteCount.set(tsIdx, copyOnWriteCount.get(tsIdx) + edsCopyOnWrite);
    }

    /**
     * Creates the counter only when it is absent, so repeated snap calls keep accumulating into
     * the same series.
     */
    private static void ensureCounterExists(DataPoolWorkloadV3 poolWorkload, CounterNames.Vmax.Pool counter, int tsCount) {
        if (!poolWorkload.FuzzyContainsKey(counter)) {
            IDoubleOTFactory dotFactory = SeriesOTFactories.getDoubleOTFactory();
            DoubleSeriesOT val = dotFactory.Create(tsCount);
            poolWorkload.set(counter, val);
        }
    }

    private void setDiskChannelCounts(HashMap<AbstractChannel<VMAXComponent>, Double> diskChannelCounts) {
        this.diskChannelCounts = diskChannelCounts;
    }

    /**
     * Returns the stored map itself, so changes made by callers affect later propagation.
     */
    public HashMap<AbstractChannel<VMAXComponent>, Double> getDiskChannelCounts() {
        return diskChannelCounts;
    }
}

/*
 * Turns per-storage-group performance series of a VMAX system into one system workload per
 * timestamp, and moves backend channel factors between those workloads and the system model.
 * extract splits the storage groups, pulls per-group I/O series, FE channel coefficients, BE
 * channel factor series and per-board RDF throughput, then builds a DetailedApplicationWorkload
 * for each group at each timestamp. Each application also carries FE channel weights, BE factors,
 * EDS and RDF values that plain ApplicationWorkload does not hold. aggregateBeFactors and
 * setBeChannelsRequestRatios reverse the BE part, rebuilding series from the workloads and writing
 * them into the channels. cloneWithoutDetails and updateGf post-process a list of system
 * workloads.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IBeChannelFactors;
import com.emc.performance.epl.interfaces.vmax.workload.IDetailedApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.model.management.growthfactor.BeChannelFactors;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.FrontEndChannel;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroupSplit;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.vmax4.channels.ORChannel;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.services.ApplicationWorkload;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.WorkloadComponent;
import com.emc.performance.epl.services.WorkloadHelper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DetailedApplicationWorkload
        extends ApplicationWorkload
        implements IDetailedApplicationWorkload {

    /**
     * Extra per-timestamp I/O entry whose type is any enum rather than only EplIoType; extract
     * uses it for RDF counters.
     */
    public interface IAdditionalWorkloadComponent {
        Enum<?> getIoType();

        double getIops();

        double getSize();
    }


    /**
     * Immutable holder; values are fixed at construction and exposed only through getters.
     */
    public static class AdditionalWorkloadComponent implements IAdditionalWorkloadComponent {
        private final Enum<?> ioType;

        private final double iops;
        private final double size;

        public AdditionalWorkloadComponent(Enum<?> ioType, double iops, double size) {
            this.ioType = ioType;
            this.iops = iops;
            this.size = size;
        }

        public Enum<?> getIoType() {
            return ioType;
        }

        public double getIops() {
            return iops;
        }

        public double getSize() {
            return size;
        }
    }

    /**
     * FE channel name to weight for one timestamp; extract scales each channel's coefficient by
     * the channel count, so an even split gives 1.0 per channel.
     */
    private Map<String, Double> feChannelIosWeights;

    /**
     * BE channel name to the read/write request and throughput factors sampled at one timestamp.
     */
    private Map<String,IBeChannelFactors> beChannelFactors;

    /**
     * Default to 0.0; extract overwrites them with the iops value of the matching EDS backend
     * counter when that series exists.
     */
    double edsRedirectOnWrite;
    double edsCopyOnWrite;

    /**
     * Board name to the share of RDF director throughput attributed to this application at one
     * timestamp.
     */
    private Map<String, Double> rdfDirectorNumKbytesSent;
    private Set<String> storageGroups;
    private Set<String> devices;

    /**
     * Created lazily by addRdfComponent, so it stays null for applications without RDF counters.
     */
    private List<IAdditionalWorkloadComponent> rdfComponents;

    public DetailedApplicationWorkload(String storageGroup) {
        setName(storageGroup);
    }

    /**
     * Copies the maps and sets into new containers and each BE factor into a new BeChannelFactors,
     * so edits to this copy do not reach src's collections; null collections in src stay null
     * here. RDF kbytes are read from the field only when src is this concrete class, and
     * rdfComponents start out null.
     */
    public DetailedApplicationWorkload(IDetailedApplicationWorkload src) {
        super(src);
        if (src.getFeChannelIosWeights() != null) {
            feChannelIosWeights = new HashMap<>(src.getFeChannelIosWeights());
        }
        if (src.getBeChannelFactors() != null) {
            beChannelFactors = new TreeMap<>();
            for (Map.Entry<String, IBeChannelFactors> entry : src.getBeChannelFactors().entrySet()) {
                beChannelFactors.put(entry.getKey(), new BeChannelFactors(entry.getValue()));
            }
        }
        edsRedirectOnWrite = src.getEdsRedirectOnWrite();
        edsCopyOnWrite = src.getEdsCopyOnWrite();

        if (src instanceof DetailedApplicationWorkload) {
            Map<String, Double> rdf = ((DetailedApplicationWorkload) src).rdfDirectorNumKbytesSent;
            if (rdf != null)
                rdfDirectorNumKbytesSent = new HashMap<>(rdf);
        }
        if (src.getStorageGroups() != null) {
            storageGroups = new HashSet<>(src.getStorageGroups());
        }
        if (src.getDevices() != null) {
            devices = new HashSet<>(src.getDevices());
        }

    }

    /**
     * Unlike the public map setters, the two private set setters copy their argument into a new
     * HashSet.
     */
    private void setStorageGroups(Set<String> storageGroups) {
        this.storageGroups = new HashSet<>(storageGroups);
    }

    @Override
    public Set<String> getStorageGroups() {
        return storageGroups;
    }

    private void setDevices(Set<String> devices) {
        this.devices = new HashSet<>(devices);
    }

    @Override
    public Set<String> getDevices() {
        return devices;
    }

    /**
     * Getters return the stored containers themselves, and the public setters keep the caller's
     * map, so changes on either side are shared.
     */
    @Override
    public Map<String, Double> getFeChannelIosWeights() {
        return feChannelIosWeights;
    }

    public void setFeChannelIosWeights(Map<String, Double> val) {
        feChannelIosWeights = val;
    }

    @Override
    public Map<String, IBeChannelFactors> getBeChannelFactors() {
        return beChannelFactors;
    }

    public void setBeChannelFactors(Map<String, IBeChannelFactors> val) {
        beChannelFactors = val;
    }

    @Override
    public Double getEdsRedirectOnWrite() { return edsRedirectOnWrite; }
    public void setEdsRedirectOnWrite(double val) { edsRedirectOnWrite = val; }

    @Override
    public Double getEdsCopyOnWrite() { return edsCopyOnWrite; }
    public List<IAdditionalWorkloadComponent> getRdfComponents() {
        return rdfComponents;
    }
    @Override
    public Map<String, Double> getRdfDirectorKbytesSent() {
        return rdfDirectorNumKbytesSent;
    }

    /**
     * Lazily creates the list on first use; duplicate entries of one type are kept side by side,
     * not merged.
     */
    public void addRdfComponent(Enum<?> ioType, double iops, double size) {
        AdditionalWorkloadComponent comp =
                new AdditionalWorkloadComponent(ioType, iops, size);

        if (rdfComponents == null) {
            rdfComponents = new ArrayList<>();
        }

        rdfComponents.add(comp);
    }

    public void setEdsCopyOnWrite(double val) { edsCopyOnWrite = val; }

    /**
     * Multiplies count by size for each matching component, e.g. LRU writes of 100 at size 64 plus
     * sequential writes of 50 at size 8 give 6800.
     */
    public double getWorkloadLruAndSeqWriteThroughput() {

        // Returns total LRU and sequential write throughput
        double totalWriteThp = 0.0;
        for (IWorkloadComponent c : this.getWorkloadComponents()) {
            if (c.getIoType() == EplIoType.LRU_WRITE
             || c.getIoType() == EplIoType.SEQUENTIAL_WRITE) {
                totalWriteThp += c.getCount() * c.getSize();
            }
        }
        return totalWriteThp;
    }

    /**
     * Builds a plain ApplicationWorkload with the base settings only; FE weights, BE factors, EDS,
     * RDF data, storage groups and devices are dropped, and hasSnap is forced to false. The
     * component objects are added as they are, not rebuilt.
     */
    private ApplicationWorkload cloneWithoutDetails() {
        ApplicationWorkload w = new ApplicationWorkload();
        w.setName(getName());
        w.setGrowthFactor(getGrowthFactor());
        w.setHostProtocol(getHostProtocol());
        w.setDataPoolWorkloadDistribution(getDataPoolWorkloadDistribution());
        w.setRdfGroups(getRdfGroups());

        w.setCompressionRatio(getCompressionRatio());
        w.setPercentOfCompressedBackendIOs(getPercentOfCompressedBackendIOs());
        w.setDeduplicationRatio(getDeduplicationRatio());
        w.setHasSnap(false);

        for (IWorkloadComponent c : this.getWorkloadComponents()) {
            w.addComponent((WorkloadComponent) c);
        }
        return w;
    }

    /**
     * Returns null when there is no system. The series maps are all built once up front; the
     * do-while loop then emits one SystemWorkload per timestamp, so at least one is returned even
     * when no application has series.
     */
    public static ArrayList<ISystemWorkload> extract(IDetailedConfiguration iConfig, VMAXSystem vmaxSystem) {
        if (vmaxSystem == null) {
            return null;
        }

        // Maps split names to splits so each name found in the series map can be resolved back to
        // its storage groups, devices, channels and RDF groups.
        List<StorageGroupSplit> sgSplits = StorageGroupSplit.splitStorageGroups(iConfig, vmaxSystem);
        Map<String, StorageGroupSplit> splitsMap = new HashMap<>();
        for (StorageGroupSplit split : sgSplits) {
            splitsMap.put(split.getName(), split);
        }

        Map<String, Map<String, DoubleSeriesOT>> poolDistributions = WorkloadHelper.getDataPoolDistributions(sgSplits, vmaxSystem);
        Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> series =
                WorkloadHelper.extractQuantitySizeSeriesByIoType1(vmaxSystem, poolDistributions, sgSplits);

        Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> beChannelsRequestRatios =
                getBeChannelsRequestRatios(vmaxSystem);

        Map<String, Map<String, DoubleSeriesOT>> rdfDirectorKbytesSent =
                extractRdfDirectorKbytesSent(sgSplits, vmaxSystem);
        WorkloadHelper.V4CompressionNumbers v4CompressionNumbers = WorkloadHelper.getV4CompressionNumbers(vmaxSystem);

        // Coefficients are computed once per split over every timestamp, using only front-end or
        // OR channels that the split lists; splits without series get no entry.
        Map<String, Map<String, DoubleSeriesOT>> feChannelsCoeffMap = new HashMap<>();
        for (StorageGroupSplit split : sgSplits) {
            if (!series.containsKey(split.getName())){
                continue;
            }
            Set<AbstractChannel<VMAXComponent>> channels = new HashSet<>();
            for (AbstractChannel<VMAXComponent> chan : vmaxSystem.getFeChannels()) {
                if (split.getChannels().contains(chan.getName())
                && (chan instanceof FrontEndChannel || chan instanceof ORChannel)) {
                    channels.add(chan);
                }
            }
            Map<String, DoubleSeriesOT> coefMap =
                    ThinDevice.createCoefMapForFEChannelsDistribution(channels);
            feChannelsCoeffMap.put(split.getName(), coefMap);
        }

        ArrayList<ISystemWorkload> result = new ArrayList<>();

        // tsCount is learned from the first series met in the loop; while it stays 0 the loop
        // stops after the first pass.
        int tsCount = 0;
        int tsIdx = 0;
        LocalDateTime time = LocalDateTime.now();

        do {

            // Timestamps start at the current time and step by five minutes, e.g. tsIdx 3 is
            // fifteen minutes after start.
            SystemWorkload systemWorkload = new SystemWorkload(time.plusMinutes(5L * tsIdx));

            for (String appName : series.keySet()) {

                // Names in the series map without a matching split are skipped.
                StorageGroupSplit split = splitsMap.getOrDefault(appName, null);
                if (split == null) {
                    continue;
                }
                DetailedApplicationWorkload application = new DetailedApplicationWorkload(appName);
                application.setStorageGroups(split.getStorageGroups());
                application.setDevices(split.getDevices());
                Map<String, Double> appPoolDistribution = WorkloadHelper.getDataPoolDistributionTimestamp(
                        poolDistributions.get(appName),
                        tsIdx);
                application.setDataPoolWorkloadDistribution(appPoolDistribution);

                if (v4CompressionNumbers != null) {
                    application.setCompressionRatio(v4CompressionNumbers.getCompressionRatio());
                    application.setPercentOfCompressedBackendIOs(v4CompressionNumbers.getPercentOfCompressedBackendIOs());
                }

                for (Map.Entry<Enum<?>, QuantitySizeSeriesOT> entry : series.get(appName).entrySet()) {
                    QuantitySizeSeriesOT qs = entry.getValue();
                    // tsCount is taken before the empty-series check, so an empty first series can
                    // still fix the count as 0 and end the loop after one pass.
                    if (tsCount == 0) {
                        tsCount = qs.getCount();
                    }
                    if (qs.getQuantity().getCount() == 0) {
                        continue;
                    }
                    double iops = qs.getQuantity().get(tsIdx);
                    double size = qs.getSize().get(tsIdx);
                    // The key type picks the target: EplIoType becomes a workload component, the
                    // two EDS counters fill their fields with the iops value, RDF counters become
                    // RDF components, and any other key is ignored.
                    if (entry.getKey() instanceof EplIoType) {
                        EplIoType ioType = (EplIoType)entry.getKey();
                        WorkloadComponent comp = new WorkloadComponent(ioType, iops, size);
                        application.addComponent(comp);
                    }
                    else if (entry.getKey().equals(CounterNames.Vmax.BackEnd.EdsRedirectOnWrite)) {
                        application.setEdsRedirectOnWrite(iops);
                    }
                    else if (entry.getKey().equals(CounterNames.Vmax.BackEnd.EdsCopyOnWrite)) {
                        application.setEdsCopyOnWrite(iops);
                    }
                    else if (entry.getKey() instanceof CounterNames.Vmax.RDF) {
                        application.addRdfComponent(entry.getKey(), iops, size);
                    }
                }
                // feCoefMap exists here because the coefficient loop added an entry for every
                // split whose name is in the series map.
                Map<String, DoubleSeriesOT> feCoefMap = feChannelsCoeffMap.get(appName);
                Map<String, Double> feChannelIosWeights = new TreeMap<>();
                int chanCount = feCoefMap.size();

                for (Map.Entry<String, DoubleSeriesOT> e : feCoefMap.entrySet()){
                    DoubleSeriesOT val = e.getValue();
                    // Channels whose series is null or too short for this timestamp get no weight,
                    // but chanCount still counts them.
                    if (val != null && val.getCount() > tsIdx) {
                        // Multiplying by the channel count makes weights relative to an even
                        // split: with four channels at 0.25 each, each weight is 1.0.
                        feChannelIosWeights.put(e.getKey(), val.get(tsIdx) * chanCount);
                    }
                }
                application.setFeChannelIosWeights(feChannelIosWeights);

                List<String> rdfGroups = split.getRdfGroups();
                if (rdfGroups != null) {
                    for (String rdfGroup : rdfGroups) {
                        // The list is created only when the split has at least one RDF group, and
                        // groups are appended to any list already present.
                        if (application.getRdfGroups() == null) {
                            application.setRdfGroups(new ArrayList<>());
                        }
                        application.getRdfGroups().add(rdfGroup);
                    }
                }
                // A fresh map is needed first because extractBeChannelFactorsForATimestamp fills
                // the map it is given instead of returning one.
                application.setBeChannelFactors(new TreeMap<>());

                extractBeChannelFactorsForATimestamp(
                        tsIdx,
                        beChannelsRequestRatios,
                        application.getBeChannelFactors());
                application.setHasSnap(true);
                // Applications with no RDF share, or all of them when total RDF throughput is near
                // zero, get an empty map rather than null.
                application.rdfDirectorNumKbytesSent = extractDoubleMap(
                        tsIdx,
                        rdfDirectorKbytesSent.get(appName));

                // Host-based encryption is recorded as all or nothing: 1.0 when the split has it
                // enabled, else 0.0.
                application.setHostBasedEncryptionRatio(split.getHbeEnabled()? 1.0 : 0.0);

                systemWorkload.AddWorkload(application);
            }

            result.add(systemWorkload);
        } while (++tsIdx < tsCount);

        return result;
    }

    /**
     * Samples every series at tsIdx into a new map; a null source gives an empty map.
     */
    private static Map<String,Double> extractDoubleMap(int tsIdx, Map<String, DoubleSeriesOT> srcMap) {
        Map<String,Double> res = new HashMap<>();
        if (srcMap == null) {
            return res;
        }
        for (Map.Entry<String, DoubleSeriesOT> e : srcMap.entrySet()) {
            res.put(e.getKey(), e.getValue().get(tsIdx));
        }
        return res;
    }

    /**
     * True as soon as any RDF group of the split is related to the board; a split without RDF
     * groups is never related.
     */
    private static Boolean hasRelation(StorageGroupSplit split, String boardName, VMAXSystem vmax3) {
        if (split.getRdfGroups() == null) {
            return false;
        }
        for (String rdfGroupName : split.getRdfGroups()) {
            if (vmax3.rdfGroupIsRelatedToBoard(rdfGroupName, boardName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits each board's RDF director throughput among storage groups. When at least one board
     * relates to an RDF split, only RDF splits get values, only for related boards, each getting
     * an equal share. E.g. a board tied to two RDF splits gives each half its series. When no
     * board relates to any RDF split, every split gets every board's series divided by the number
     * of splits, e.g. a third each for three splits.
     */
    private static Map<String, Map<String, DoubleSeriesOT>> extractRdfDirectorKbytesSent(List<StorageGroupSplit> sgSplits, VMAXSystem vmax3) {
        Map<String, DoubleSeriesOT> kbByBoardToStore = new HashMap<>();
        DoubleSeriesOT total = null;
        for (AbstractBoard abstractBoard: vmax3.Boards) {

            IBoard board = (IBoard)abstractBoard;

            DoubleSeriesOT delta = board.getRdfDirectorThroughput(vmax3.NumberOfTimestamps);
            kbByBoardToStore.put(abstractBoard.getName(), delta);
            // total sums all board series; it is used only to detect an all-zero case, returning
            // an empty map when its peak is below 1e-06.
            if (total == null) {
                total = delta.Clone();
            }
            else {
                total.Add(delta);
            }
        }
        Map<String, Map<String, DoubleSeriesOT>> res = new HashMap<>();
        assert total != null;
        if (total.GetMaxValue() < 1e-06) {
            return res;
        }
        Map<String, Integer> splitsCountPerBoard = new HashMap<>();

        // Counts, per board, the RDF splits with at least one RDF group related to that board.
        for (StorageGroupSplit split : sgSplits) {
            if (!split.isRdf()) {
                continue;
            }
            for (String boardName : kbByBoardToStore.keySet()) {
                if (!hasRelation(split, boardName, vmax3)) {
                    continue;
                }
                if (!splitsCountPerBoard.containsKey(boardName)) {
                    splitsCountPerBoard.put(boardName, 1);
                }
                else {
                    splitsCountPerBoard.put(boardName, splitsCountPerBoard.get(boardName) + 1);
                }
            }
        }

        for (StorageGroupSplit split : sgSplits) {
            if (!split.isRdf() && splitsCountPerBoard.size() > 0) {
                continue;
            }

            Map<String, DoubleSeriesOT> splitRes = new HashMap<>();
            for (Map.Entry<String, DoubleSeriesOT> e: kbByBoardToStore.entrySet()) {
                String boardName = e.getKey();
                // SetMinValue is applied to the clone rather than to the stored series, which
                // every split reuses.
                DoubleSeriesOT val = e.getValue().Clone();
                val.SetMinValue(0.0);
                Integer splitsCount = splitsCountPerBoard.getOrDefault(boardName, null);
                if (splitsCount == null) {
                    if (splitsCountPerBoard.size() > 0) {
                        continue;
                    }
                    splitsCount = sgSplits.size();
                }
                double splitWeight = 1.0 / splitsCount;

                splitRes.put(boardName, DoubleSeriesOT.Multiply(val, splitWeight));


            }
            res.put(split.getName(), splitRes);
        }
        return res;
    }

    /**
     * The four BE channel factors moved by all the BE conversion methods; counters outside this
     * list are never read or written.
     */
    private final static CounterNames.Vmax.PortsCalculated[] factorCounters = {
            CounterNames.Vmax.PortsCalculated.ReadRequestsFactor,
            CounterNames.Vmax.PortsCalculated.WriteRequestsFactor,
            CounterNames.Vmax.PortsCalculated.ReadThroughputFactor,
            CounterNames.Vmax.PortsCalculated.WriteThroughputFactor,
    };

    /**
     * For each channel, takes the value at tsIdx of each factor present; factors missing from src
     * are left out of the map given to BeChannelFactors. Existing entries in dest with the same
     * channel name are replaced.
     */
    private static void extractBeChannelFactorsForATimestamp(
            int tsIdx,
            Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> src,
            Map<String,IBeChannelFactors> dest) {

        for (Map.Entry<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> entry : src.entrySet()) {

            Map<CounterNames.Vmax.PortsCalculated, Double> valuesMap = new HashMap<>();
            for (CounterNames.Vmax.PortsCalculated counter: factorCounters) {
                DoubleSeriesOT dot = entry.getValue().get(counter);
                if (dot != null) {
                    valuesMap.put(counter, dot.get(tsIdx));
                }
            }
            BeChannelFactors factorsObj = new BeChannelFactors(valuesMap);

            dest.put(entry.getKey(), factorsObj);
        }
    }

    /**
     * Only channels whose default workload is a BackEndChannelWorkloadV3 are included; each
     * present factor series is cloned so later changes do not reach the channel.
     */
    private static Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> getBeChannelsRequestRatios(VMAXSystem vmax3) {
        Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> res = new HashMap<>();

        for (AbstractChannel<VMAXComponent> channel : vmax3.BeChannels) {
            IWorkload wl = channel.getDefaultWorkload();
            BackEndChannelWorkloadV3 workload = (wl instanceof BackEndChannelWorkloadV3) ?
                    (BackEndChannelWorkloadV3) wl : null;

            if (workload == null) {
                continue;
            }
            Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT> chanValues = new HashMap<>();
            for (CounterNames.Vmax.PortsCalculated counter : factorCounters) {
                DoubleSeriesOT factor = workload.get(counter, DoubleSeriesOT.class);
                if (factor != null) {
                    chanValues.put(counter, factor.Clone());
                }
            }
            res.put(channel.getName(), chanValues);
        }
        return res;
    }

    /**
     * Writes factor series back into each V3 BE channel named in the map; a null or empty map,
     * channels of other types and channels absent from the map leave the system unchanged.
     */
    private static void setBeChannelsRequestRatios(
            AbstractVMAXSystem vmax3,
            Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> beChannelRequestsFactors) {

        if (beChannelRequestsFactors == null) {
            return;
        }
        if (beChannelRequestsFactors.size() == 0) {
            return;
        }

        for (AbstractChannel<VMAXComponent> channel : vmax3.BeChannels) {
            IWorkload wl = channel.getDefaultWorkload();
            if (!(wl instanceof BackEndChannelWorkloadV3)) {
                continue;
            }
            BackEndChannelWorkloadV3 workload = (BackEndChannelWorkloadV3) wl;
            if (!beChannelRequestsFactors.containsKey(channel.getName())) {
                continue;
            }
            Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT> factors = beChannelRequestsFactors.get(channel.getName());
            if (factors == null) {
                continue;
            }


            for (Map.Entry<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT> entry : factors.entrySet()) {
                workload.set(entry.getKey(), entry.getValue());
            }
        }

    }
    /**
     * Rebuilds factor series from the user workload and pushes them into the system's BE channels.
     */
    public static void setBeChannelsRequestRatios(
            AbstractVMAXSystem vmax3,
            List<ISystemWorkload> userWorkload) {

        Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> factorsMap = aggregateBeFactors(userWorkload);
        setBeChannelsRequestRatios(vmax3, factorsMap);
    }

    /**
     * Always fills all four factor keys from the getters.
     */
    public static Map<CounterNames.Vmax.PortsCalculated, Double> beChannelFactorsToMap(
            IBeChannelFactors factors) {

        Map<CounterNames.Vmax.PortsCalculated, Double> res = new HashMap<>();
        res.put(CounterNames.Vmax.PortsCalculated.ReadRequestsFactor, factors.getReadRequestFactor());
        res.put(CounterNames.Vmax.PortsCalculated.WriteRequestsFactor, factors.getWriteRequestFactor());
        res.put(CounterNames.Vmax.PortsCalculated.ReadThroughputFactor, factors.getReadThroughputFactor());
        res.put(CounterNames.Vmax.PortsCalculated.WriteThroughputFactor, factors.getWriteThroughputFactor());

        return res;
    }
    /**
     * Sets one slot of each channel's factor series, creating a series of length tsCount the first
     * time a channel or counter is seen, so repeated calls over all timestamps fill the whole
     * series.
     */
    private static void collectBeFactorsSeries(
            int tsCount,
            int tsIdx,
            Map<String,IBeChannelFactors> src,
            Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> dest) {

        for (Map.Entry<String,IBeChannelFactors> entry: src.entrySet()) {
            String beChan = entry.getKey();
            Map<CounterNames.Vmax.PortsCalculated, Double> factorValues = beChannelFactorsToMap(entry.getValue());

            if (!dest.containsKey(beChan)){
                dest.put(beChan, new HashMap<>());
            }
            for (CounterNames.Vmax.PortsCalculated counter : factorCounters) {
                if (!dest.get(beChan).containsKey(counter)) {
                    dest.get(beChan).put(counter, SeriesOTFactories.getDoubleOTFactory().Create(tsCount));
                }
                dest.get(beChan).get(counter).set(tsIdx, factorValues.getOrDefault(counter, 0.0));
            }
        }
    }

    /**
     * Series length equals the number of system workloads, one slot per timestamp. For each
     * timestamp only the first detailed application is read, because extract gives every
     * application of a timestamp the same system-wide BE factors; timestamps without one leave
     * their slot at the series' initial value.
     */
    public static Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> aggregateBeFactors(
            List<ISystemWorkload> userWorkload) {

        Map<String, Map<CounterNames.Vmax.PortsCalculated, DoubleSeriesOT>> beChannelFactors = new HashMap<>();
        int tsCount = userWorkload.size();

        for (int i = 0; i < tsCount; i++) {
            ISystemWorkload iSystemWorkload = userWorkload.get(i);
            for (IApplicationWorkload aw : iSystemWorkload.getApplicationWorkloads()) {
                if (aw instanceof IDetailedApplicationWorkload) {
                    DetailedApplicationWorkload daw = (DetailedApplicationWorkload)aw;
                    collectBeFactorsSeries( tsCount, i, daw.getBeChannelFactors(), beChannelFactors);
                    break;
                }
            }
        }

        return beChannelFactors;
    }

    /**
     * Produces a new list with the same timestamps in which each detailed application is replaced
     * by its plain copy; other applications are kept as they are.
     */
    public static List<ISystemWorkload> cloneWithoutDetails(List<ISystemWorkload> userWorkload){

        List<ISystemWorkload> res = new ArrayList<>();
        for (ISystemWorkload iSystemWorkload : userWorkload) {
            List<ApplicationWorkload> list = new ArrayList<>();
            for (IApplicationWorkload aw : iSystemWorkload.getApplicationWorkloads()) {
                if (aw instanceof DetailedApplicationWorkload){
                    list.add(((DetailedApplicationWorkload)aw).cloneWithoutDetails());
                } else {
                    list.add((ApplicationWorkload) aw);
                }
            }
            SystemWorkload sw = new SystemWorkload(iSystemWorkload.getTimeStamp(), list);
            res.add(sw);
        }
        return res;
    }

    /**
     * Scales each detailed application's growth factor at timestamp i by gf[i], e.g. 1.0 times 1.2
     * gives 1.2; gf must have at least as many entries as there are timestamps, and other
     * application types keep their factor.
     */
    public static void updateGf(List<ISystemWorkload> userWorkload, double[] gf) {

        for (int i = 0; i < userWorkload.size(); ++i) {
            ISystemWorkload iSystemWorkload = userWorkload.get(i);
            for (IApplicationWorkload aw : iSystemWorkload.getApplicationWorkloads()) {
                if (aw instanceof DetailedApplicationWorkload){
                    ((DetailedApplicationWorkload)aw).setGrowthFactor(aw.getGrowthFactor() * gf[i]);
                }
            }
        }
    }
}

/*
 * Copies per-timestamp KPI values from a WorkloadTimeStamps into the model of a VMAX 4 system: its
 * boards, its OR front-end channels, its EM, FA and EF emulations, and its DAEs.
 * systemSpecificInit builds the counter-to-metric maps held in the fields. The populate methods
 * read those maps, so it must run before any of them, or the maps are still null. Each populate
 * step looks up a KpiInstance by the component's name and skips components with no match. It then
 * writes every mapped metric, read through GetWorkloadCounter, into that component's default
 * workload. Most system, board and workload objects are cast to their V4 types, so a non-V4 model
 * fails with ClassCastException.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.core.DoubleArraysUtils;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.KpiInstance;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.vmax4.channels.ORChannel;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.BoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.BaseEmulationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.DaeWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.EMEmulationWorkloadV4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * set workload into the components.
 *
 */
public class WorkloadPopulatorV4 extends AbstractWorkloadPopulator {


    /**
     * EM counter-to-metric map, set by systemSpecificInit and read by PopulateEDSDirectors through
     * its getter; null until init runs.
     */
    private Map<CounterNames.V4.Emulation.EM, EplKpiMetric> countersMappingEmDir;
    /**
     * OSHA front-end map used by populateOsha for FA emulations; it shares its key enum with the
     * FICON map but maps a different set of counters.
     */
    private Map<CounterNames.V4.Emulation.FrontEnd, EplKpiMetric> countersMappingOshaDir;
    /**
     * FICON front-end map used by populateFicon for EF emulations.
     */
    private Map<CounterNames.V4.Emulation.FrontEnd, EplKpiMetric> counterMappingFiconDir;
    /**
     * DAE map used by populateDaes.
     */
    private Map<CounterNames.V4.Dae, EplKpiMetric> countersMappingDae;
    /**
     * Director busy map applied by PopulateEmulationBaseCounters to whatever KPI instance it is
     * given.
     */
    private Map<CounterNames.Vmax.Emulation.Base, EplKpiMetric> countersMappingDirBusy;

    public WorkloadPopulatorV4(WorkloadTimeStamps workload, VMAXSystem system) {
        super(workload, system);
    }

    /**
     * On V4, front-end port KPIs are read from the OR director port category.
     */
    @Override
    protected EplKpiCategory getFePortCategory() {
        return EplKpiCategory.OR_DIR_PORT;
    }

    /**
     * Stores two derived I/O count series on the port by adding its write count series and read
     * count series with DoubleArraysUtils.AddDoubleArrays: one for OSHA ports and one for RDF
     * ports. The OSHA result is the metric that mapFePortCounters exposes as IosCount.
     */
    @Override
    protected void calculateDerivedPortIos(KpiInstance feport, HashMap<EplKpiMetric, double[]> values) {
        double[] metricToAdd = DoubleArraysUtils.AddDoubleArrays(values.get(EplKpiMetric.or_dir_port_osha_port_write_count),
                values.get(EplKpiMetric.or_dir_port_osha_port_read_count));
        feport.setValues(EplKpiMetric.or_dir_port_osha_port_derived_ios_count, metricToAdd);
        metricToAdd = DoubleArraysUtils.AddDoubleArrays(values.get(EplKpiMetric.or_dir_port_rdf_port_write_count),
                values.get(EplKpiMetric.or_dir_port_rdf_port_read_count));
        feport.setValues(EplKpiMetric.or_dir_port_rdf_port_derived_ios_count, metricToAdd);
    }


    @Override
    protected void PopulateFEChannels() {
        // FE_DIR_PORT instances are preferred; OR_DIR_PORT is used only when the first lookup is
        // null or empty.
        Map<String, KpiInstance> instances = getWorkloadTimeStamps().getInstances(EplKpiCategory.FE_DIR_PORT);
        if (instances == null || instances.size() == 0)
            instances = getWorkloadTimeStamps().getInstances(EplKpiCategory.OR_DIR_PORT);
        SetOfChannels feChannels = getVmaxSystem().getFeChannels();
        Map<String, ORChannel> orChannelMap = prepareOrChannelMap();

        for (String instanceName : instances.keySet()) {

            // The instance name yields both the channel name and, below, the host protocol that
            // instance reports.
            String channelName = ORChannel.getChannelName(instanceName);

            AbstractChannel<VMAXComponent> channel = feChannels.findByName(channelName);
            // Instances whose channel is not among the system's FE channels are ignored.
            if (channel == null)
                continue;
            assert (channel instanceof ORChannel);
            // The FE channel set only filters; the object that gets updated is the ORChannel of
            // the same name taken from the system's OR channel set.
            ORChannel orChannel = orChannelMap.get(channelName);
            EplHostProtocol hostProtocol = ORChannel.getChannelHostProtocol(instanceName);
            // The protocol is added before the KPI values are copied, so the channel knows each
            // protocol seen for it.
            orChannel.addProtocol(hostProtocol);
            populateChannelFromKpiInstance(orChannel, instances.get(instanceName));
        }
    }

    /**
     * Builds a name-to-ORChannel lookup from the V4 system's OR channels and returns an empty map
     * when there are none. If two channels share a name, the later one wins.
     */
    private Map<String, ORChannel> prepareOrChannelMap() {
        Map<String, ORChannel> orChannelMap = new HashMap<>();

        ISystemV4 systemV4 = (ISystemV4) getVmaxSystem();
        SetOfChannels orChannels = systemV4.getOrChannels();
        if (orChannels == null || orChannels.getCount() == 0) {
            return orChannelMap;
        }
        orChannels.getChildren().forEach(c -> orChannelMap.put(c.getName(), (ORChannel) c));
        return orChannelMap;
    }


    @Override
    protected List<EplKpiCategory> getCoreCategories() {
        // The four core categories read for V4: BE, EM, OR and FICON.
        return Arrays.asList(EplKpiCategory.CORE_BE, EplKpiCategory.CORE_EM, EplKpiCategory.CORE_OR, EplKpiCategory.CORE_FICON);
    }

    @Override
    protected void mapCoresFromWorkload() {
        Map<String, List<EmulationType>> emulationPerBoard = getEmulationPerBoard();
        for (AbstractBoard abstractBoard : getVmaxSystem().Boards) {
            IBoard board = (IBoard) abstractBoard;
            String boardName = abstractBoard.getName();
            BoardV4 boardV4 = (BoardV4) board;
            boardV4.SetSupportedEmulationTypes(emulationPerBoard.get(boardName));
            boardV4.mapCoresFromWorkload();
        }
    }

    /**
     * Returns board name to a fresh list of the emulation types found for that board in the
     * workload. Every board gets an entry, possibly empty. Boards sharing a name keep only the
     * last board's list.
     */
    private Map<String, List<EmulationType>> getEmulationPerBoard() {
        Map<String, List<EmulationType>> emulationPerBoard = new HashMap<>();
        for (AbstractBoard board : getVmaxSystem().Boards) {
            emulationPerBoard.put(board.getName(), new ArrayList<>());
            List<EmulationType> boardEmulations = emulationPerBoard.get(board.getName());
            BoardV4 boardV4 = (BoardV4) board;
            Collection<EmulationType> emulations = boardV4.getEmulationsFromWorkload();
            boardEmulations.addAll(emulations);
        }
        return emulationPerBoard;
    }

    @Override
    protected void systemSpecificInit() {
        countersMappingEmDir = mapEmCounters();
        countersMappingOshaDir = mapOshaCounters();
        counterMappingFiconDir = mapFiconCounters();
        countersMappingDae = mapDaeCounters();
        countersMappingDirBusy = mapDirBusyCounters();
    }

    /**
     * Six EF director metrics: read and write counts, read and write times, and read and write
     * response times.
     */
    private Map<CounterNames.V4.Emulation.FrontEnd, EplKpiMetric> mapFiconCounters() {
        Map<CounterNames.V4.Emulation.FrontEnd, EplKpiMetric> counterMapping = new HashMap<>();
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalReadCount, EplKpiMetric.ef_dir_totalReadCount);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalWriteCount, EplKpiMetric.ef_dir_totalWriteCount);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalReadTime, EplKpiMetric.ef_dir_totalReadTime);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalWriteTime, EplKpiMetric.ef_dir_totalWriteTime);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.ReadResponseTime, EplKpiMetric.ef_dir_readResponseTime);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.WriteResponseTime, EplKpiMetric.ef_dir_writeResponseTime);
        return counterMapping;
    }


    /**
     * Same key enum as FICON, but response times are replaced by Beaas read-miss counts and KB, so
     * OSHA and FICON workloads receive different counter subsets.
     */
    private Map<CounterNames.V4.Emulation.FrontEnd, EplKpiMetric> mapOshaCounters() {
        Map<CounterNames.V4.Emulation.FrontEnd, EplKpiMetric> counterMapping = new HashMap<>();
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalReadCount, EplKpiMetric.or_dir_osha_totalReadCount);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalWriteCount, EplKpiMetric.or_dir_osha_totalWriteCount);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalReadTime, EplKpiMetric.or_dir_osha_totalReadTime);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.TotalWriteTime, EplKpiMetric.or_dir_osha_totalWriteTime);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.BeaasReadMiss, EplKpiMetric.or_dir_osha_beaasReadMisses);
        counterMapping.put(CounterNames.V4.Emulation.FrontEnd.BeaasReadMissKB, EplKpiMetric.or_dir_osha_beaasReadMissesKBytes);
        return counterMapping;
    }

    /**
     * Core counts and busy percentages, each in a plain and an RDF variant.
     */
    private Map<CounterNames.Vmax.Emulation.Base, EplKpiMetric> mapDirBusyCounters() {
        Map<CounterNames.Vmax.Emulation.Base, EplKpiMetric> counterMapping = new HashMap<>();
        counterMapping.put(CounterNames.Vmax.Emulation.Base.CoreCount, EplKpiMetric.dir_busy_nu_of_cpu_cores);
        counterMapping.put(CounterNames.Vmax.Emulation.Base.CoreCountRdf, EplKpiMetric.dir_busy_nu_of_rdf_cpu_cores);
        counterMapping.put(CounterNames.Vmax.Emulation.Base.UcodeBusy, EplKpiMetric.dir_busy_percent_busy);
        counterMapping.put(CounterNames.Vmax.Emulation.Base.UcodeBusyRdf, EplKpiMetric.dir_busy_rdf_percent_busy);
        return counterMapping;
    }

    /**
     * Read and write counts and KB per DAE.
     */
    private Map<CounterNames.V4.Dae, EplKpiMetric> mapDaeCounters() {
        Map<CounterNames.V4.Dae, EplKpiMetric> counterMapping = new HashMap<>();
        counterMapping.put(CounterNames.V4.Dae.readCount, EplKpiMetric.dae_readCount);
        counterMapping.put(CounterNames.V4.Dae.readKB, EplKpiMetric.dae_readCountKB);
        counterMapping.put(CounterNames.V4.Dae.writeCount, EplKpiMetric.dae_writeCount);
        counterMapping.put(CounterNames.V4.Dae.writeKB, EplKpiMetric.dae_writeCountKB);
        return counterMapping;
    }

    /**
     * Twenty-five EM director metrics, mostly count and KB pairs for misses, compression, dedup,
     * destage, prefetch and similar traffic.
     */
    private Map<CounterNames.V4.Emulation.EM, EplKpiMetric> mapEmCounters() {
        Map<CounterNames.V4.Emulation.EM, EplKpiMetric> counterMapping = new HashMap<>();
        counterMapping.put(CounterNames.V4.Emulation.EM.randomReadMisses, EplKpiMetric.em_dir_random_read_misses);
        counterMapping.put(CounterNames.V4.Emulation.EM.randomReadMissesKbytes, EplKpiMetric.em_dir_random_read_misses_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.randomWriteMisses, EplKpiMetric.em_dir_random_write_misses);
        counterMapping.put(CounterNames.V4.Emulation.EM.randomWriteMissesKbytes, EplKpiMetric.em_dir_random_write_misses_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.compressedWriteReads, EplKpiMetric.em_dir_compressed_write_reads);
        counterMapping.put(CounterNames.V4.Emulation.EM.compressedWriteReadsKbytes, EplKpiMetric.em_dir_compressed_write_reads_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.compressedWrites, EplKpiMetric.em_dir_compressed_writes);
        counterMapping.put(CounterNames.V4.Emulation.EM.compressedWritesKbytes, EplKpiMetric.em_dir_compressed_writes_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.destageReads, EplKpiMetric.em_dir_destage_reads);
        counterMapping.put(CounterNames.V4.Emulation.EM.destageReadsKbytes, EplKpiMetric.em_dir_destage_reads_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.dedupReadsForB2b, EplKpiMetric.em_dir_dedup_reads_for_b2b);
        counterMapping.put(CounterNames.V4.Emulation.EM.dedupWrites, EplKpiMetric.em_dir_dedup_writes);
        counterMapping.put(CounterNames.V4.Emulation.EM.dedupWritesKbytes, EplKpiMetric.em_dir_dedup_writes_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.mfReads, EplKpiMetric.em_dir_mf_reads);
        counterMapping.put(CounterNames.V4.Emulation.EM.mfReadsKbytes, EplKpiMetric.em_dir_mf_reads_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.prefetchIo, EplKpiMetric.em_dir_prefetch_io);
        counterMapping.put(CounterNames.V4.Emulation.EM.prefetchIoKbytes, EplKpiMetric.em_dir_prefetch_io_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.mtUaReads, EplKpiMetric.em_dir_mt_ua_reads);
        counterMapping.put(CounterNames.V4.Emulation.EM.mtUaReadsKbytes, EplKpiMetric.em_dir_mt_ua_reads_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.compressedReads, EplKpiMetric.em_dir_compressed_reads);
        counterMapping.put(CounterNames.V4.Emulation.EM.compressedReadsKbytes, EplKpiMetric.em_dir_compressed_reads_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.dedupedReads, EplKpiMetric.em_dir_deduped_reads);
        counterMapping.put(CounterNames.V4.Emulation.EM.dedupedReadsKbytes, EplKpiMetric.em_dir_deduped_reads_kbytes);
        counterMapping.put(CounterNames.V4.Emulation.EM.beaasReadMisses, EplKpiMetric.em_dir_beaasReadMisses);
        counterMapping.put(CounterNames.V4.Emulation.EM.beaasReadMissesKBytes, EplKpiMetric.em_dir_beaasReadMissesKBytes);
        return counterMapping;
    }

    @Override
    protected Map<CounterNames.Vmax.Emulation.FrontEnd, EplKpiMetric> mapFeDirCounters() {
        Map<CounterNames.Vmax.Emulation.FrontEnd, EplKpiMetric> countersMappingFEDir = new HashMap<>();
        return countersMappingFEDir;
    }

    @Override
    protected Map<CounterNames.Vmax.Emulation.RDF, EplKpiMetric> mapRdfDirCounters() {
        Map<CounterNames.Vmax.Emulation.RDF, EplKpiMetric> countersMappingRDFDir = new HashMap<>();
        return countersMappingRDFDir;
    }

    @Override
    protected Map<CounterNames.Vmax.Ports, EplKpiMetric> mapFePortCounters() {
        Map<CounterNames.Vmax.Ports, EplKpiMetric> countersMappingFEPorts = new HashMap<>();
        countersMappingFEPorts.put(CounterNames.Vmax.Ports.IosCount,
                EplKpiMetric.or_dir_port_osha_port_derived_ios_count);
        return countersMappingFEPorts;
    }

    /**
     * Returns null until systemSpecificInit has run.
     */
    public Map<CounterNames.V4.Emulation.EM, EplKpiMetric> getCountersMappingEmDir() {
        return countersMappingEmDir;
    }

    @Override
    protected String getBeChannelName(AbstractChannel<VMAXComponent> channel) {
        String eplChannelName = channel.getName();
        if (eplChannelName.endsWith(":1")) {
            eplChannelName = eplChannelName.replace(":1", "Local");
        } else {
            eplChannelName = eplChannelName.replace(":2", "Fabric");
        }
        return eplChannelName;
    }

    @Override
    protected void populateVersionSpecific() {
        populateDaes();
        populateOsha();
        populateFicon();
    }

    /**
     * For each board with an EF emulation, finds the EF_DIR instance named after that emulation
     * and writes the six FICON counters into its default workload. Boards with no EF emulation or
     * no matching instance are left untouched.
     */
    private void populateFicon() {
        Map<String, KpiInstance> instances = getWorkloadTimeStamps().getInstances(EplKpiCategory.EF_DIR);
        for (AbstractBoard board : getVmaxSystem().Boards) {
            Emulation efEmulation = board.FindEmulation(EmulationType.EF);
            if (efEmulation == null)
                continue;
            String emulationName = efEmulation.getName();
            // The default workload must be a DWorkload; the assert below only fires when
            // assertions are enabled.
            DWorkload emulWorkload = (DWorkload) efEmulation.getDefaultWorkload();
            KpiInstance instance = getWorkloadTimeStamps().findInstance(instances, emulationName);
            if (instance != null) {
                for (CounterNames.V4.Emulation.FrontEnd counter : counterMappingFiconDir.keySet()) {
                    assert (emulWorkload != null);
                    emulWorkload.set(counter,
                            GetWorkloadCounter(EplKpiCategory.EF_DIR, instance, counterMappingFiconDir.get(counter)));
                }
            }
        }
    }

    /**
     * Mirrors populateFicon for FA emulations. It matches them against OR_DIR instances and writes
     * the six OSHA counters.
     */
    private void populateOsha() {
        Map<String, KpiInstance> instances = getWorkloadTimeStamps().getInstances(EplKpiCategory.OR_DIR);
        for (AbstractBoard board : getVmaxSystem().Boards) {
            Emulation faEmulation = board.FindEmulation(EmulationType.FA);
            if (faEmulation == null)
                continue;
            String emulationName = faEmulation.getName();
            DWorkload emulWorkload = (DWorkload) faEmulation.getDefaultWorkload();
            KpiInstance instance = getWorkloadTimeStamps().findInstance(instances, emulationName);
            if (instance != null) {
                for (CounterNames.V4.Emulation.FrontEnd counter : countersMappingOshaDir.keySet()) {
                    assert (emulWorkload != null);
                    emulWorkload.set(counter,
                            GetWorkloadCounter(EplKpiCategory.OR_DIR, instance, countersMappingOshaDir.get(counter)));
                }
            }
        }
    }

    @Override
    protected KpiInstance PopulateEDSDirectors(Emulation emulation) {
        Map<String, KpiInstance> instances = getWorkloadTimeStamps().getInstances(EplKpiCategory.EM_DIR);
        KpiInstance instance = getWorkloadTimeStamps().findInstance(instances, emulation.getName());
        if (instance == null)
            return null;
        // get Default workload and fill it with counters
        EMEmulationWorkloadV4 workload = (EMEmulationWorkloadV4) emulation.getDefaultWorkload();

        Map<CounterNames.V4.Emulation.EM, EplKpiMetric> counterMapping = getCountersMappingEmDir();
        for (CounterNames.V4.Emulation.EM counter : counterMapping.keySet()) {
            // The category is taken from the found instance rather than fixed here.
            DoubleSeriesOT values = GetWorkloadCounter(instance.getCategory(), instance, counterMapping.get(counter));
            workload.set(counter, values);
        }
        return instance;
    }

    @Override
    protected void PopulateEmulationBaseCounters(KpiInstance kpiInstance, BaseEmulationWorkload baseWorkload) {
        for (CounterNames.Vmax.Emulation.Base counter : countersMappingDirBusy.keySet()) {
            DoubleSeriesOT values = GetWorkloadCounter(kpiInstance.getCategory(), kpiInstance, countersMappingDirBusy.get(counter));
            baseWorkload.set(counter, values);
        }
    }

    @Override
    protected Map<String, KpiInstance> getRdfInstances() {
        // RDF instances are taken from the OR_DIR category, the same source populateOsha reads.
        return getWorkloadTimeStamps().getInstances(EplKpiCategory.OR_DIR);
    }

    @Override
    protected Map<String, KpiInstance> getFrontEndInstances() {
        Map<String, KpiInstance> orOshaInstances = getWorkloadTimeStamps().getInstances(EplKpiCategory.OR_DIR);
        Map<String, KpiInstance> efInsances = getWorkloadTimeStamps().getInstances(EplKpiCategory.EF_DIR);

        if (efInsances.isEmpty())
            return orOshaInstances;
        if (orOshaInstances.isEmpty())
            return efInsances;

        Map<String, KpiInstance> combined = new HashMap<>(orOshaInstances);
        // On a name present in both maps, merge replaces the entry with a new KpiInstance named
        // after the OR entry and carrying the EF category. Example: OR {A→o} and EF {A→e, B→f}
        // give {A→new(o's name, e's category), B→f}.
        efInsances.forEach((key, value) -> combined.merge(key, value, (v1, v2) -> new KpiInstance(v1.getName(), v2.getCategory())));

        return combined;
    }

    private void populateDaes() {
        // For each DAE of the V4 system, makes sure a workload exists, then copies the four DAE
        // counters from the DAE instance matching its name.
        Map<String, KpiInstance> instances = getWorkloadTimeStamps().getInstances(EplKpiCategory.DAE);
        for (Dae dae : ((ISystemV4) getVmaxSystem()).getDaeList()) {
            // The workload is initialized before the instance lookup, so DAEs without KPI data
            // still end up with a Default-role workload sized to the timestamp count. The
            // ArrayList wrapper gives that call a mutable list.
            if (dae.getWorkloads() == null)
                dae.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), getTimeStampCount());

            String daeName = dae.getName();
            KpiInstance instance = getWorkloadTimeStamps().findInstance(instances, daeName);

            if (instance == null)
                continue;

            // The default workload must be a DaeWorkloadV4 for the counters below to be set.
            DaeWorkloadV4 daeWorkload = (DaeWorkloadV4) dae.getDefaultWorkload();

            for (CounterNames.V4.Dae counter : countersMappingDae.keySet()) {
                DoubleSeriesOT value = GetWorkloadCounter(EplKpiCategory.DAE,
                        instance, countersMappingDae.get(counter));
                assert (daeWorkload != null);
                daeWorkload.set(counter, value);
            }
        }
    }

}

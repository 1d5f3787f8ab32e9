/*
 * Copies per-timestamp KPI series from a loaded workload into the workload objects of a VMAX
 * system model, after deriving extra series such as averages, totals and kilobyte rates from the
 * raw ones. The constructor builds the counter-to-metric maps through overridable mapping methods,
 * stores the workload and system, writes derived metrics into the KPI instances in place, and then
 * records the timestamp count. PopulateCounters then walks the model in a fixed order: system,
 * boards with their emulations and core mapping, disks, RDF groups, pools, thin devices with their
 * per-pool counters, RDF and data devices, channels, and a version hook. Most steps find the KPI
 * instance by component name, create a workload when the component has none, and set one series
 * per mapped counter. Version subclasses supply the front-end, RDF and port mappings, instance
 * lookups, channel naming and core mapping.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.core.datastructures.SeriesOptimizationOptions;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.IComponentsWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.KpiInstance;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.DataDevice;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.boards.SetOfBoards;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfGroup;
import com.emc.performance.epl.model.vmax.components.disks.Disk;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.RDFType;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BaseEmulationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.DataDeviceWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DiskWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFGroupWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.emc.performance.epl.core.DoubleArraysUtils.AddDoubleArrays;
import static com.emc.performance.epl.core.DoubleArraysUtils.DivideDoubleArrays;
import static com.emc.performance.epl.core.DoubleArraysUtils.MultiplyDoubleArrays;
import static com.emc.performance.epl.core.DoubleArraysUtils.MultiplyDoubleArraysByDouble;
import static com.emc.performance.epl.core.DoubleArraysUtils.SubtractDoubleArrays;

/***
 * Populate workload counters to the system model. The actual work is divided to classes based workload
 */
public abstract class AbstractWorkloadPopulator
{
    /**
     * Source of the KPI instances and series. It is assigned in the constructor only after init()
     * has run, so it is still null while the mapping methods execute.
     */
    private final WorkloadTimeStamps workloadTimeStamps;
    /**
     * The model being filled. Like the timestamps field, it is null during init().
     */
    private final VMAXSystem vmaxSystem;
    /**
     * Number of date-times in the workload, used to size every workload initialized here. It is
     * set last in the constructor, so it reads 0 while CalculateDerivedMetrics and its
     * calculateDerivedPortIos hook run.
     */
    private final int timestampCount;
    /**
     * Each mapping field maps a model counter to the workload metric read for it. The populate
     * methods iterate the keys and call set once per key, so removing an entry leaves that counter
     * unset. All of these fields are filled by init().
     */
    private Map<CounterNames.Vmax.Volume.FrontEndVolume, EplKpiMetric> countersMappingFEVolumes;
    private Map<CounterNames.Vmax.Volume.BackEndVolume, EplKpiMetric> countersMappingBEVolumes;
    private Map<CounterNames.Vmax.Volume.RDFVolume, EplKpiMetric> countersMappingRDFVolumes;
    private Map<CounterNames.Vmax.Disk, EplKpiMetric> countersMappingDisks;
    private Map<CounterNames.Vmax.RDFGroup, EplKpiMetric> countersMappingRDFGroup;
    private Map<CounterNames.Vmax.Emulation.RDF, EplKpiMetric> countersMappingRDFDir;
    /**
     * Front-end port mapping, also applied to RDF channels through populateChannelFromKpiInstance.
     */
    private Map<CounterNames.Vmax.Ports, EplKpiMetric> countersMappingFEPorts;
    private Map<CounterNames.Vmax.Emulation.FrontEnd, EplKpiMetric> countersMappingFEDir;
    /**
     * Back-end port mapping, keyed by the same Ports counters as the front-end map but pointing at
     * back-end port metrics.
     */
    private Map<CounterNames.Vmax.Ports, EplKpiMetric> countersMappingBEPorts;
    private Map<CounterNames.Vmax.Emulation.BackEnd, EplKpiMetric> countersMappingBEDir;
    private Map<CounterNames.Vmax.Pool, EplKpiMetric> countersMappingThinPool;

    /**
     * Builds all mapping fields. It is called from the constructor before the system and workload
     * are stored, so overrides of these hooks must not read getVmaxSystem(),
     * getWorkloadTimeStamps() or getTimeStampCount(). Because it runs inside the superclass
     * constructor, subclass field initializers and constructor bodies have not run yet either.
     */
    protected void init()
    {
        // Runs first so a subclass can prepare whatever its mapping overrides depend on before any
        // map is built.
        systemSpecificInit();
        this.countersMappingFEVolumes = mapFeVolumeCounters();
        this.countersMappingBEPorts = mapBePortCounters();
        this.countersMappingFEPorts = mapFePortCounters();
        this.countersMappingBEVolumes = mapBeVolumeCounters();
        this.countersMappingRDFVolumes = mapRdfVolumeCounters();
        this.countersMappingDisks = mapDiskCounters();
        this.countersMappingRDFGroup = mapRdfGroupCounters();
        this.countersMappingRDFDir = mapRdfDirCounters();
        this.countersMappingThinPool = mapThinPoolCounters();
        countersMappingFEDir = mapFeDirCounters();
        countersMappingBEDir = mapBeDirCounters();
    }

    /***
     * Version specific initialization. This is called before the counter mappings are created.
     */
    protected abstract void systemSpecificInit();

    /**
     * Default back-end director mapping read by PopulateBEDirectors; a version may override it.
     */
    protected Map<CounterNames.Vmax.Emulation.BackEnd, EplKpiMetric> mapBeDirCounters()
    {
        Map<CounterNames.Vmax.Emulation.BackEnd, EplKpiMetric> countersMappingBEDir = new HashMap<>();
        countersMappingBEDir.put(CounterNames.Vmax.Emulation.BackEnd.ReadReq, EplKpiMetric.bedir_numReadReq);
        countersMappingBEDir.put(CounterNames.Vmax.Emulation.BackEnd.WriteReq, EplKpiMetric.bedir_numWriteReq);
        countersMappingBEDir.put(CounterNames.Vmax.Emulation.BackEnd.NumMbytesRead, EplKpiMetric.bedir_derived_numMbytesRead);
        countersMappingBEDir.put(CounterNames.Vmax.Emulation.BackEnd.NumMbytesWritten, EplKpiMetric.bedir_derived_numMbytesWritten);
        return countersMappingBEDir;
    }

    /**
     * Supplied per version. The keys of this map are the counters PopulateFEDirectors sets on each
     * front-end emulation.
     */
    protected abstract Map<CounterNames.Vmax.Emulation.FrontEnd, EplKpiMetric> mapFeDirCounters();

    /**
     * Default thin pool mapping read by PopulatePools, covering the redirect-on-write and
     * copy-on-write counts.
     */
    protected Map<CounterNames.Vmax.Pool, EplKpiMetric> mapThinPoolCounters()
    {
        Map<CounterNames.Vmax.Pool, EplKpiMetric> countersMappingThinPool = new HashMap<>();
        countersMappingThinPool.put(CounterNames.Vmax.Pool.RedirectOnWriteCount,
                EplKpiMetric.thinpool_redirect_on_write_count);
        countersMappingThinPool.put(CounterNames.Vmax.Pool.CopyOnWriteCount, EplKpiMetric.thinpool_copy_on_write_count);
        return countersMappingThinPool;
    }

    /**
     * Supplied per version. PopulateRDFDirector uses it together with the instances returned by
     * getRdfInstances.
     */
    protected abstract Map<CounterNames.Vmax.Emulation.RDF, EplKpiMetric> mapRdfDirCounters();

    /**
     * Default RDF group mapping, applied to every role workload of a group in populateRdfGroup.
     */
    protected Map<CounterNames.Vmax.RDFGroup, EplKpiMetric> mapRdfGroupCounters()
    {
        Map<CounterNames.Vmax.RDFGroup, EplKpiMetric> countersMappingRDFGroup = new HashMap<>();
        countersMappingRDFGroup.put(CounterNames.Vmax.RDFGroup.RDFA_Active_Indicator,
                EplKpiMetric.rdfagrp_rdfaActiveIndicator);
        countersMappingRDFGroup.put(CounterNames.Vmax.RDFGroup.RDFA_Session_Indicator,
                EplKpiMetric.rdfagrp_rdfaSessionIndicator);
        return countersMappingRDFGroup;
    }

    /**
     * Default disk mapping. Several targets are disk_derived metrics that CalculateDerivedMetrics
     * writes onto each disk instance, so the two places must stay in step.
     */
    protected Map<CounterNames.Vmax.Disk, EplKpiMetric> mapDiskCounters()
    {
        Map<CounterNames.Vmax.Disk, EplKpiMetric> countersMappingDisks = new HashMap<>();
        countersMappingDisks.put(CounterNames.Vmax.Disk.AVG_KBYTES_PER_READ, EplKpiMetric.disk_derived_avg_kbytes_per_read);
        countersMappingDisks.put(CounterNames.Vmax.Disk.AVG_KBYTES_PER_WRITE,
                EplKpiMetric.disk_derived_avg_kbytes_per_write);
        countersMappingDisks.put(CounterNames.Vmax.Disk.AVG_READ_TIME_MS, EplKpiMetric.disk_derived_avg_read_time_ms);
        countersMappingDisks.put(CounterNames.Vmax.Disk.AVG_WRITE_TIME_MS, EplKpiMetric.disk_derived_avg_write_time_ms);
        countersMappingDisks.put(CounterNames.Vmax.Disk.KBYTES_READ_PER_SEC, EplKpiMetric.disk_numKbytesRead);
        countersMappingDisks.put(CounterNames.Vmax.Disk.KBYTES_WRITTEN_PER_SEC, EplKpiMetric.disk_numKbytesWritten);
        countersMappingDisks.put(CounterNames.Vmax.Disk.READ_COMMANDS_PER_SEC, EplKpiMetric.disk_readCommands);
        countersMappingDisks.put(CounterNames.Vmax.Disk.SKIP_MASK_COMMANDS_PER_SEC, EplKpiMetric.disk_numSkipMaskCommands);
        countersMappingDisks.put(CounterNames.Vmax.Disk.TOTAL_SCSI_COMMAND_PER_SEC, EplKpiMetric.disk_totalScsiCommands);
        countersMappingDisks.put(CounterNames.Vmax.Disk.WRITE_COMMANDS_PER_SEC, EplKpiMetric.disk_writeCommands);
        countersMappingDisks.put(CounterNames.Vmax.Disk.XOR_READ_COMMANDS_PER_SEC, EplKpiMetric.disk_numXorReadCommands);
        countersMappingDisks.put(CounterNames.Vmax.Disk.XOR_WRITE_COMMANDS_PER_SEC, EplKpiMetric.disk_numXorWriteCommands);
        countersMappingDisks.put(CounterNames.Vmax.Disk.XOR_WRITE_READ_COMMANDS_PER_SEC,
                EplKpiMetric.disk_derived_xor_write_read_commands_per_sec);
        return countersMappingDisks;
    }

    /**
     * Default RDF device mapping. PopulateRDFDevices reads these metrics from instances named
     * device:group.
     */
    protected Map<CounterNames.Vmax.Volume.RDFVolume, EplKpiMetric> mapRdfVolumeCounters()
    {
        Map<CounterNames.Vmax.Volume.RDFVolume, EplKpiMetric> countersMappingRDFVolumes = new HashMap<>();
        countersMappingRDFVolumes.put(CounterNames.Vmax.Volume.RDFVolume.READS_PER_SEC, EplKpiMetric.rdfdevice_total_reads);
        countersMappingRDFVolumes.put(CounterNames.Vmax.Volume.RDFVolume.WRITES_PER_SEC, EplKpiMetric.rdfdevice_total_writes);
        countersMappingRDFVolumes
                .put(CounterNames.Vmax.Volume.RDFVolume.KBYTES_READ_PER_SEC, EplKpiMetric.rdfdevice_bytes_read_kb);
        countersMappingRDFVolumes
                .put(CounterNames.Vmax.Volume.RDFVolume.KBYTES_WRITTEN_PER_SEC, EplKpiMetric.rdfdevice_bytes_written_kb);
        return countersMappingRDFVolumes;
    }

    /**
     * Default back-end volume mapping. The two DA kilobyte targets are derived in
     * CalculateDerivedMetrics from blocks times block size.
     */
    protected Map<CounterNames.Vmax.Volume.BackEndVolume, EplKpiMetric> mapBeVolumeCounters()
    {
        Map<CounterNames.Vmax.Volume.BackEndVolume, EplKpiMetric> countersMappingBEVolumes = new HashMap<>();
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_READ_PER_SEC,
                EplKpiMetric.dev_back_end_derived_da_kbytes_read_per_sec);
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_WRITTEN_PER_SEC,
                EplKpiMetric.dev_back_end_derived_da_kbytes_written_per_sec);
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.DA_PREFETCHED_TRACKS_PER_SEC,
                EplKpiMetric.dev_back_end_num_pf_tracks);
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.DA_READ_REQUESTS_PER_SEC,
                EplKpiMetric.dev_back_end_num_read_reqs);
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.DA_WRITE_REQUESTS_PER_SEC,
                EplKpiMetric.dev_back_end_num_write_reqs);
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.WRITE_PENDING_COUNT,
                EplKpiMetric.dev_back_end_num_wp_tracks);
        countersMappingBEVolumes.put(CounterNames.Vmax.Volume.BackEndVolume.OPTIMIZED_WRITE_MBS,
                EplKpiMetric.dev_back_end_derived_optimize_write_mbs);
        return countersMappingBEVolumes;
    }

    /**
     * Supplied per version. The same map serves front-end channels and, through
     * populateChannelFromKpiInstance, RDF channels.
     */
    protected abstract Map<CounterNames.Vmax.Ports, EplKpiMetric> mapFePortCounters();

    /**
     * Default front-end volume mapping for thin devices. Most of its dev_front_end_derived targets
     * are written by CalculateDerivedMetrics before any population step reads them.
     */
    protected Map<CounterNames.Vmax.Volume.FrontEndVolume, EplKpiMetric> mapFeVolumeCounters()
    {
        Map<CounterNames.Vmax.Volume.FrontEndVolume, EplKpiMetric> countersMappingFEVolumes = new HashMap<>();
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES,
                EplKpiMetric.dev_front_end_derived_avg_read_size_in_kbytes);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES,
                EplKpiMetric.dev_front_end_derived_avg_write_size_in_kbytes);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.KBYTES_READ_PER_SEC,
                EplKpiMetric.dev_front_end_derived_kbytes_read_per_sec);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.KBYTES_WRITTEN_PER_SEC,
                EplKpiMetric.dev_front_end_derived_kbytes_written_per_sec);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.MAX_WRITE_PENDING_THRESHOLD,
                EplKpiMetric.dev_front_end_device_max_wp_limit);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.OPTIMIZED_READ_MISS_KB_PER_SEC,
                EplKpiMetric.dev_front_end_crm_reads_kbytes);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.OPTIMIZED_READ_MISSES,
                EplKpiMetric.dev_front_end_crm_reads);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.SAMPLED_AVERAGE_READ_TIME,
                EplKpiMetric.dev_front_end_derived_sampled_avg_read_time);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.SAMPLED_AVERAGE_WRITE_TIME,
                EplKpiMetric.dev_front_end_derived_sampled_avg_write_time);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC,
                EplKpiMetric.dev_front_end_num_seq_read_reqs);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC,
                EplKpiMetric.dev_front_end_num_seq_write_reqs);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC,
                EplKpiMetric.dev_front_end_derived_total_ios_per_sec);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_READS_PER_SEC,
                EplKpiMetric.dev_front_end_derived_total_reads_per_sec);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READS_PER_SEC,
                EplKpiMetric.dev_front_end_num_random_read_reqs);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC,
                EplKpiMetric.dev_front_end_num_random_read_hits);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITE_HITS_PER_SEC,
                EplKpiMetric.dev_front_end_num_random_write_hits);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_PER_SEC,
                EplKpiMetric.dev_front_end_num_random_write_reqs);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_WRITE_MISSES_PER_SEC,
                EplKpiMetric.dev_front_end_derived_total_write_misses_per_sec);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS,
                EplKpiMetric.dev_front_end_random_writes_to_wp_slots);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_WRITES_TO_WP_SLOTS_MBYTES,
                EplKpiMetric.dev_front_end_derived_random_writes_to_wp_slots_mbytes);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.TRACKS_DEDUPED_AND_NOT_WRITTEN,
                EplKpiMetric.dev_front_end_tracks_deduped_and_not_written);
        countersMappingFEVolumes.put(CounterNames.Vmax.Volume.FrontEndVolume.WRITES_THAT_BROKE_DEDUP_RELATIONSHIP,
                EplKpiMetric.dev_front_end_writes_that_broke_dedup_relationship);
        return countersMappingFEVolumes;
    }

    /**
     * Default back-end port mapping used by PopulateBEChannels. The IOs-count and total-kilobyte
     * targets are derived metrics.
     */
    protected Map<CounterNames.Vmax.Ports, EplKpiMetric> mapBePortCounters()
    {
        Map<CounterNames.Vmax.Ports, EplKpiMetric> countersMappingBEPorts = new HashMap<>();
        countersMappingBEPorts.put(CounterNames.Vmax.Ports.IosCount, EplKpiMetric.be_dir_port_port_derived_ios_count);
        countersMappingBEPorts
                .put(CounterNames.Vmax.Ports.TotalKbytes, EplKpiMetric.be_dir_port_port_derived_total_thruput_kbytes);
        countersMappingBEPorts.put(CounterNames.Vmax.Ports.ReadCount, EplKpiMetric.be_dir_port_port_read_count);
        countersMappingBEPorts.put(CounterNames.Vmax.Ports.WriteCount, EplKpiMetric.be_dir_port_port_write_count);
        countersMappingBEPorts.put(CounterNames.Vmax.Ports.ReadKbytes, EplKpiMetric.be_dir_port_port_read_thruput_kbytes);
        countersMappingBEPorts
                .put(CounterNames.Vmax.Ports.WriteKbytes, EplKpiMetric.be_dir_port_port_write_thruput_kbytes);
        return countersMappingBEPorts;
    }

    /**
     * Translates device-pool metrics into per-pool counters for PopulateFastCounter. Its keys also
     * act as a filter: a pool metric absent here is logged and skipped.
     */
    private final static Map<EplKpiMetric, CounterNames.Vmax.Volume.WorkloadPerPool> FastCountersTranslator = new HashMap<>();

    static
    {
        FastCountersTranslator.put(EplKpiMetric.devicepool_randomReadMiss,
                CounterNames.Vmax.Volume.WorkloadPerPool.RANDOM_READ_MISS_PER_SEC);
        FastCountersTranslator.put(EplKpiMetric.devicepool_randomReadMissKb,
                CounterNames.Vmax.Volume.WorkloadPerPool.RANDOM_READ_MISS_KBYTES_PER_SEC);
        FastCountersTranslator.put(EplKpiMetric.devicepool_destageWrite,
                CounterNames.Vmax.Volume.WorkloadPerPool.DESTAGE_WRITE_IOS_PER_SEC);
        FastCountersTranslator.put(EplKpiMetric.devicepool_destageWriteKb,
                CounterNames.Vmax.Volume.WorkloadPerPool.DESTAGE_WRITE_KBYTES_PER_SEC);
        FastCountersTranslator.put(EplKpiMetric.devicepool_prefetch,
                CounterNames.Vmax.Volume.WorkloadPerPool.PREFETCHED_TRACKS_PER_SEC);
        FastCountersTranslator.put(EplKpiMetric.devicepool_prefetchKb,
                CounterNames.Vmax.Volume.WorkloadPerPool.PREFETCHED_KBYTES_PER_SEC);

        FastCountersTranslator.put(EplKpiMetric.devicepool_allocatedTracksPerPool,
                CounterNames.Vmax.Volume.WorkloadPerPool.ALLOCATED_TRACKS);
        // The compressed-tracks metric is stored under USED_TRACKS.
        FastCountersTranslator.put(EplKpiMetric.devicepool_compressedTracksPerPool,
                CounterNames.Vmax.Volume.WorkloadPerPool.USED_TRACKS);
    }

    /**
     * Order matters here. init() builds the maps, the two references are stored, derived metrics
     * are written into the KPI instances, and only then is the timestamp count read. A workload
     * with no date-times yields 0, and every workload initialized later is sized 0.
     */
    public AbstractWorkloadPopulator(WorkloadTimeStamps workload, VMAXSystem system)
    {
        init();
        this.workloadTimeStamps = workload;
        this.vmaxSystem = system;
        CalculateDerivedMetrics();
        this.timestampCount = workloadTimeStamps.getDateTimes().size();
    }

    /**
     * Adds derived series to the KPI instances in place, so later lookups by derived metric find
     * them. Disk, front-end volume and back-end volume instances get fixed formulas. Front-end
     * port instances go through the calculateDerivedPortIos hook instead.
     */
    private void CalculateDerivedMetrics()
    {
        // Disk averages are per-command ratios. For example, 800 kilobytes read over 40 read
        // commands gives an average of 20 per read.
        Collection<KpiInstance> disks = workloadTimeStamps.getInstances(EplKpiCategory.DISK).values();
        HashMap<EplKpiMetric, double[]> values;
        {
            for (KpiInstance disk : disks)
            {
                values = disk.getValues();
                double[] metricToAdd;
                metricToAdd = DivideDoubleArrays(values.get(EplKpiMetric.disk_numKbytesRead),
                        values.get(EplKpiMetric.disk_readCommands));
                disk.setValues(EplKpiMetric.disk_derived_avg_kbytes_per_read, metricToAdd);
                metricToAdd = DivideDoubleArrays(values.get(EplKpiMetric.disk_numKbytesWritten),
                        values.get(EplKpiMetric.disk_writeCommands));
                disk.setValues(EplKpiMetric.disk_derived_avg_kbytes_per_write, metricToAdd);
                // Total read time is divided by read commands and scaled by 0.001. For example,
                // 6000 over 40 commands gives 150, then 0.15.
                metricToAdd = MultiplyDoubleArraysByDouble(0.001,
                        DivideDoubleArrays(values.get(EplKpiMetric.disk_totalReadTime),
                                values.get(EplKpiMetric.disk_readCommands)));
                disk.setValues(EplKpiMetric.disk_derived_avg_read_time_ms, metricToAdd);
                metricToAdd = MultiplyDoubleArraysByDouble(0.001,
                        DivideDoubleArrays(values.get(EplKpiMetric.disk_totalWriteTime),
                                values.get(EplKpiMetric.disk_writeCommands)));
                disk.setValues(EplKpiMetric.disk_derived_avg_write_time_ms, metricToAdd);
                // XOR read and write command rates are summed into one combined rate, so 12 plus 8
                // gives 20.
                metricToAdd = AddDoubleArrays(values.get(EplKpiMetric.disk_numXorReadCommands),
                        values.get(EplKpiMetric.disk_numXorWriteCommands));
                disk.setValues(EplKpiMetric.disk_derived_xor_write_read_commands_per_sec, metricToAdd);
            }
        }
        // Port derivations are left to the version. Each instance in the category named by
        // getFePortCategory is handed to the hook together with its value map.
        Collection<KpiInstance> feports = workloadTimeStamps.getInstances(getFePortCategory()).values();
        for (KpiInstance feport : feports)
        {
            values = feport.getValues();
            calculateDerivedPortIos(feport, values);
        }
        Collection<KpiInstance> feVolumes = workloadTimeStamps.getInstances(EplKpiCategory.DEV_FRONT_END).values();
        for (KpiInstance feVolume : feVolumes)
        {
            values = feVolume.getValues();
            // The kilobyte series are stored under the per-second derived keys without any
            // arithmetic, so the average-size steps below can read them by derived key.
            double[] metricToAdd = values.get(EplKpiMetric.dev_front_end_kbytes_read);
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_kbytes_read_per_sec, metricToAdd);
            metricToAdd = values.get(EplKpiMetric.dev_front_end_kbytes_written);
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_kbytes_written_per_sec, metricToAdd);
            // Total IOs is the sum of random and sequential reads and writes. For example, random
            // reads 30, sequential reads 10, random writes 15 and sequential writes 5 give 60.
            metricToAdd = AddDoubleArrays(
                    AddDoubleArrays(values.get(EplKpiMetric.dev_front_end_num_random_write_reqs),
                            values.get(EplKpiMetric.dev_front_end_num_random_read_reqs)),
                    AddDoubleArrays(values.get(EplKpiMetric.dev_front_end_num_seq_read_reqs),
                            values.get(EplKpiMetric.dev_front_end_num_seq_write_reqs)));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_total_ios_per_sec, metricToAdd);
            // Total reads is sequential plus random reads, 10 + 30 = 40 in the same example. The
            // write count used below is total IOs minus this value, 60 − 40 = 20.
            metricToAdd = AddDoubleArrays(values.get(EplKpiMetric.dev_front_end_num_seq_read_reqs),
                    values.get(EplKpiMetric.dev_front_end_num_random_read_reqs));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_total_reads_per_sec, metricToAdd);
            // Write misses are random writes minus random write hits, for example 15 − 12 = 3.
            metricToAdd = SubtractDoubleArrays(values.get(EplKpiMetric.dev_front_end_num_random_write_reqs),
                    values.get(EplKpiMetric.dev_front_end_num_random_write_hits));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_total_write_misses_per_sec, metricToAdd);
            // Reads the total-reads series back under its derived key, so this step must stay
            // after the one that sets it. Average read time is total read time over total reads,
            // scaled by 0.001.
            metricToAdd = MultiplyDoubleArraysByDouble(0.001,
                    DivideDoubleArrays(values.get(EplKpiMetric.dev_front_end_total_read_time),
                            values.get(EplKpiMetric.dev_front_end_derived_total_reads_per_sec)));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_sampled_avg_read_time, metricToAdd);
            // Writes are taken as total IOs minus total reads, both read back by derived key, so
            // both earlier steps must come before this one.
            metricToAdd = MultiplyDoubleArraysByDouble(0.001,
                    DivideDoubleArrays(values.get(EplKpiMetric.dev_front_end_total_write_time),
                            SubtractDoubleArrays(values.get(EplKpiMetric.dev_front_end_derived_total_ios_per_sec),
                                    values.get(EplKpiMetric.dev_front_end_derived_total_reads_per_sec))));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_sampled_avg_write_time, metricToAdd);
            // Average read size is derived kilobytes read over total reads, so 800 over 40 gives
            // 20.
            metricToAdd = DivideDoubleArrays(values.get(EplKpiMetric.dev_front_end_derived_kbytes_read_per_sec),
                    values.get(EplKpiMetric.dev_front_end_derived_total_reads_per_sec));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_avg_read_size_in_kbytes, metricToAdd);
            // Average write size divides kilobytes written by the derived write count, so 400 over
            // 20 gives 20.
            metricToAdd = DivideDoubleArrays(values.get(EplKpiMetric.dev_front_end_derived_kbytes_written_per_sec),
                    SubtractDoubleArrays(values.get(EplKpiMetric.dev_front_end_derived_total_ios_per_sec),
                            values.get(EplKpiMetric.dev_front_end_derived_total_reads_per_sec)));
            feVolume.setValues(EplKpiMetric.dev_front_end_derived_avg_write_size_in_kbytes, metricToAdd);
        }
        // Back-end kilobyte rates multiply blocks by block size and then by 0.0009765625, which is
        // 1/1024. For example, 100 blocks with block size 512 give 51200, then 50.
        Collection<KpiInstance> beVolumes = workloadTimeStamps.getInstances(EplKpiCategory.DEV_BACK_END).values();
        for (KpiInstance beVolume : beVolumes)
        {
            values = beVolume.getValues();
            double[] metricToAdd = MultiplyDoubleArraysByDouble(0.0009765625,
                    MultiplyDoubleArrays(values.get(EplKpiMetric.dev_back_end_num_blocks_read),
                            values.get(EplKpiMetric.dev_back_end_device_block_size)));
            beVolume.setValues(EplKpiMetric.dev_back_end_derived_da_kbytes_read_per_sec, metricToAdd);
            metricToAdd = MultiplyDoubleArraysByDouble(0.0009765625,
                    MultiplyDoubleArrays(values.get(EplKpiMetric.dev_back_end_num_blocks_written),
                            values.get(EplKpiMetric.dev_back_end_device_block_size)));
            beVolume.setValues(EplKpiMetric.dev_back_end_derived_da_kbytes_written_per_sec, metricToAdd);
        }
    }

    /***
     * Calculates and sets version specific derived metrics that are calculated at this point.
     *
     * @param feport The series instance entity to be calculated
     * @param values The values of the existing EPL metrics data from the series
     */
    protected abstract void calculateDerivedPortIos(KpiInstance feport,
                                                    HashMap<EplKpiMetric, double[]> values);

    /***
     * Identifies and populates counters in the VMAXSystem based on the loaded workload
     */
    public final void PopulateCounters()
    {
        LoggerManager.getLogger().info("Starting to populate counters..." + vmaxSystem.getSerialNumber());
        // The steps run in this fixed order. PopulateBoards also calls MapCores, so core mapping
        // sees emulation counters but none of the later device or channel counters.
        PopulateSystem();
        PopulateBoards();
        PopulateDisks();
        PopulateRDFGroups();
        PopulatePools();
        // Besides the thin device counters, this step fills per-pool counters through
        // PopulateFastCounter.
        PopulateFEDevices();
        PopulateRDFDevices();
        PopulateBEDevices();
        // The channel steps never initialize channel workloads themselves. They run after the
        // board step, which calls InitializeOnlyBoardAndChannelsWorkloads on each board.
        PopulateFEChannels();
        PopulateBEChannels();
        PopulateRdfChannels();
        // Runs last, so a subclass can add to or overwrite anything the common steps have set.
        populateVersionSpecific();
        LoggerManager.getLogger().debug("Counter populating finishes..." + vmaxSystem.getSerialNumber());
    }

    /***
     * Populates version specific workload on top of the common workload
     */
    protected void populateVersionSpecific()
    {

    }

    /**
     * Returns early when the system has no RDF channel collection. Channel instances come from the
     * RDF_DIR_PORT category.
     */
    private void PopulateRdfChannels()
    {
        if (vmaxSystem.getRdfChannels() == null) return;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(EplKpiCategory.RDF_DIR_PORT);
        for (AbstractChannel<VMAXComponent> channel : vmaxSystem.getRdfChannels())
        {
            populateOneChannel(instances, channel);
        }

    }

    /***
     * Populate workload for one RDF Channel
     *
     * @param instances All KPI Instances
     * @param channel   The Channel to be populated
     */
    protected void populateOneChannel(Map<String, KpiInstance> instances, AbstractChannel<VMAXComponent> channel)
    {
        String chanName = channel.getName();
        // findInstance resolves the channel name within the given map. A channel with no matching
        // instance is left untouched.
        KpiInstance instance = workloadTimeStamps.findInstance(instances, chanName);
        if (instance == null)
            return;
        populateChannelFromKpiInstance(channel, instance);
    }

    /***
     * Set workload counters to channel from the Entity
     *
     * @param channel  The model channel
     * @param instance The channel's KPI entity with the counters
     */
    protected void populateChannelFromKpiInstance(AbstractChannel<VMAXComponent> channel, KpiInstance instance)
    {
        // Looks up the FE role workload, even for RDF channels, and fills it from the front-end
        // port mapping.
        FrontEndChannelWorkloadV3 chanWorkload = (FrontEndChannelWorkloadV3) channel.getWorkloads().get(ChannelRoles.FE);
        // V3 RDF channels hold only an RDF role workload, so their port counters have no place.
        if (chanWorkload == null)
            return;
        for (CounterNames.Vmax.Ports counter : this.countersMappingFEPorts.keySet())
        {
            // The category passed is getFePortCategory(), even when the instance came from the RDF
            // port map.
            chanWorkload.set(counter, GetWorkloadCounter(getFePortCategory(), instance, this.countersMappingFEPorts.get(counter)));
        }
    }

    /**
     * Every board is populated before MapCores, so mapping cores from the workload sees the
     * counters of all emulations.
     */
    private void PopulateBoards()
    {
        for (AbstractBoard board : vmaxSystem.Boards)
        {
            PopulateSingleBoard(board);
        }
        MapCores();
    }

    private void PopulateSingleBoard(AbstractBoard board)
    {
        // Runs once per board, with the workload length, before any of its emulations are handled.
        board.InitializeOnlyBoardAndChannelsWorkloads(timestampCount);
        for (Emulation emulation : board.getSupportedEmulations())
        {
            // setRolesAndInitializeWorkload is called unconditionally, with a single role equal to
            // the emulation's own type. The device steps, by contrast, call it only when workloads
            // are null.
            emulation.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(emulation.getMyType())), timestampCount);
            EmulationType emulationType = emulation.getMyType();
            KpiInstance kpiInstance = null;
            // Emulation types not listed here leave kpiInstance null, so they get neither
            // type-specific nor base counters.
            switch (emulationType)
            {
                case FA:
                case FN:
                case FE:
                case SE:
                case EF:
                    kpiInstance = PopulateFEDirectors(emulation);
                    break;
                case RF:
                case RE:
                    kpiInstance = PopulateRDFDirector(emulation);
                    break;
                case DS:
                case DX:
                case DN:
                    kpiInstance = PopulateBEDirectors(emulation);
                    break;
                case EDS:
                    kpiInstance = PopulateEDSDirectors(emulation);
                    break;
            }
            // Base counters are filled only when the type-specific lookup found an instance. The
            // base workload is taken from the EmulationType.Base key.
            if (kpiInstance != null)
            {
                BaseEmulationWorkload baseWorkload = (BaseEmulationWorkload) emulation.getWorkloads().get(EmulationType.Base);
                PopulateEmulationBaseCounters(kpiInstance, baseWorkload);
            }
        }
    }

    /**
     * @param emulation The Emulation
     * @return The retrieved KPIInstance
     */
    protected abstract KpiInstance PopulateEDSDirectors(Emulation emulation);

    /***
     * Populate Kpi metrics generic to all Emulations
     * @param kpiInstance The KpiInstance
     * @param baseWorkload The base workload which has the fields to be populated
     */
    protected abstract void PopulateEmulationBaseCounters(KpiInstance kpiInstance, BaseEmulationWorkload baseWorkload);

    /**
     * RDF device instances are named device:group. For example, device 0A1 in group 5 is looked up
     * as 0A1:5.
     */
    private void PopulateRDFDevices()
    {
        EplKpiCategory category = EplKpiCategory.RDF_DEV;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(category);
        // Groups are sorted by name so the order is repeatable. A device in several groups
        // receives every group's counters on the same Default workload, so the last group in name
        // order supplies the final values.
        List<RdfGroup> rdfGroupsSorted = vmaxSystem.ThinDevicesInRdfGroup.keySet().stream()
                .sorted(Comparator.comparing(Component::getName))
                .collect(Collectors.toList());
        for (RdfGroup group : rdfGroupsSorted)
        {
            for (ThinDevice rdfDev : vmaxSystem.ThinDevicesInRdfGroup.get(group))
            {
                // A device without workloads gets a single Default role sized to timestampCount.
                if (rdfDev.getWorkloads() == null)
                    rdfDev.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), timestampCount);
                // The instanceof test makes the cast yield null when the Default workload is of
                // another type.
                ThinDeviceWorkloadV3 rdfDevWorkload = (ThinDeviceWorkloadV3) ((rdfDev.getWorkloads().get(SingleRole.Default) instanceof ThinDeviceWorkloadV3)
                        ? rdfDev.getWorkloads().get(SingleRole.Default)
                        : null);
                String rdfDevInstanceName = String.format("%1$s:%2$s", rdfDev.GetName(), group.getName());
                KpiInstance instance = workloadTimeStamps.findInstance(instances, rdfDevInstanceName);
                if (instance != null)
                {
                    for (CounterNames.Vmax.Volume.RDFVolume counter : this.countersMappingRDFVolumes.keySet())
                    {
                        assert rdfDevWorkload != null;
                        rdfDevWorkload.set(counter, GetWorkloadCounter(category, instance, this.countersMappingRDFVolumes.get(counter)));
                    }
                }
            }
        }
    }

    /**
     * Data devices with no back-end instance are skipped before any workload is created for them.
     */
    private void PopulateBEDevices()
    {
        EplKpiCategory category = EplKpiCategory.DEV_BACK_END;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(category);
        for (DataDevice tdat : vmaxSystem.DataDevices.values())
        {

            KpiInstance instance = workloadTimeStamps.findInstance(instances, tdat.GetName());
            if (instance == null)
                continue;

            if(tdat.getWorkloads()==null)
            {
                tdat.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), timestampCount);
            }

            // The instanceof test gives null for a Default workload of another type.
            DataDeviceWorkloadV3 tdatWorkload = (DataDeviceWorkloadV3) ((tdat.getWorkloads().get(SingleRole.Default) instanceof DataDeviceWorkloadV3)
                    ? tdat.getWorkloads().get(SingleRole.Default)
                    : null);

            for (CounterNames.Vmax.Volume.BackEndVolume counter : this.countersMappingBEVolumes.keySet())
            {
                assert tdatWorkload != null;
                tdatWorkload.set(counter, GetWorkloadCounter(category, instance, this.countersMappingBEVolumes.get(counter)));
            }

        }
    }

    /**
     * Walks the workload's instances rather than the model, so only devices with front-end data
     * are touched. Names missing from the model's ThinDevices are logged and skipped.
     */
    private void PopulateFEDevices()
    {
        EplKpiCategory category = EplKpiCategory.DEV_FRONT_END;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(category);
        for (Map.Entry<String, KpiInstance> instanceEntry : instances.entrySet())
        {
            String tdevName = instanceEntry.getKey();
            KpiInstance instance = instanceEntry.getValue();
            ThinDevice tdev = vmaxSystem.ThinDevices.getOrDefault(tdevName, null);
            if (tdev == null)
            {
                LoggerManager.getLogger().warn("DCF tDev name " + tdevName + " missing in the configuration");
                continue;
            }

            if (instance == null)
                continue;

            // A device found in the model but without workloads gets a Default one sized to
            // timestampCount.
            if (tdev.getWorkloads() == null)
            {
                tdev.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), timestampCount);
            }

            // Here the Default workload is taken through getDefaultWorkload and cast directly,
            // with no instanceof check.
            ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) tdev.getDefaultWorkload();

            for (CounterNames.Vmax.Volume.FrontEndVolume counter : this.countersMappingFEVolumes.keySet())
            {
                DoubleSeriesOT value = GetWorkloadCounter(category, instance, this.countersMappingFEVolumes.get(counter));
                assert tdevWorkload != null;
                tdevWorkload.set(counter, value);
            }

        }
        // Per-pool counters are added after every front-end device is filled, using the same
        // ThinDevices map.
        PopulateFastCounter();
    }

    /**
     * Groups the DEV_POOL instances by device. For each device present in the model, it rebuilds
     * the device's pool list from scratch.
     */
    private void PopulateFastCounter()
    {
        EplKpiCategory devicePoolCategory = EplKpiCategory.DEV_POOL;
        Collection<KpiInstance> instances = workloadTimeStamps.getInstances(devicePoolCategory).values();
        // The metric list is the category's metric set, so every pool instance is read for the
        // same metrics.
        List<EplKpiMetric> metrics = workloadTimeStamps.getMetrics(devicePoolCategory);
        HashMap<String, ArrayList<String>> devicePools = findDevicePools(instances);

        for (String device : devicePools.keySet())
        {
            ArrayList<String> pools = devicePools.get(device);
            // Devices without pools, or not present in the model, are skipped before anything on
            // them is cleared.
            if (pools == null || pools.isEmpty() || !vmaxSystem.ThinDevices.containsKey(device))
                continue;
            ThinDevice tdev = vmaxSystem.ThinDevices.get(device);
            // Pools are cleared before the workload check, so a device with null workloads ends up
            // with no pool info at all.
            tdev.ClearPools();
            if (tdev.getWorkloads() == null)
                continue;
            for (String pool : pools)
            {
                // Pool instances are addressed by the name device:pool, through the string
                // overload of GetWorkloadCounter.
                String instanceName = String.format("%1$s:%2$s", device, pool);
                HashMap<CounterNames.Vmax.Volume.WorkloadPerPool, DoubleSeriesOT> tDevpoolCounters = new HashMap<>();
                for (EplKpiMetric metric : metrics)
                {
                    // An untranslated metric is logged once for every pool of every device, not
                    // once overall.
                    if (!FastCountersTranslator.containsKey(metric))
                    {
                        LoggerManager.getLogger().warn(
                                "[WorkloadPopulatorV3] the metric is not found in workload :" + metric.toString());
                        continue;
                    }
                    DoubleSeriesOT counter = GetWorkloadCounter(devicePoolCategory, instanceName, metric);
                    CounterNames.Vmax.Volume.WorkloadPerPool eplCounter = FastCountersTranslator.get(metric);
                    tDevpoolCounters.put(eplCounter, counter);
                }
                // A pool whose every series has a maximum of 0 or less is not added, so all-zero
                // pools disappear from the device after the clear above.
                if (hasPositveValue(tDevpoolCounters.values()))
                    tdev.AddPoolInfo(pool, tDevpoolCounters, timestampCount);
            }
        }
    }

    /**
     * Returns true when at least one series has a maximum above 0. An empty collection gives
     * false.
     */
    private static boolean hasPositveValue(Collection<DoubleSeriesOT> values)
    {
        return values.stream().anyMatch(d -> d.GetMaxValue() > 0.0d);
    }

    /**
     * Splits each instance name at ':' into device and pool. For example, dev1:poolA and
     * dev1:poolB give dev1 → [poolA, poolB].
     */
    private HashMap<String, ArrayList<String>> findDevicePools(Collection<KpiInstance> instances)
    {
        HashMap<String, ArrayList<String>> devicePools = new HashMap<>();
        for (KpiInstance instance : instances)
        {
            String fullName = instance.getName();
            // The -1 limit keeps trailing empty parts, so dev1: yields an empty pool name. A name
            // without ':' has no second part, and parts[1] throws ArrayIndexOutOfBoundsException.
            // Parts after the second are ignored.
            String[] parts = fullName.split("[:]", -1);
            String deviceName = parts[0];
            String poolName = parts[1];
            if (!devicePools.containsKey(deviceName))
                devicePools.put(parts[0], new ArrayList<>());
            ArrayList<String> pools = devicePools.get(deviceName);
            // A repeated name appends the same pool again, and that pool is then processed twice
            // for the device.
            pools.add(poolName);
        }
        return devicePools;
    }

    /**
     * Returns the found instance, or null, so PopulateSingleBoard knows whether to fill base
     * counters. The instance map comes from the version hook, but counters are read under RDF_DIR.
     */
    private KpiInstance PopulateRDFDirector(Emulation emulation)
    {
        Map<String, KpiInstance> instances = getRdfInstances();
        RDFEmulationWorkloadV3 emulWorkload = (RDFEmulationWorkloadV3) emulation.getDefaultWorkload();
        String emulName = emulation.getName();
        KpiInstance instance = workloadTimeStamps.findInstance(instances, emulName);
        if (instance != null)
        {
            for (CounterNames.Vmax.Emulation.RDF counter : this.countersMappingRDFDir.keySet())
            {
                assert emulWorkload != null;
                emulWorkload.set(counter, GetWorkloadCounter(EplKpiCategory.RDF_DIR, instance,
                        this.countersMappingRDFDir.get(counter)));
            }
        }
        return instance;
    }

    /***
     * Gets all RDF Director instances
     *
     * @return A map of entity names to their instances
     */
    protected abstract Map<String, KpiInstance> getRdfInstances();

    private KpiInstance PopulateBEDirectors(Emulation emulation)
    {
        // Back-end director instances always come from BE_DIR; a null result also tells the caller
        // to skip base counters.
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(EplKpiCategory.BE_DIR);
        BackEndEmulationWorkloadV3 emulWorkload = (BackEndEmulationWorkloadV3) emulation.getDefaultWorkload();
        String emulName = emulation.getName();
        KpiInstance instance = workloadTimeStamps.findInstance(instances, emulName);
        if (instance == null)
            return instance;
        for (CounterNames.Vmax.Emulation.BackEnd counter : this.countersMappingBEDir.keySet())
        {
            assert emulWorkload != null;
            emulWorkload.set(counter,
                    GetWorkloadCounter(EplKpiCategory.BE_DIR, instance, this.countersMappingBEDir.get(counter)));
        }
        return instance;
    }

    /**
     * Same pattern as the RDF director: the instances come from the version hook, counters are
     * read under FE_DIR, and the instance or null is returned.
     */
    private KpiInstance PopulateFEDirectors(Emulation emulation)
    {
        Map<String, KpiInstance> instances = getFrontEndInstances();
        // The cast targets DWorkload rather than a V3 class, so any subclass of it is accepted.
        DWorkload emulWorkload = (DWorkload) emulation.getDefaultWorkload();
        String emulName = emulation.getName();
        KpiInstance instance = workloadTimeStamps.findInstance(instances, emulName);
        if (instance != null)
        {
            for (CounterNames.Vmax.Emulation.FrontEnd counter : this.countersMappingFEDir.keySet())
            {
                assert emulWorkload != null;
                emulWorkload.set(counter,
                        GetWorkloadCounter(EplKpiCategory.FE_DIR, instance, this.countersMappingFEDir.get(counter)));
            }
        }
        return instance;
    }

    /***
     * Gets all frontend instances
     *
     * @return The retrieved instances map each instance mapped to its name
     * @see #PopulateFEDirectors(Emulation)
     */
    protected abstract Map<String, KpiInstance> getFrontEndInstances();

    /**
     * Unlike disks and data devices, every pool gets a workload even when no thin pool instance
     * exists for it.
     */
    private void PopulatePools()
    {
        EplKpiCategory category = EplKpiCategory.THIN_POOL;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(category);
        for (Map.Entry<String, DataPool> poolEntry : vmaxSystem.DataPools.entrySet())
        {
            String poolName = poolEntry.getKey();
            DataPool pool = poolEntry.getValue();
            if (pool.getWorkloads() == null)
                pool.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), timestampCount);
            KpiInstance instance = workloadTimeStamps.findInstance(instances, poolName);
            if (instance == null)
            {
                continue;
            }
            DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) pool.getDefaultWorkload();
            for (CounterNames.Vmax.Pool counter : this.countersMappingThinPool.keySet())
            {
                DoubleSeriesOT value = GetWorkloadCounter(category, instance, this.countersMappingThinPool.get(counter));
                assert poolWorkload != null;
                poolWorkload.set(counter, value);
            }
        }
    }

    private void PopulateRDFGroups()
    {
        // Returns early when the system has no RDF group map.
        if (vmaxSystem.RdfGroups == null)
            return;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(EplKpiCategory.RDFA_GRP);
        for (RdfGroup group : vmaxSystem.RdfGroups.values())
        {
            String groupName = group.getName();
            KpiInstance instance = workloadTimeStamps.findInstance(instances, groupName);
            if (instance == null)
                continue;
            populateRdfGroup(group, instance);
        }
    }

    /***
     * Populate RDF group from specified Kpi instance, for each of the group's roles.
     *
     * @param group    The Group to be populated
     * @param instance The Kpi Instance
     */
    private void populateRdfGroup(RdfGroup group, KpiInstance instance)
    {
        // A group without workloads is initialized with all of its own roles.
        if (group.getWorkloads() == null)
            group.setRolesAndInitializeWorkload(group.getRoles(), timestampCount);

        for (RDFType role : group.getRoles())
        {
            HashMap<RDFType, IWorkload> workloads = group.getWorkloads();
            RDFGroupWorkloadV3 rdfGroupWorkload = (RDFGroupWorkloadV3) workloads.get(role);
            // A role with no workload stored under it is skipped. Every other role gets the same
            // counters from the one instance.
            if (rdfGroupWorkload == null)
                continue;
            for (CounterNames.Vmax.RDFGroup counter : this.countersMappingRDFGroup.keySet())
            {
                rdfGroupWorkload.set(counter, GetWorkloadCounter(EplKpiCategory.RDFA_GRP, instance,
                        this.countersMappingRDFGroup.get(counter)));
            }
        }
    }

    /**
     * The lookup key for each back-end channel comes from getBeChannelName, which each version
     * supplies.
     */
    private void PopulateBEChannels()
    {
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(EplKpiCategory.BE_DIR_PORT);
        for (AbstractChannel<VMAXComponent> channel : vmaxSystem.BeChannels)
        {
            String chanName = getBeChannelName(channel);
            KpiInstance instance = workloadTimeStamps.findInstance(instances, chanName);
            if (instance == null)
                continue;
            BackEndChannelWorkloadV3 chanWorkload = (BackEndChannelWorkloadV3) channel.getDefaultWorkload();
            for (CounterNames.Vmax.Ports counter : this.countersMappingBEPorts.keySet())
            {
                assert chanWorkload != null;
                chanWorkload.set(counter, GetWorkloadCounter(EplKpiCategory.BE_DIR_PORT, instance, this.countersMappingBEPorts.get(counter)));
            }

        }
    }

    /***
     * Gets The name to be used for retrieval of the kpiInstance for the channel
     *
     * @param channel The Component Channel
     * @return The name to be used as instance retrieval key
     */
    protected abstract String getBeChannelName(AbstractChannel<VMAXComponent> channel);

    /***
     * Populate Front End Channels with workloads. Implemented per version.
     */
    protected abstract void PopulateFEChannels();

    /***
     * Gets the relevant metric category based on their version
     *
     * @return The front End category
     */
    protected abstract EplKpiCategory getFePortCategory();

    /**
     * Disks with no instance are skipped before any workload is created. The others get a Default
     * workload if they lack one and are filled from the disk mapping.
     */
    private void PopulateDisks()
    {
        EplKpiCategory category = EplKpiCategory.DISK;
        HashMap<String, KpiInstance> instances = workloadTimeStamps.getInstances(category);
        for (Disk<VMAXComponent> disk : vmaxSystem.SetOfDisks)
        {
            String diskName = disk.GetName();
            KpiInstance instance = workloadTimeStamps.findInstance(instances, diskName);
            if (instance == null)
                continue;
            if(disk.getWorkloads()==null)
                disk.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), timestampCount);
            // The instanceof test gives null for a Default workload of another type.
            DiskWorkloadVs diskWorkload = (DiskWorkloadVs) ((disk.getWorkloads().get(SingleRole.Default) instanceof DiskWorkloadVs)
                    ? disk.getWorkloads().get(SingleRole.Default)
                    : null);
            for (CounterNames.Vmax.Disk counter : this.countersMappingDisks.keySet())
            {
                assert diskWorkload != null;
                diskWorkload.set(counter, GetWorkloadCounter(category, instance,this.countersMappingDisks.get(counter)));
            }
        }
    }

    /**
     * Private overload that reads by instance name. It serves the device:pool names, which are not
     * held as KpiInstance objects here.
     */
    private DoubleSeriesOT GetWorkloadCounter(EplKpiCategory category, String instance, EplKpiMetric metric)
    {
        double[] value = workloadTimeStamps.getWorkloadCounter(category, instance, metric);
        // Wraps the raw array in a series built with the WhileConstant optimization option.
        return SeriesOTFactories.getDoubleOTFactory().Create(value, false, SeriesOptimizationOptions.WhileConstant);
    }

    /***
     * Populate workload for counter series based on the metric and the instance
     *
     * @param category The metric category
     * @param instance The instance from which to retrieve the data
     * @param metric   The metric
     * @return The counter series
     */
    protected DoubleSeriesOT GetWorkloadCounter(EplKpiCategory category, KpiInstance instance, EplKpiMetric metric)
    {
        // Overload used by most steps and by subclasses. It produces the same kind of series as
        // the string variant.
        double[] value = workloadTimeStamps.getWorkloadCounter(category, instance, metric);
        return SeriesOTFactories.getDoubleOTFactory().Create(value, false, SeriesOptimizationOptions.WhileConstant);
    }


    /**
     * Makes sure the system has a Default workload, then copies two array-wide counters from the
     * ARRAY category.
     */
    private void PopulateSystem()
    {
        if (vmaxSystem.getDefaultWorkload() == null)
            vmaxSystem.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), timestampCount);
        SystemWideWorkloadVs sysWorkload = (SystemWideWorkloadVs) ((vmaxSystem.getWorkloads().get(SingleRole.Default) instanceof SystemWideWorkloadVs)
                ? vmaxSystem.getWorkloads().get(SingleRole.Default)
                : null);
        Collection<KpiInstance> workloadInstances = workloadTimeStamps.getInstances(EplKpiCategory.ARRAY).values();
        // Without ARRAY instances, the system workload stays initialized but unset.
        if (workloadInstances.size() == 0)
            return;
        // Only the first ARRAY instance is used. When there are several, which one comes first
        // depends on the map's iteration order.
        KpiInstance arrayInst = workloadTimeStamps.getInstances(EplKpiCategory.ARRAY).values().iterator().next();
        assert sysWorkload != null;
        sysWorkload.set(CounterNames.Vmax.SystemWide.NumberWritePendingTracks,
                GetWorkloadCounter(EplKpiCategory.ARRAY, arrayInst, EplKpiMetric.array_numWritePendingTracks));
        sysWorkload.set(CounterNames.Vmax.SystemWide.SystemMaxWPLimit,
                GetWorkloadCounter(EplKpiCategory.ARRAY, arrayInst, EplKpiMetric.array_sysMaxWpLimit64));
    }

    /***
     * Get the list of categories which can be used for mapping cores from the workload series (FE / Rdf / BE)
     *
     * @return The category list
     */
    protected abstract List<EplKpiCategory> getCoreCategories();

    /***
     * Map the cores from the workload when the system is set to use the workload's core allocation,
     * otherwise set each board's emulation counts from its mapping
     */
    public final void MapCores()
    {
        SetOfBoards boards = this.vmaxSystem.Boards;
        // When core allocation from the workload is on, the subclass maps cores. Otherwise each
        // board takes its emulation counts from its own mapping.
        if (this.vmaxSystem.getUseCoreAllocationFromWorkload())
            mapCoresFromWorkload();
        else
        {
            for (AbstractBoard abstractBoard : boards)
            {
                // The cast throws ClassCastException for a board that does not implement IBoard.
                IBoard board = (IBoard) abstractBoard;
                board.setEmulationCountsFromMapping();
            }
        }
    }

    /***
     * Map the cores based on the workload of each director.
     * This is different between different versions.
     */
    protected abstract void mapCoresFromWorkload();

    /***
     * Gets the loaded workload
     */
    protected IComponentsWorkload getWorkloadTimeStamps()
    {
        // Returned through the IComponentsWorkload type. It is null when read from the hooks that
        // init() calls.
        return workloadTimeStamps;
    }

    protected VMAXSystem getVmaxSystem()
    {
        // Null when read during init().
        return vmaxSystem;
    }

    protected int getTimeStampCount()
    {
        // Reads 0 when read during the constructor's derived-metric step.
        return timestampCount;
    }

}

/*
 * Turns measured storage-system counters into per-timestamp planning workloads, and offers
 * arithmetic over workload objects. On the system path, getDataPoolDistributions first gives each
 * storage group a per-pool ratio series. extractQuantitySizeSeriesByIoType0 then looks those
 * ratios up by group name, builds count/size series per I/O type, and accumulates every pool's
 * IOPS. AddCopies then gives each group its share of each pool's copy traffic, and
 * ApplicationWorkloadToListOfSystemWorkload(ISystem) slices the series into one SystemWorkload per
 * timestamp. The split path (getDataPoolDistributions with splits,
 * extractQuantitySizeSeriesByIoType1, AddCopies1) does the same for StorageGroupSplit and also
 * carries RDF, redirect-on-write and copy-on-write counters. The other methods copy, scale,
 * aggregate and total the components of ISystemWorkload objects.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.IQuantitySizeOTFactory;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.model.vmax.components.Srp;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.base.AbstractDevice;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroupSplit;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.vmax4.components.datapools.DataPoolV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.DetailedSystemV4;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFGroupWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and no fields, so calls share no state through this class; the only
 * state that changes is in the maps, series and workloads that callers pass in.
 */
public class WorkloadHelper {

    /**
     * Wraps the single system workload built by ApplicationWorkloadToSystemWorkload in a
     * one-element list, for callers that expect a list of snapshots.
     */
    public static ArrayList<ISystemWorkload> ApplicationWorkloadToListOfSystemWorkload(IApplicationWorkload applWorkload) {
        ArrayList<ISystemWorkload> result = new ArrayList<>();

        ISystemWorkload systemWorkload = ApplicationWorkloadToSystemWorkload(applWorkload);
        result.add(systemWorkload);

        return result;
    }

    /**
     * Rebuilds the application workload as an ApplicationWorkload, making a new WorkloadComponent
     * from the I/O type, count and size of each source component. Compression, distribution,
     * growth factor, host protocol and RDF groups are passed to setters as the getters return
     * them. The result is a system workload holding that one application, stamped with the current
     * time.
     */
    public static ISystemWorkload ApplicationWorkloadToSystemWorkload(IApplicationWorkload applWorkload) {
        List<ApplicationWorkload> appls = new ArrayList<>();
        ApplicationWorkload appl = new ApplicationWorkload(applWorkload.getName());
        appl.setCompressionRatio(applWorkload.getCompressionRatio());
        appl.setPercentOfCompressedBackendIOs(applWorkload.getPercentOfCompressedBackendIOs());
        for (IWorkloadComponent comp : applWorkload.getWorkloadComponents()) {
            appl.addComponent(new WorkloadComponent(comp.getIoType(), comp.getCount(), comp.getSize()));
        }
        appl.setDataPoolWorkloadDistribution(applWorkload.getDataPoolWorkloadDistribution());
        appl.setGrowthFactor(applWorkload.getGrowthFactor());
        appl.setHostProtocol(applWorkload.getHostProtocol());
        appl.setRdfGroups(applWorkload.getRdfGroups());

        appls.add(appl);

        return new SystemWorkload(LocalDateTime.now(), appls);

    }

    /**
     * Overwrites the growth factor of every application in every snapshot in place. Each
     * application must really be an ApplicationWorkload; any other implementation makes the cast
     * throw ClassCastException.
     */
    public static void SetGrowthFactor(ArrayList<ISystemWorkload> workloads, double growthFactor) {
        for (ISystemWorkload systemWorkload : workloads) {
            for (IApplicationWorkload iAppWorkload : systemWorkload.getApplicationWorkloads()) {
                ApplicationWorkload appWorkload = (ApplicationWorkload) iAppWorkload;
                appWorkload.setGrowthFactor(growthFactor);
            }
        }
    }

    /**
     * Adds the same ApplicationWorkload instance to every snapshot, so a later change to that
     * object shows up in all of them. Each entry must be a SystemWorkload for the cast to succeed.
     */
    public static void AddApplicationWorkload(ArrayList<ISystemWorkload> workloads, ApplicationWorkload applicationWl) {
        for (ISystemWorkload iSystemWorkload : workloads) {
            SystemWorkload systemWorkload = (SystemWorkload) iSystemWorkload;
            systemWorkload.AddWorkload(applicationWl);
        }

    }

    /**
     * Builds, per storage group name, a map from I/O type to count/size series from the group's
     * default thin-device workload. While doing so it sums into iopsPerDataPool how many IOPS each
     * pool receives from all groups. AddCopies needs that finished system-wide sum.
     */
    private static Map<String, Map<EplIoType, QuantitySizeSeriesOT>> extractQuantitySizeSeriesByIoType0(
            VMAXSystem vmax3,
            Map<String, Map<String, DoubleSeriesOT>> poolDistributions) {
        Map<String, Map<EplIoType, QuantitySizeSeriesOT>> result = new HashMap<String, Map<EplIoType, QuantitySizeSeriesOT>>();
        Map<String, DoubleSeriesOT> iopsPerDataPool = new HashMap<String, DoubleSeriesOT>();

        IQuantitySizeOTFactory qsFactory = SeriesOTFactories.getQuantitySizeOTFactory();
        IDoubleOTFactory doubleOTFactory = SeriesOTFactories.getDoubleOTFactory();
        // Groups whose getWorkloads() is null get no entry at all, which matches the groups that
        // getDataPoolDistributions skips, so the poolDistributions lookup below finds a map for
        // every group that reaches it.
        for (StorageGroup storageGroup : vmax3.StorageGroups) {
            HashMap<SingleRole, IWorkload> workloads = storageGroup.getWorkloads();
            if (workloads == null) {
                continue;
            }
            HashMap<EplIoType, QuantitySizeSeriesOT> application = new HashMap<>();
            // A group with workloads but a null default workload still gets an entry, an empty
            // map, at the put after this block.
            ThinDeviceWorkloadV3 sgWorkload = (ThinDeviceWorkloadV3) storageGroup.getDefaultWorkload();
            if (sgWorkload != null) {
                // Six I/O types get an IOPS counter and a size counter. Here both LRU and
                // write-pending writes use the general average write size, unlike
                // collectQuantitySizeSeriesByIoType. Any other type, such as the copy types, sets
                // ioTypeFound to false and is left for AddCopies.
                for (EplIoType iotype : EplIoType.values()) {
                    Object iopsField = null;
                    Object sizeField = null;
                    boolean ioTypeFound = true;
                    switch (iotype) {
                        case READ_HIT:
                            iopsField = CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC;
                            sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                            break;
                        case READ_MISS:
                            iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC;
                            sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                            break;
                        case SEQUENTIAL_READ:
                            iopsField = CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC;
                            sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                            break;
                        case LRU_WRITE:
                            iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES;
                            sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES;
                            break;
                        case WRITE_PENDING_WRITE:
                            iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES;
                            sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES;
                            break;
                        case SEQUENTIAL_WRITE:
                            iopsField = CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC;
                            sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES;
                            break;
                        default:
                            ioTypeFound = false;
                            break;
                    }
                    if (ioTypeFound) {
                        QuantitySizeSeriesOT qs = qsFactory.Create(
                                (DoubleSeriesOT) sgWorkload.get(iopsField),
                                (DoubleSeriesOT) sgWorkload.get(sizeField));
                        application.put(iotype, qs);
                    }
                }

                Map<String, DoubleSeriesOT> sgDataPoolDistribution = poolDistributions.get(storageGroup.getName());
                // This total is split across pools by the group's ratios. For example, 100 IOPS
                // with ratio 0.3 for pool A adds 30 to pool A at that timestamp.
                DoubleSeriesOT sgTotalIops = sgWorkload
                        .get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC,
                                DoubleSeriesOT.class);
                for (String dataPoolName : sgDataPoolDistribution.keySet()) {
                    // When the group has no total IOPS counter, it breaks on the first pool, so
                    // the group adds nothing to any pool.
                    if (sgTotalIops == null) {
                        break;
                    }
                    // The clone keeps the Multiply from changing the group's own total series,
                    // which is read again for the next pool and later by AddCopies.
                    DoubleSeriesOT additionalIops = sgTotalIops.Clone();
                    additionalIops.Multiply(sgDataPoolDistribution.get(dataPoolName));
                    if (!iopsPerDataPool.containsKey(dataPoolName)) {
                        // The first contribution to a pool starts from an empty series made by the
                        // factory, and later contributions are added onto that same object.
                        iopsPerDataPool.put(dataPoolName, doubleOTFactory.Create());
                    }
                    iopsPerDataPool.get(dataPoolName).Add(additionalIops);
                }
            }
            result.put(storageGroup.getName(), application);
        }

        // Runs after the loop because each group's copy share is its pool IOPS divided by the
        // pool's IOPS summed over all groups.
        AddCopies(vmax3, poolDistributions, result, iopsPerDataPool);
        return result;
    }
    
    /**
     * The split version of the extraction. The per-type map is not computed here: each split
     * supplies it through getQuantitySizeSeriesByIoType, and that same map object, with RDF
     * entries added, becomes the split's value in the result. Pool IOPS accumulate as in
     * extractQuantitySizeSeriesByIoType0 and then feed AddCopies1.
     */
    public static Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> extractQuantitySizeSeriesByIoType1(
            VMAXSystem vmax3,
            Map<String, Map<String, DoubleSeriesOT>> poolDistributions,
            List<StorageGroupSplit> sgSplits) {
        Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> result = new HashMap<>();
        Map<String, DoubleSeriesOT> iopsPerDataPool = new HashMap<>();
        
        IDoubleOTFactory doubleOTFactory = SeriesOTFactories.getDoubleOTFactory();

        for (StorageGroupSplit split : sgSplits) {
            ThinDeviceWorkloadV3 sgWorkload = split.getWorkload();
            HashMap<Enum<?>, QuantitySizeSeriesOT> application = split.getQuantitySizeSeriesByIoType();
            if (sgWorkload != null) {
                // getDataPoolDistributions(splits, vmax3) puts an entry for every split, so this
                // lookup finds a map when poolDistributions came from it with the same splits.
                Map<String, DoubleSeriesOT> sgDataPoolDistribution = poolDistributions.get(split.getName());
                DoubleSeriesOT sgTotalIops = sgWorkload
                        .get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC,
                                DoubleSeriesOT.class);
                // For example, if the split has 80 IOPS and ratio 0.5 for pool B, it adds 40 to
                // pool B. If the split has no total IOPS counter, it breaks at once and adds
                // nothing.
                for (String dataPoolName : sgDataPoolDistribution.keySet()) {
                    if (sgTotalIops == null) {
                        break;
                    }
                    DoubleSeriesOT additionalIops = sgTotalIops.Clone();
                    additionalIops.Multiply(sgDataPoolDistribution.get(dataPoolName));
                    if (!iopsPerDataPool.containsKey(dataPoolName)) {
                        iopsPerDataPool.put(dataPoolName, doubleOTFactory.Create());
                    }
                    iopsPerDataPool.get(dataPoolName).Add(additionalIops);
                }
              }

            RDFGroupWorkloadV3 rdfGroupWorkload = split.getRdfGroupWorkload();
            if (rdfGroupWorkload != null) {
                // Takes the keys whose values match QuantitySizeSeriesOT into a separate list
                // before the loop, and then keeps only keys that are CounterNames.Vmax.RDF
                // constants.
                List<Object> rdfKeys = new ArrayList<>(rdfGroupWorkload.FuzzyGetKeys(QuantitySizeSeriesOT.class));
                for (Object rdfKey : rdfKeys) {
                    if (rdfKey instanceof CounterNames.Vmax.RDF) {
                        QuantitySizeSeriesOT val = (QuantitySizeSeriesOT) rdfGroupWorkload.get(rdfKey);
                        // Only RDF series that reach a throughput above zero at some timestamp are
                        // added; missing or all-zero counters leave the map without that key.
                        if (val != null && val.getThroughput().GetMaxValue()>0) {
                             application.put((Enum<?>) rdfKey,
                                    (QuantitySizeSeriesOT) rdfGroupWorkload.get(rdfKey));
                        }
                    }
                }
            }

            result.put(split.getName(), application);
        }
        
        // Copy, redirect-on-write and copy-on-write shares are added to each split's map after
        // every split has added its pool IOPS.
        AddCopies1(vmax3, sgSplits, poolDistributions, result, iopsPerDataPool);
        return result;
    }
    
    /**
     * Adds one thin device's series into an application map that is shared between calls, so
     * calling it once per device sums the devices per I/O type. A null workload changes nothing.
     * Five types come from the switch, with LRU writes sized by their own average. The
     * write-pending entry is derived after the loop so that write-pending and LRU throughput
     * together match the total write throughput.
     */
    public static void collectQuantitySizeSeriesByIoType(
            ThinDeviceWorkloadV3 tdevWorkload,
            HashMap<Enum<?>, QuantitySizeSeriesOT> application
            ) {
        if (tdevWorkload == null) {
            return;
        }

        IQuantitySizeOTFactory qsFactory = SeriesOTFactories.getQuantitySizeOTFactory();
        for (EplIoType iotype : EplIoType.values()) {
            Object iopsField = null;
            Object sizeField = null;
            boolean ioTypeFound = true;
            // WRITE_PENDING_WRITE is not a case here, so it reaches the default branch and is
            // skipped in the loop; the code after the loop supplies it.
            switch (iotype) {
            case READ_HIT:
                iopsField = CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC;
                sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                break;
            case READ_MISS:
                iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC;
                sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                break;
            case SEQUENTIAL_READ:
                iopsField = CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC;
                sizeField = CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES;
                break;
            case LRU_WRITE:
                iopsField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES;
                  sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES;
                break;

            case SEQUENTIAL_WRITE:
                iopsField = CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC;
                sizeField = CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES;
                break;
            default:
                ioTypeFound = false;
                break;
            }
            if (ioTypeFound) {
                QuantitySizeSeriesOT qs = qsFactory.Create(
                        (DoubleSeriesOT) tdevWorkload.get(iopsField),
                        (DoubleSeriesOT) tdevWorkload.get(sizeField));
                collectAppWorkload(application, iotype, qs);
            }
        }
        
        // wm1 and wh1 size LRU and write-pending writes by the general average write size, so
        // their throughputs add up to the total write throughput. wm2 and wh2 use the size
        // averaged per kind of write.
        QuantitySizeSeriesOT wm1 = qsFactory.Create(
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class),
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class));
        QuantitySizeSeriesOT wh1 = qsFactory.Create(
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class),
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class));

        QuantitySizeSeriesOT wm2 = qsFactory.Create(
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES, DoubleSeriesOT.class),
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_LRU_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class));
        QuantitySizeSeriesOT wh2 = qsFactory.Create(
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES, DoubleSeriesOT.class),
                tdevWorkload.get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WP_WRITE_SIZE_IN_KBYTES, DoubleSeriesOT.class));

        // If the general write size series has no value above 0.000001, wh1 would add no
        // throughput, so it takes the write-pending size instead.
        if (wh1.getSize().GetMaxValue() < 0.000001) {
            wh1.setSize(wh2.getSize());
        }
        // thp is the total write throughput minus the LRU throughput at its own size, which leaves
        // the part to credit to write-pending writes. The difference can go negative, which is why
        // SetMinValue(0) is applied before it is used as a numerator.
        DoubleSeriesOT thp = DoubleSeriesOT.Add(wm1.getThroughput(), wh1.getThroughput());
        thp.Subtract(wm2.getThroughput());
        thp.SetMinValue(0);
        // Rescales the write-pending size so that, with throughput read as count times size, wh2
        // carries thp. For example, 100 LRU writes at 8 KB general, 10 KB LRU, and 50
        // write-pending writes at 8 KB general, 6 KB write-pending give thp = 800 + 400 - 1000 =
        // 200. The ratio is 200 / 300, so the size becomes 4 KB and 50 × 4 = 200.
        DoubleSeriesOT ratio = DoubleSeriesOT.DivideZero(thp, wh2.getThroughput());
        wh2.getSize().Multiply(ratio);
        
        collectAppWorkload(application, EplIoType.WRITE_PENDING_WRITE, wh2);

    }
    

    /**
     * The first series stored for a type becomes the accumulator, and later series for that type
     * are added into that object. A null series, or one whose throughput never rises above zero,
     * is dropped, so a type can be missing from the map.
     */
    private static void collectAppWorkload(
            HashMap<Enum<?>, QuantitySizeSeriesOT> application, EplIoType iotype, QuantitySizeSeriesOT qs) {
        if (qs == null) {
            return;
        }
        if (qs.getThroughput().GetMaxValue() > 0) {
            if (application.containsKey(iotype)) {
                application.get(iotype).Add(qs);
            } else {
                application.put(iotype, qs);
            }
        }
    }

    /**
     * Splits each pool's measured copy reads and writes among the storage groups. Each group
     * receives the pool's copy series scaled by the group's share of that pool's IOPS, and the
     * sums are stored under COPY_READ and COPY_WRITE in the group's map.
     */
    private static void AddCopies(
            VMAXSystem vmax3,
            Map<String, Map<String, DoubleSeriesOT>> poolDistributions,
            Map<String, Map<EplIoType, QuantitySizeSeriesOT>> appWorkloads,
            Map<String, DoubleSeriesOT> iopsPerDataPool) {
        HashMap<String, QuantitySizeSeriesOT> dataPoolCopyReads = new HashMap<>();
        HashMap<String, QuantitySizeSeriesOT> dataPoolCopyWrites = new HashMap<>();
        FindDataPoolCopies(vmax3.DataPools, dataPoolCopyReads, dataPoolCopyWrites);

        Map<String, Double> defaultSgIopsRatios = findDefaultSgRatios(poolDistributions);

        for (StorageGroup storageGroup : vmax3.StorageGroups) {

            Map<EplIoType, QuantitySizeSeriesOT> applicationWorkload = appWorkloads.get(storageGroup.getName());
            // Groups with no extracted map are skipped. Groups whose default workload is null are
            // skipped just below; they keep the empty map from extraction.
            if (applicationWorkload == null) {
                continue;
            }
            Map<String, DoubleSeriesOT> sgDataPoolDistribution = poolDistributions.get(storageGroup.getName());

            ThinDeviceWorkloadV3 workload = (ThinDeviceWorkloadV3) storageGroup.getDefaultWorkload();
            if (workload == null) {
                continue;
            }

            DoubleSeriesOT sgTotalIops = workload
                    .get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC,
                            DoubleSeriesOT.class);

            // The same group total and pool ratios drive both calls; only the pool copy series
            // differ, so reads and writes are split in the same proportion.
            QuantitySizeSeriesOT copyReads = CalculateCopyField(sgTotalIops, sgDataPoolDistribution, dataPoolCopyReads,
                    iopsPerDataPool, defaultSgIopsRatios);
            QuantitySizeSeriesOT copyWrites = CalculateCopyField(sgTotalIops, sgDataPoolDistribution,
                    dataPoolCopyWrites, iopsPerDataPool, defaultSgIopsRatios);
            applicationWorkload.put(EplIoType.COPY_READ, copyReads);
            applicationWorkload.put(EplIoType.COPY_WRITE, copyWrites);
        }

    }

    /**
     * Split version of AddCopies. Besides COPY_READ and COPY_WRITE, it also splits the pools'
     * redirect-on-write and copy-on-write counters, stored under their counter constants rather
     * than an I/O type. All four use the same per-pool share of IOPS.
     */
    private static void AddCopies1(
            VMAXSystem vmax3,
            List<StorageGroupSplit> sgSplits,            
            Map<String, Map<String, DoubleSeriesOT>> poolDistributions,
            Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> appWorkloads,
            Map<String, DoubleSeriesOT> iopsPerDataPool) {
        
        // Gathered once for all splits: per pool, a map from target key to the pool's series,
        // which CalculateCopyField then clones and scales for each split.
        Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> dataPoolCounters = findDataPoolCopyAndSnapCounters(vmax3.DataPools);

        Map<String, Double> defaultSgIopsRatios = findDefaultSgRatios(poolDistributions);

        for (StorageGroupSplit split : sgSplits) {

            Map<Enum<?>, QuantitySizeSeriesOT> applicationWorkload = appWorkloads.get(split.getName());
            if (applicationWorkload == null) {
                continue;
            }
            Map<String, DoubleSeriesOT> sgDataPoolDistribution = poolDistributions.get(split.getName());

            ThinDeviceWorkloadV3 workload = split.getWorkload();
            if (workload == null) {
                continue;
            }

            DoubleSeriesOT sgTotalIops = (DoubleSeriesOT)workload
                    .get(CounterNames.Vmax.Volume.FrontEndVolume.TOTAL_IOS_PER_SEC);

            QuantitySizeSeriesOT copyReads = CalculateCopyField(sgTotalIops, sgDataPoolDistribution, dataPoolCounters, 
                    EplIoType.COPY_READ,
                    iopsPerDataPool, defaultSgIopsRatios);
            QuantitySizeSeriesOT copyWrites = CalculateCopyField(sgTotalIops, sgDataPoolDistribution,
                    dataPoolCounters,                     
                    EplIoType.COPY_WRITE,
                    iopsPerDataPool, defaultSgIopsRatios);
            applicationWorkload.put(EplIoType.COPY_READ, copyReads);
            applicationWorkload.put(EplIoType.COPY_WRITE, copyWrites);
            
            QuantitySizeSeriesOT redirects = CalculateCopyField(sgTotalIops, sgDataPoolDistribution, dataPoolCounters, 
                    CounterNames.Vmax.BackEnd.EdsRedirectOnWrite,
                    iopsPerDataPool, defaultSgIopsRatios);
            applicationWorkload.put(CounterNames.Vmax.BackEnd.EdsRedirectOnWrite, redirects);


            QuantitySizeSeriesOT copyOnWrite = CalculateCopyField(sgTotalIops, sgDataPoolDistribution, dataPoolCounters, 
                    CounterNames.Vmax.BackEnd.EdsCopyOnWrite,
                    iopsPerDataPool, defaultSgIopsRatios);
            applicationWorkload.put(CounterNames.Vmax.BackEnd.EdsCopyOnWrite, copyOnWrite);
            
        }

    }

    /**
     * Reads each pool's copy and snapshot counters into a map keyed by pool name. Pools without a
     * default workload get no entry. A compressed pool takes its copy read and write values from
     * the compressed counters, but they are stored under the same COPY_READ and COPY_WRITE keys,
     * so later lookups need not know about compression.
     */
    private static Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> findDataPoolCopyAndSnapCounters(
            HashMap<String, DataPool> dataPools) {
        
        Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> res = new HashMap<>();
        
        for (String dataPoolName : dataPools.keySet()) {
            DataPool dataPool = dataPools.get(dataPoolName);
            DataPoolWorkloadV3 dataPoolWorkload = (DataPoolWorkloadV3) dataPool.getDefaultWorkload();
            if (dataPoolWorkload == null) {
                continue;
            }

            if (!res.containsKey(dataPoolName)) {
                res.put(dataPoolName, new HashMap<>());
            }
            Map<Enum<?>, QuantitySizeSeriesOT> poolData = res.get(dataPoolName);
            
            boolean isCompressed = dataPool.getIsCompressed();
            CounterNames.Vmax.BackEnd counterName = isCompressed ? CounterNames.Vmax.BackEnd.CompressedCopyWrite : CounterNames.Vmax.BackEnd.CopyWrite;
            copyCounter(dataPoolWorkload, counterName, poolData, EplIoType.COPY_WRITE);

            counterName = isCompressed ? CounterNames.Vmax.BackEnd.CompressedCopyRead : CounterNames.Vmax.BackEnd.CopyRead;
            copyCounter(dataPoolWorkload, counterName, poolData, EplIoType.COPY_READ);
            
            copyCounter(dataPoolWorkload, CounterNames.Vmax.BackEnd.EdsRedirectOnWrite, poolData, CounterNames.Vmax.BackEnd.EdsRedirectOnWrite);
            copyCounter(dataPoolWorkload, CounterNames.Vmax.BackEnd.EdsCopyOnWrite, poolData, CounterNames.Vmax.BackEnd.EdsCopyOnWrite);

        }
        return res;
    }
    
    /**
     * Stores a clone of the source counter under destCounter, so later scaling does not change the
     * pool's own series. A plain DoubleSeriesOT becomes the quantity of a new count/size series
     * whose size is zero at every timestamp. A null value, or a value of any other type, stores
     * nothing.
     */
    private static void copyCounter(DataPoolWorkloadV3 srcWorkload, CounterNames.Vmax.BackEnd srcCounter, 
            Map<Enum<?>, QuantitySizeSeriesOT> destData, 
            Enum<?> destCounter) {
        Object rawVal = srcWorkload.get(srcCounter);
        if (rawVal instanceof QuantitySizeSeriesOT) {            
            destData.put(destCounter, 
                    ((QuantitySizeSeriesOT)rawVal).Clone());
        } else if (rawVal instanceof DoubleSeriesOT) {
            DoubleSeriesOT quantity = ((DoubleSeriesOT)rawVal).Clone();
            DoubleSeriesOT size = quantity.Clone();
            size.ApplyFunction(x->0.0);
            QuantitySizeSeriesOT val = SeriesOTFactories.getQuantitySizeOTFactory().Create(
                    quantity,size );
            destData.put(destCounter, val);            
        }
    }

    /**
     * Gives each pool a fallback share, one over the number of groups whose ratio for that pool
     * rises above zero at some timestamp. For example, if 3 of 4 groups use pool A, its share is
     * 0.333. Pools that no group uses get no entry, and CalculateCopyField then falls back to 0.0.
     */
    private static Map<String, Double> findDefaultSgRatios(Map<String, Map<String, DoubleSeriesOT>> poolDistributions) {
        Map<String, Double> result = new HashMap<String, Double>();
        Set<String> pools = new HashSet<String>();
        for (Map<String, DoubleSeriesOT> sgMap : poolDistributions.values()) {
            pools.addAll(sgMap.keySet());
        }
        for (String pool : pools) {
            int count = 0;
            for (Map<String, DoubleSeriesOT> poolsMap : poolDistributions.values()) {
                if (!poolsMap.containsKey(pool)) {
                    continue;
                }
                DoubleSeriesOT val = poolsMap.get(pool);
                if (val.GetMaxValue() > 0) {
                    count++;
                }
            }
            if (count == 0) {
                continue;
            }
            result.put(pool, 1.0 / count);
        }
        return result;
    }

    /**
     * Sums, over the pools a group maps to, each pool's copy series with its quantity scaled by
     * the group's share of that pool's IOPS at each timestamp. For example, 200 group IOPS × 0.25
     * = 50 out of 250 pool IOPS gives 0.2, so 1000 pool copies become 200. Sizes are not scaled.
     * The group total, the pool IOPS and the copy series are read index by index, so they must
     * have the same timestamps. Each listed pool must be present in iopsPerDataPool and
     * dataPoolCopyData.
     */
    private static QuantitySizeSeriesOT CalculateCopyField(
            DoubleSeriesOT sgTotalIops,
            Map<String, DoubleSeriesOT> sgDataPoolDistribution,
            Map<String, QuantitySizeSeriesOT> dataPoolCopyData,
            Map<String, DoubleSeriesOT> iopsPerDataPool, Map<String, Double> defaultSgIopsRatios) {
        IQuantitySizeOTFactory qsFactory = SeriesOTFactories.getQuantitySizeOTFactory();
        QuantitySizeSeriesOT result = qsFactory.Create();
        for (String dataPoolName : sgDataPoolDistribution.keySet()) {
            DoubleSeriesOT ratio = sgTotalIops.Clone();
            ratio.Multiply(sgDataPoolDistribution.get(dataPoolName));
            DoubleSeriesOT dataPoolIops = iopsPerDataPool.get(dataPoolName);
            // how much of the copy workload is from our SG
            // on another words: our SG generates these IOPS and we have the copy IOPS
            // what part of the copyIOPS comes from our other IOPS
            for (int i = 0; i < ratio.getCount(); i++) {
                double poolIops = dataPoolIops.get(i);
                // A pool with no IOPS at this timestamp cannot give a proportional share, so every
                // group that uses the pool gets the equal fallback share from findDefaultSgRatios.
                if (poolIops > 0.000001) {
                    ratio.set(i, ratio.get(i) / poolIops);
                } else {
                    ratio.set(i, defaultSgIopsRatios.getOrDefault(dataPoolName, 0.0));
                }
            }
            QuantitySizeSeriesOT additionalCopies = dataPoolCopyData.get(dataPoolName).Clone();
            additionalCopies.getQuantity().Multiply(ratio);
            result.Add(additionalCopies);
        }
        return result;
    }
    
    /**
     * Same apportioning as the overload above, but the pool series are read from the nested
     * counter map under ioType. It serves I/O types and back-end counter constants alike, and each
     * listed pool's map must contain that key.
     */
    private static QuantitySizeSeriesOT CalculateCopyField(
            DoubleSeriesOT sgTotalIops,
            Map<String, DoubleSeriesOT> sgDataPoolDistribution,
            Map<String, Map<Enum<?>, QuantitySizeSeriesOT>> dataPoolCounters, 
            Enum<?> ioType, Map<String, DoubleSeriesOT> iopsPerDataPool,
            Map<String, Double> defaultSgIopsRatios) {
        IQuantitySizeOTFactory qsFactory = SeriesOTFactories.getQuantitySizeOTFactory();
        QuantitySizeSeriesOT result = qsFactory.Create();
        for (String dataPoolName : sgDataPoolDistribution.keySet()) {
            DoubleSeriesOT ratio = sgTotalIops.Clone();
            ratio.Multiply(sgDataPoolDistribution.get(dataPoolName));
            DoubleSeriesOT dataPoolIops = iopsPerDataPool.get(dataPoolName);
            // how much of the copy workload is from our SG
            // on another words: our SG generates these IOPS and we have the copy IOPS
            // what part of the copyIOPS comes from our other IOPS
            for (int i = 0; i < ratio.getCount(); i++) {
                double poolIops = dataPoolIops.get(i);
                if (poolIops > 0.000001) {
                    ratio.set(i, ratio.get(i) / poolIops);
                } else {
                    ratio.set(i, defaultSgIopsRatios.getOrDefault(dataPoolName, 0.0));
                }
            }
            // The clone keeps the shared per-pool series from being scaled by each split in turn.
            QuantitySizeSeriesOT additionalCopies = dataPoolCounters.get(dataPoolName).get(ioType).Clone();
            
            additionalCopies.getQuantity().Multiply(ratio);
            result.Add(additionalCopies);
        }
        return result;
    }

    /**
     * Maps each storage group name to its per-pool ratio series. The SRP default distribution is
     * computed once and passed to every group; it is the fallback wherever a group has no measured
     * pool throughput.
     */
    public static Map<String, Map<String, DoubleSeriesOT>> getDataPoolDistributions(VMAXSystem vmax3) {
        Map<String, Map<String, DoubleSeriesOT>> result = 
                new HashMap<String, Map<String, DoubleSeriesOT>>();
        if (vmax3.StorageGroups == null) {
            return result;
        }

        Map<String, DoubleSeriesOT> defaultDataPoolDistribution = getDefaultDataPoolDistribution(vmax3);

        // Groups with a null getWorkloads() are left out here, and
        // extractQuantitySizeSeriesByIoType0 skips the same groups, so every group that extraction
        // handles has a map.
        for (StorageGroup storageGroup : vmax3.StorageGroups) {
            if (storageGroup.getWorkloads() == null) {
                continue;
            }
            Map<String, DoubleSeriesOT> storageGroupPoolDistribution = 
                    getDataPoolDistribution(storageGroup, defaultDataPoolDistribution, vmax3);
            result.put(storageGroup.getName(), storageGroupPoolDistribution);
        }

        return result;
    }
    
    /**
     * Every split gets an entry, even one with no matching thin devices; that split then receives
     * the normalized default distribution. Splits sharing a name overwrite each other.
     */
    public static Map<String, Map<String, DoubleSeriesOT>> getDataPoolDistributions(
            List<StorageGroupSplit> splits,
            VMAXSystem vmax3) {
        Map<String, Map<String, DoubleSeriesOT>> result = 
                new HashMap<String, Map<String, DoubleSeriesOT>>();
        
        Map<String, DoubleSeriesOT> defaultDataPoolDistribution = getDefaultDataPoolDistribution(vmax3);

        for (StorageGroupSplit split : splits) {
            Map<String, DoubleSeriesOT> storageGroupPoolDistribution = 
                    getDataPoolDistribution(split, defaultDataPoolDistribution, vmax3);
            result.put(split.getName(), storageGroupPoolDistribution);
        }

        return result;
    }

    /**
     * Takes the SRP of whichever pool the DataPools map yields first and returns that SRP's pools
     * keyed by pool name. An empty DataPools map makes iterator().next() throw
     * NoSuchElementException.
     */
    private static Map<String, DataPool> getDefaultDataPools(VMAXSystem vmax3) {
        
        // find SRP
        DataPool firstPool = vmax3.DataPools.values().iterator().next();
        Srp defaultSrp =  vmax3.SRPs.get(firstPool.getSrpName());
        Map<String, DataPool> defaultPools = new HashMap<String, DataPool>();
        for (DataPool dataPool : defaultSrp.DataPools) {
            defaultPools.put(dataPool.getPoolName(), dataPool);
        }
        return defaultPools;
        
    }


    /**
     * Gives each pool of that SRP its share, per timestamp, of the SRP's back-end read plus write
     * kilobytes per second; for example, 300 and 100 KB/s become 0.75 and 0.25. If the SRP has no
     * pools, the result is empty and no division runs.
     */
    public static Map<String, DoubleSeriesOT> getDefaultDataPoolDistribution(VMAXSystem vmax3) {
        Map<String, DoubleSeriesOT> res = new HashMap<String, DoubleSeriesOT>();
        DoubleSeriesOT totalThp = null;
        Map<String, DataPool> dataPools = getDefaultDataPools(vmax3);
        for (Map.Entry<String, DataPool> kvp : dataPools.entrySet()) {
            DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) kvp.getValue().getDefaultWorkload();
            DoubleSeriesOT rThp = poolWorkload.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_READ_PER_SEC, DoubleSeriesOT.class);
            DoubleSeriesOT wThp = poolWorkload.get(CounterNames.Vmax.Volume.BackEndVolume.DA_KBYTES_WRITTEN_PER_SEC, DoubleSeriesOT.class);
            DoubleSeriesOT thp = DoubleSeriesOT.Add(rThp, wThp);
            res.put(kvp.getKey(), thp);
            if (totalThp == null) {
                // The clone matters: without it, the first pool's own series would become the
                // running total, be changed by later Adds, and then be divided by itself.
                totalThp = thp.Clone();
            } else {
                totalThp.Add(thp);
            }
        }
        for (Map.Entry<String, DoubleSeriesOT> kvp : res.entrySet()) {            
            kvp.getValue().DivideZero(totalThp);
        }
        return res;
    }

    /**
     * Takes one column of the ratio series, each pool's ratio at index tsIdx, as plain doubles.
     */
    public static Map<String, Double> getDataPoolDistributionTimestamp(Map<String, DoubleSeriesOT> series, int tsIdx) {
        HashMap<String, Double> result = new HashMap<>();
        for (Map.Entry<String, DoubleSeriesOT> entry : series.entrySet()) {
            double val = entry.getValue().get(tsIdx);
            result.put(entry.getKey(), val);
        }
        return result;
    }

    /**
     * Builds I/O type → (I/O size → summed count) over all applications, without the growth
     * factor. For example, READ_HIT components of 100 and 50 at 8 KB give {8.0: 150}. Components
     * of size 0 are skipped, so types with only such components have no entry.
     */
    public static Map<EplIoType, Map<Double, Double>> getTotalIopsPerIoType(ISystemWorkload systemWorkload) {
        Map<EplIoType, Map<Double, Double>> iopsPerIoType = new HashMap<>();
        for (IApplicationWorkload applicationWorkload : systemWorkload.getApplicationWorkloads()) {
            for (IWorkloadComponent workloadComponent : applicationWorkload.getWorkloadComponents()) {
                Double ioSize = workloadComponent.getSize();
                if (ioSize == 0) {
                    // ignore ios with size 0
                    continue;
                }
                EplIoType ioType = workloadComponent.getIoType();
                iopsPerIoType.putIfAbsent(ioType, new HashMap<>());
                Map<Double, Double> ioTypeIops = iopsPerIoType.get(ioType);
                ioTypeIops.putIfAbsent(ioSize, 0.0);
                ioTypeIops.put(ioSize, ioTypeIops.get(ioSize) + workloadComponent.getCount());
            }
        }
        return iopsPerIoType;
    }

    /**
     * Holds the compression ratio and the compressed back-end I/O percentage taken from a pool.
     * The fields are package-private and, in this class, are set only by getV4CompressionNumbers,
     * so they stay 0.0 unless set there.
     */
    public static class V4CompressionNumbers {
        double compressionRatio;
        double percentOfCompressedBackendIOs;

        public double getCompressionRatio() {
            return compressionRatio;
        }

        public double getPercentOfCompressedBackendIOs() {
            return percentOfCompressedBackendIOs;
        }
    }

    /**
     * Returns the numbers of the first DataPoolV4 that the system's pool map yields, not an
     * aggregate over pools. It returns null when the system is not a DetailedSystemV4 or has no
     * such pool.
     */
    public static V4CompressionNumbers getV4CompressionNumbers(VMAXSystem vmax) {
        if (vmax instanceof DetailedSystemV4) {
            DetailedSystemV4 v4 = (DetailedSystemV4) vmax;
            for (DataPool dataPool : v4.DataPools.values()) {
                if (dataPool instanceof DataPoolV4) {
                    DataPoolV4 dpV4 = (DataPoolV4) dataPool;
                    V4CompressionNumbers res = new V4CompressionNumbers();
                    res.compressionRatio = dpV4.getCompressionRatio();
                    res.percentOfCompressedBackendIOs = dpV4.getPercentOfCompressedBackendIOs();
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * Runs the system path in order (pool distributions, series extraction with copies), then
     * turns each timestamp index into one SystemWorkload. In each snapshot, every storage group
     * becomes an application with that timestamp's pool ratios and one component per I/O type. A
     * non-VMAX system returns null.
     */
    public static ArrayList<ISystemWorkload> ApplicationWorkloadToListOfSystemWorkload(ISystem system) {

        // The conditional makes vmax3 null for any non-VMAX system, which triggers the early null
        // return.
        VMAXSystem vmax3 = (VMAXSystem) (system instanceof VMAXSystem ? system : null);
        if (vmax3 == null) {
            return null;
        }
        Map<String, Map<String, DoubleSeriesOT>> poolDistributions = getDataPoolDistributions(vmax3);

        Map<String, Map<EplIoType, QuantitySizeSeriesOT>> series = extractQuantitySizeSeriesByIoType0(vmax3,
                poolDistributions);
        // TODO: Granularity? For now - 5 minutes
        ArrayList<ISystemWorkload> result = new ArrayList<>();
        // tsCount is taken from the first series met and assumed to hold for all of them. If no
        // group has any series, it stays 0 and the do-while still emits exactly one snapshot at
        // index 0.
        int tsCount = 0;
        int tsIdx = 0;
        LocalDateTime time = LocalDateTime.now();
        do {
            // Snapshots are spaced five minutes from the current time: index 0 is now and index 3
            // is now plus 15 minutes.
            SystemWorkload systemWorkload = new SystemWorkload(time.plusMinutes(5 * tsIdx));
            for (String storageGroup : series.keySet()) {
                ApplicationWorkload application = new ApplicationWorkload(storageGroup);

                Map<String, Double> storageGroupPoolDistribution = getDataPoolDistributionTimestamp(
                        poolDistributions.get(storageGroup),
                        tsIdx);
                application.setDataPoolWorkloadDistribution(storageGroupPoolDistribution);

                for (Map.Entry<EplIoType, QuantitySizeSeriesOT> entry : series.get(storageGroup).entrySet()) {
                    QuantitySizeSeriesOT qs = entry.getValue();
                    if (tsCount == 0) {
                        tsCount = qs.getCount();
                    }
                    WorkloadComponent comp = new WorkloadComponent(
                            entry.getKey(),
                            qs.getQuantity().get(tsIdx),
                            qs.getSize().get(tsIdx));
                    application.addComponent(comp);

                }
                systemWorkload.AddWorkload(application);
            }
            result.add(systemWorkload);
        } while (++tsIdx < tsCount);
        return result;
    }

    /**
     * Fills two maps, keyed by pool name, with clones of each pool's copy write and copy read
     * series, using the compressed counters for compressed pools. A pool with no default workload,
     * or with a null counter, gets no entry in that map.
     */
    private static void FindDataPoolCopies(
            HashMap<String, DataPool> dataPools,
            HashMap<String, QuantitySizeSeriesOT> dataPoolCopyReads,
            HashMap<String, QuantitySizeSeriesOT> dataPoolCopyWrites) {
        for (String dataPoolName : dataPools.keySet()) {
            DataPool dataPool = dataPools.get(dataPoolName);
            DataPoolWorkloadV3 dataPoolWorkload = (DataPoolWorkloadV3) dataPool.getDefaultWorkload();
            if (dataPoolWorkload == null) {
                continue;
            }
            boolean isCompressed = dataPool.getIsCompressed();
            CounterNames.Vmax.BackEnd counterName = isCompressed ? CounterNames.Vmax.BackEnd.CompressedCopyWrite
                    : CounterNames.Vmax.BackEnd.CopyWrite;
            QuantitySizeSeriesOT copyWrites = dataPoolWorkload.get(counterName, QuantitySizeSeriesOT.class);
            if (copyWrites != null) {
                dataPoolCopyWrites.put(dataPoolName, copyWrites.Clone());
            }
            counterName = isCompressed ? CounterNames.Vmax.BackEnd.CompressedCopyRead
                    : CounterNames.Vmax.BackEnd.CopyRead;
            QuantitySizeSeriesOT copyRead = dataPoolWorkload.get(counterName, QuantitySizeSeriesOT.class);
            if (copyRead != null) {
                dataPoolCopyReads.put(dataPoolName, copyRead.Clone());
            }

        }
    }

    /**
     * Resolves the split's device names against the system's thin devices; names not found there
     * are left out, and the remaining devices go to the common distribution code.
     */
    private static Map<String, DoubleSeriesOT> getDataPoolDistribution(
            StorageGroupSplit split,
            Map<String, DoubleSeriesOT> defaultDataPoolDistribution, VMAXSystem vmax3) {
        List<AbstractDevice<VMAXComponent>> devices = new ArrayList<>();
        for (String devName : split.getDevices()) {
            if (vmax3.ThinDevices.containsKey(devName)) {
                devices.add(vmax3.ThinDevices.get(devName));
            }
        }

        return getDataPoolDistribution(devices, defaultDataPoolDistribution, vmax3);
    }
    
    /**
     * Sums, per pool, the throughput that each thin device with a default workload places there,
     * adding up all RatiosPerPool categories. It divides each pool by the total to get ratios,
     * fills timestamps with zero total from defaults, and normalizes the result so the pool ratios
     * add to 1 at every timestamp.
     */
    private static Map<String, DoubleSeriesOT> getDataPoolDistribution(
            Iterable<AbstractDevice<VMAXComponent>> devices,
            Map<String, DoubleSeriesOT> defaultDataPoolDistribution, VMAXSystem vmax3) {
        Map<String, DoubleSeriesOT> result = new HashMap<String, DoubleSeriesOT>();
        Map<String, DoubleSeriesOT> poolThroughput = new HashMap<>();
        for (Component<VMAXComponent> dev : devices) {
            if (!(dev instanceof ThinDevice)) {
                continue;
            }
            ThinDevice tdev = (ThinDevice) dev;
            if (tdev.getDefaultWorkload() == null) {
                continue;
            }

            Map<String, Map<CounterNames.Vmax.Volume.RatiosPerPool, DoubleSeriesOT>> resultTDEVs = tdev.GetDistributionPerPoolSummary(vmax3.DataPools,
                    vmax3.SRPs);
            for (Map.Entry<String, Map<CounterNames.Vmax.Volume.RatiosPerPool, DoubleSeriesOT>> kvp : resultTDEVs.entrySet()) {
                String dataPoolName = kvp.getKey();
                Map<CounterNames.Vmax.Volume.RatiosPerPool, DoubleSeriesOT> throughputPerWorkloadType = kvp.getValue();
                DoubleSeriesOT dataPoolThroughput = null;
                for (Map.Entry<CounterNames.Vmax.Volume.RatiosPerPool, DoubleSeriesOT> componentThroughput : throughputPerWorkloadType
                        .entrySet()) {
                    DoubleSeriesOT val = componentThroughput.getValue();
                    if (dataPoolThroughput == null) {
                        dataPoolThroughput = val.Clone();
                    } else {
                        dataPoolThroughput.Add(val);
                    }
                }
                if (!poolThroughput.containsKey(dataPoolName)) {
                    poolThroughput.put(dataPoolName, dataPoolThroughput);
                } else {
                    // A pool seen on an earlier device gets a new sum rather than an in-place Add,
                    // so the series stored for the first device is not changed.
                    poolThroughput.put(dataPoolName,
                            DoubleSeriesOT.Add(poolThroughput.get(dataPoolName), dataPoolThroughput));
                }
            }
        }

        // create a correction factor to correct pools with zero ratio in distribution
        DoubleSeriesOT totalThroughput = null;
        for (Map.Entry<String, DoubleSeriesOT> poolTP : poolThroughput.entrySet()) {
            DoubleSeriesOT val = poolTP.getValue();
            if (totalThroughput == null) {
                totalThroughput = val.Clone();
            } else {
                totalThroughput.Add(val);
            }
        }
        if (poolThroughput.size() > 0) {
            // The equal share used when a pool has no default ratio: with two measured pools, a
            // timestamp with zero total gives each pool 0.5.
            final double defaultratio = 1.0 / poolThroughput.size();

            for (Map.Entry<String, DoubleSeriesOT> poolTP : poolThroughput.entrySet()) {
                String poolName = poolTP.getKey();
                DoubleSeriesOT poolRatio = DoubleSeriesOT.DivideZero(poolTP.getValue(), totalThroughput);
                if (defaultDataPoolDistribution == null || defaultDataPoolDistribution.get(poolName) == null) {
                    poolRatio = DoubleSeriesOT.ApplyFunction(
                            totalThroughput, poolRatio, (thp, ratio) -> thp > 0 ? ratio : defaultratio);
                } else {
                    // Where total throughput is positive, defaultRatios holds -1 as a marker, so
                    // the next step keeps the measured ratio. Where the total is zero, it holds
                    // the SRP default, which replaces the ratio if it is above zero. For example,
                    // a default of 0.6 for pool A and none for pool B give 0.6 and 0.5, which
                    // normalize to 0.545 and 0.455.
                    DoubleSeriesOT defaultRatios = defaultDataPoolDistribution.get(poolName).Clone();
                    defaultRatios = DoubleSeriesOT.ApplyFunction(
                            totalThroughput, defaultRatios, (thp, dftVal) -> thp > 0 ? -1.0 : dftVal);
                    poolRatio = DoubleSeriesOT.ApplyFunction(
                            defaultRatios, poolRatio, (dftVal, ratio) -> dftVal <= 0 ? ratio : dftVal);
                }
                result.put(poolName, poolRatio);
            }
        } else {
            // No device placed throughput anywhere, so the default distribution is copied as is.
            // The clones keep the shared default from being changed by normalizeWeights.
            for (Map.Entry<String, DoubleSeriesOT> p : defaultDataPoolDistribution.entrySet()) {
                result.put(p.getKey(), p.getValue().Clone());
            }
        }
        
        
        normalizeWeights(result);
        return result;
    }

    /**
     * Divides each series by the per-timestamp sum over all series, so the values add to 1 at each
     * timestamp. For example, 2 and 6 become 0.25 and 0.75. Where the sum is not above zero, every
     * series gets 1/n, so two all-zero pools get 0.5 each. The sum is a clone, so rescaling the
     * entries does not change the divisor.
     */
    private static void normalizeWeights(Map<String, DoubleSeriesOT> result) {
        if (result.size() == 0) {
            return;
        }
        // normalize weights for each timestampt
        DoubleSeriesOT total = null;
        for (DoubleSeriesOT val : result.values()) {
            if (total == null) {
                total = val.Clone();
            } else {
                total.Add(val);
            }
        }
        double defaultval = 1.0/result.size();
        for (DoubleSeriesOT val : result.values()) {
            val.ApplyFunction(total, (v, t)->t>0 ? v/t : defaultval, total.getCount());
        }
        
    }

    /**
     * Builds new snapshots in which every component count is multiplied by factor and sizes stay
     * the same. For example, factor 2 turns 100 IOPS at 8 KB into 200 IOPS at 8 KB. Host protocol,
     * pool distribution, growth factor and compression settings are copied, but RDF groups are not
     * set. Each new snapshot is stamped with the current time, and a detailed application workload
     * throws IllegalArgumentException.
     */
    public static List<ISystemWorkload> multiplyWorkload(List<ISystemWorkload> sourceWorkloads, double factor) {
        List<ISystemWorkload> targetWorkloads = new ArrayList<>();
        for (ISystemWorkload workload : sourceWorkloads) {
            List<ApplicationWorkload> applicationWorkloads = new ArrayList<>();
            for (IApplicationWorkload applicationWorkload : workload.getApplicationWorkloads()) {
                if (applicationWorkload instanceof DetailedApplicationWorkload) {
                    throw new IllegalArgumentException("Can't use this method for detailed application workload");
                }
                List<WorkloadComponent> workloadComponents = new ArrayList<>();
                for (IWorkloadComponent workloadComponent : applicationWorkload.getWorkloadComponents()) {
                    WorkloadComponent newComponent = new WorkloadComponent(
                            workloadComponent.getIoType(),
                            workloadComponent.getCount() * factor,
                            workloadComponent.getSize());
                    workloadComponents.add(newComponent);
                }
                ApplicationWorkload newApplicationWorkload = new ApplicationWorkload(applicationWorkload.getName(),
                        workloadComponents);
                newApplicationWorkload.setHostProtocol(applicationWorkload.getHostProtocol());
                newApplicationWorkload.setDataPoolWorkloadDistribution(applicationWorkload
                        .getDataPoolWorkloadDistribution());
                newApplicationWorkload.setGrowthFactor(applicationWorkload.getGrowthFactor());
                newApplicationWorkload.setCompressionRatio(applicationWorkload.getCompressionRatio());
                newApplicationWorkload.setPercentOfCompressedBackendIOs(applicationWorkload
                        .getPercentOfCompressedBackendIOs());
                applicationWorkloads.add(newApplicationWorkload);
            }
            ISystemWorkload systemWorkload = new SystemWorkload(LocalDateTime.now(), applicationWorkloads);
            targetWorkloads.add(systemWorkload);
        }
        return targetWorkloads;
    }

    /**
     * Flattens the components of all applications into one list, without applying growth factors.
     */
    public static List<IWorkloadComponent> getWorkloadComponents(ISystemWorkload systemWorkload) {
        List<IWorkloadComponent> workloadComponents = new ArrayList<>();
        for (IApplicationWorkload applicationWorkload : systemWorkload.getApplicationWorkloads()) {
            workloadComponents.addAll(applicationWorkload.getWorkloadComponents());
        }
        return workloadComponents;
    }

    /**
     * Plain sum of counts, without growth factor, for components that are already aggregated.
     */
    private static double getTotalIops(Collection<IWorkloadComponent> components) {
        double totalIops = 0;
        for (IWorkloadComponent wc : components) {
            totalIops += wc.getCount();
        }
        return totalIops;
    }

    /**
     * Sum of count × size; for example, 100 IOPS at 8 KB plus 50 at 16 KB gives 1600.
     */
    private static double getTotalThp(Collection<IWorkloadComponent> components) {
        double totalThp = 0.0;
        for (IWorkloadComponent wc : components) {
            totalThp += wc.getCount() * wc.getSize();
        }
        return totalThp;
    }

    /**
     * Share of front-end IOPS per I/O type after the growth factor is applied; copy reads and
     * writes are excluded. For example, 300 READ_HIT and 100 SEQUENTIAL_WRITE give 0.75 and 0.25.
     * A total of zero gives NaN shares.
     */
    public static Map<EplIoType, Double> getIoTypePercentile(ISystemWorkload systemWorkload) {
        Map<EplIoType, IWorkloadComponent> compPerIoType = aggregateWorkloadComponents(systemWorkload, true);
        final double totalIops = getTotalIops(compPerIoType.values());
        Map<EplIoType, Double> res = new LinkedHashMap<>();
        for (IWorkloadComponent wc : compPerIoType.values()) {
            res.put(wc.getIoType(), wc.getCount() / totalIops);
        }
        return res;
    }
    
    /**
     * Front-end IOPS per I/O type, growth factor applied, with copy types excluded.
     */
    public static Map<EplIoType, Double> getIosPerIoType(ISystemWorkload systemWorkload){
        Map<EplIoType, IWorkloadComponent> compPerIoType = aggregateWorkloadComponents(systemWorkload, true);
        Map<EplIoType, Double> res = new LinkedHashMap<>();
        for (IWorkloadComponent wc : compPerIoType.values()) {
            res.put(wc.getIoType(), wc.getCount());
        }
        return res;
    }
    
    /**
     * The size per type is the count-weighted mean produced by aggregateWorkloadComponents, not a
     * plain average of component sizes.
     */
    public static Map<EplIoType, Double> getIoTypeAverageSize(ISystemWorkload systemWorkload) {
        Map<EplIoType, IWorkloadComponent> compPerIoType = aggregateWorkloadComponents(systemWorkload, true);
        Map<EplIoType, Double> res = new LinkedHashMap<>();
        for (IWorkloadComponent wc : compPerIoType.values()) {
            res.put(wc.getIoType(), wc.getSize());
        }
        return res;
    }
    
    /**
     * Sums count × growth factor over the application's components; for example, 100 IOPS with
     * growth 1.5 gives 150. Detailed application workloads throw IllegalArgumentException.
     */
    public static double getTotalIops(IApplicationWorkload applicationWorkload) {
        if (applicationWorkload instanceof DetailedApplicationWorkload) {
            throw new IllegalArgumentException("Can't use this method for detailed application workload");
        }
        return applicationWorkload.getWorkloadComponents().stream()
                .mapToDouble(a -> a.getCount() * applicationWorkload.getGrowthFactor()).sum();
    }

    /**
     * Sums count × size × growth factor, so throughput is in the size unit per second; detailed
     * application workloads throw.
     */
    public static double getTotalThroughput(IApplicationWorkload applicationWorkload) {
        if (applicationWorkload instanceof DetailedApplicationWorkload) {
            throw new IllegalArgumentException("Can't use this method for detailed application workload");
        }
        return applicationWorkload.getWorkloadComponents().stream()
                .mapToDouble(a -> a.getCount() * a.getSize() * applicationWorkload.getGrowthFactor()).sum();
    }

    /**
     * Adds the per-application totals; if any application is a detailed workload, the whole call
     * throws.
     */
    public static double getTotalIops(ISystemWorkload systemWorkload) {
        return systemWorkload.getApplicationWorkloads().stream().mapToDouble(WorkloadHelper::getTotalIops).sum();
    }

    public static double getTotalThroughput(ISystemWorkload systemWorkload) {
        return systemWorkload.getApplicationWorkloads().stream().mapToDouble(WorkloadHelper::getTotalThroughput).sum();
    }

    /**
     * Merges components of the same I/O type into one, summing counts × gf and averaging sizes
     * weighted by count. For example, 100 at 8 KB and 300 at 16 KB (gf 1) give 400 IOPS at (800 +
     * 4800) / 400 = 14 KB. If merged counts sum to zero, the size becomes NaN.
     */
    public static Map<EplIoType, IWorkloadComponent> aggregateWorkloadComponents(List<IWorkloadComponent> lst,
            double gf) {
        Map<EplIoType, IWorkloadComponent> res = new HashMap<EplIoType, IWorkloadComponent>();
        for (IWorkloadComponent wc0 : lst) {
            IWorkloadComponent wc1 = res.getOrDefault(wc0.getIoType(), null);
            if (wc1 == null) {
                wc1 = new WorkloadComponent(wc0.getIoType(), wc0.getCount() * gf, wc0.getSize());
                res.put(wc0.getIoType(), wc1);
            } else {
                double iops0 = wc0.getCount() * gf;
                double thp = iops0 * wc0.getSize() + wc1.getCount() * wc1.getSize();
                double iops = iops0 + wc1.getCount();
                wc1 = new WorkloadComponent(wc0.getIoType(), iops, thp / iops);
            }
            res.put(wc0.getIoType(), wc1);
        }
        return res;
    }
    
    /**
     * Uses the application's own growth factor as the multiplier for its counts.
     */
    public static Map<EplIoType, IWorkloadComponent> aggregateWorkloadComponents(IApplicationWorkload aw) {
        return aggregateWorkloadComponents(aw.getWorkloadComponents(), aw.getGrowthFactor());
    }
    
    
    /**
     * Applies each application's growth factor while copying its components, then aggregates with
     * factor 1.0 so the growth factor is not applied twice. Null components are skipped; with
     * onlyFrontEnd, COPY_READ and COPY_WRITE are dropped.
     */
    public static Map<EplIoType, IWorkloadComponent> aggregateWorkloadComponents(
            ISystemWorkload sw, boolean onlyFrontEnd) {
        List<IWorkloadComponent> lst = new ArrayList<IWorkloadComponent>();
        for (IApplicationWorkload aw : sw.getApplicationWorkloads()) {
            for (IWorkloadComponent wc0 : aw.getWorkloadComponents()) {
                if (wc0 == null) {
                    continue;
                }
                if (onlyFrontEnd) {
                    if (wc0.getIoType() == EplIoType.COPY_READ || wc0.getIoType() == EplIoType.COPY_WRITE) {
                        continue;
                    }                    
                }
                IWorkloadComponent wc1 = new WorkloadComponent(wc0.getIoType(), wc0.getCount() * aw.getGrowthFactor(), wc0.getSize());
                lst.add(wc1);
            }
        }
        return aggregateWorkloadComponents(lst, 1.0);
    }
    
    
    /**
     * IOPS-weighted mean of each application's compressed back-end share, times 100. For example,
     * 300 IOPS at 0.5 and 100 IOPS at 0 give 150 / 400 × 100 = 37.5. Detailed applications make
     * getTotalIops throw.
     */
    public static double getAvarageCompressedPct(ISystemWorkload sw) {
        return sw
                .getApplicationWorkloads()
                .stream()
                .mapToDouble(aw -> aw.getPercentOfCompressedBackendIOs() * getTotalIops(aw))
                .sum() / getTotalIops(sw) * 100.0;
    }

}

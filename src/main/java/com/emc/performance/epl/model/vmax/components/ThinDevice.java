/*
 * Splits a thin device's default workload across data pools and front-end channels. Per-pool
 * children, keyed by pool name and added through AddPoolInfo, hold per-pool IO and KB counters.
 * ExtractTheThreeRatios turns those counters into read-miss, prefetch and destage-write ratio
 * series. CalculateExtraCounters stores the ratios back on the children and hands them to the
 * device workload's DistributeWorkload. The two GetDistributionPerPoolSummary methods read those
 * stored ratios, so CalculateExtraCounters must run before them; propagateChannelWorkloads adds
 * the device's counters into every front-end channel, weighted by that channel's share of IOs.
 */
package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.components.base.AbstractDevice;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.base.ComponentWithWorkload;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXRDF;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDevicePoolWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.ThinDeviceWorkloadV3;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThinDevice extends AbstractDevice<VMAXComponent> {

    /**
     * Pool-name keyed map of ThinDevicePoolInfo entries, cast back to that type wherever it is
     * read. It stays null until AddPoolInfo or getChildren creates it, and several methods branch
     * on null versus non-null rather than on emptiness.
     */
    private HashMap<String, Component<VMAXComponent>> children = null;
    private boolean isMainframe;
    private boolean isHbe;

    @Override
    public Iterable<Component<VMAXComponent>> getChildren() {
        // Creating the map here makes children non-null even when empty, so afterwards the summary
        // methods take the per-child branch, loop over nothing and return an empty result instead
        // of the even split.
        if (children == null) {
            children = new HashMap<String, Component<VMAXComponent>>();
        }

        return children.values();
    }

    /**
     * Full constructor for a sized device; the short constructor leaves size, the mainframe flag
     * and the HBE flag at their defaults.
     */
    public ThinDevice(String deviceInHex, int sizeInSWCylinders,
            int CylinderSizeInKB, boolean isMainFrame, int id,
            VMAXArrayData vMAX3ArrayData, boolean isHbe) {
        this(deviceInHex, id, vMAX3ArrayData);

        // Long integer arithmetic truncates the result, so sizes below one GB come out as 0. For
        // example, 2000 cylinders of 960 KB is 1,920,000 KB, and dividing by 1,048,576 gives 1,
        // not 1.83.
        this.SizeInGB = (long) sizeInSWCylinders * CylinderSizeInKB / (1024 * 1024);
        // Kept as the raw cylinder count because getIsGatekeeper compares against it, not against
        // the truncated GB size.
        this.SizeInCylinders = sizeInSWCylinders;
        this.isMainframe = isMainFrame;
        this.isHbe = isHbe;
    }

    public ThinDevice(String deviceInHex, int id, VMAXArrayData vMAX3ArrayData) {
        super(VMAXComponent.ThinDevice, deviceInHex, id, vMAX3ArrayData);
    }

    /**
     * Adds the default-role ThinDeviceWorkloadV3 that every other method casts
     * getDefaultWorkload() to, so a device whose workloads were not initialized fails with a cast
     * or null error in those methods.
     */
    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);

        ThinDeviceWorkloadV3 workload = new ThinDeviceWorkloadV3(
                numberOfTimestamps);
        // The track size comes from the mainframe flag, which the full constructor sets before
        // workloads are initialized.
        workload.setTrackSize(this.getTrackSize());
        getWorkloads().put(SingleRole.Default, workload);
    }

    private int getTrackSize() {
        // isMainframe is false unless the full constructor set it, so a device built with the
        // short constructor uses the open-systems track size.
        return this.isMainframe ? VMAX3SystemConstants.MFTrackSizeInKBytes : VMAX3SystemConstants.OSTrackSizeInKBytes;
    }

    public boolean getIsHbe() {
        return this.isHbe;
    }

    /**
     * A device of three cylinders or fewer counts as a gatekeeper; only the series overload of
     * GetDistributionPerPoolSummary uses this, to skip the even split.
     */
    private boolean getIsGatekeeper() {
        return this.SizeInCylinders <= 3;
    }

    /**
     * Fixes the counters.
     */
    public final void FixCounters()
    {        
        // Delegates the counter fix-up entirely to the device workload; nothing on the pools or
        // children changes here.
        ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) getDefaultWorkload();        
        tdevWorkload.FixCounters();
    }
    
    /**
     * Checks whether the write pending counters are valid.
     */
    public boolean areWPCountersValid()
    {
        // PostFixingWrites calls this to decide whether it needs to recompute the write split at
        // all.
        ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) getDefaultWorkload();
        return tdevWorkload.areWPCountersValid();
    }
    
    // we need TDev with all of this info filled in to make this work
    public final void CalculateExtraCounters(Map<String, DataPool> dataPools,Map<String,Srp> SRPs)
    {                
        // Workload-level extra counters are computed first; the per-pool ratios computed below
        // depend only on the children and the pools, not on these counters.
        ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) getDefaultWorkload();
        tdevWorkload.CalculateExtraCounters();
        
        // dataPools must not be empty, because findFirstDataPoolSrp takes the first value from its
        // iterator.
        Srp srp = findFirstDataPoolSrp(dataPools, SRPs);
        
        // Restricts the candidate pools to those listed in the first pool's SRP, or keeps all of
        // them when that SRP is not found.
        Map<String,DataPool> defaultPools = getDefaultDataPools(srp, dataPools);
        
        // Assumption here is that all devices are going to defaultPools(i.e.in same SRP)
        Set<String> actualPoolNames = getPoolNames(defaultPools.keySet());
        IoRatios ioRatios = ExtractTheThreeRatios(actualPoolNames);

        // Only pool names that exist in dataPools reach DistributeWorkload, while the ratio maps
        // keep an entry for every name in actualPoolNames.
        HashMap<String, DataPool> actualPools = new HashMap<String, DataPool>();
        for (String poolName : actualPoolNames) {
            if (dataPools.containsKey(poolName))
            {
                actualPools.put(poolName, dataPools.get(poolName));
            }
        }
        
        // Writing the ratios onto the children is what the two GetDistributionPerPoolSummary
        // methods and getCompressedDataPoolRatios later read back.
        SetThinPoolWorkloadRatios(actualPoolNames, ioRatios.readMissRatios, ioRatios.prefetchRatios, ioRatios.destageWriteRatios);
        tdevWorkload.DistributeWorkload(actualPools, ioRatios.readMissRatios, ioRatios.prefetchRatios, ioRatios.destageWriteRatios);
    }

    /**
     * Stores the three fixed ratio series on each child whose pool name is in dataPoolNames;
     * FixTheRatios has already given every such name an entry, so the lookups find a series.
     */
    private void SetThinPoolWorkloadRatios(Set<String> dataPoolNames, Map<String, DoubleSeriesOT> readMissRatios, Map<String, DoubleSeriesOT> prefetchRatio, Map<String, DoubleSeriesOT> destageWriteRatios) {
        
        // This unbraced if guards the whole for loop that follows, so with no children nothing is
        // stored.
        if(children!=null)

        for (Map.Entry<String, Component<VMAXComponent>> kvp : children.entrySet()) {
            if (!dataPoolNames.contains(kvp.getKey()))
                continue;
            
            ThinDevicePoolInfo tdpi = (ThinDevicePoolInfo)kvp.getValue();
            ThinDevicePoolWorkload wl = (ThinDevicePoolWorkload) tdpi.getDefaultWorkload();
            wl.set(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS, readMissRatios.get(kvp.getKey()));
            wl.set(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS, prefetchRatio.get(kvp.getKey()));
            wl.set(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE, destageWriteRatios.get(kvp.getKey()));
        }
        
          
    }

    /**
     * "First" means the first value in the map's iteration order, which a HashMap does not fix.
     * The result is null when that pool's SRP name has no entry in SRPs.
     */
    private Srp findFirstDataPoolSrp(Map<String, DataPool> dataPools,
            Map<String, Srp> SRPs) {
        // Throws NoSuchElementException when dataPools is empty.
        DataPool firstPool = dataPools.values().iterator().next();
        Srp srp = SRPs.get(firstPool.getSrpName());
        return srp;
    }

    /**
     * Per-timestamp form of the pool split, returning KB/s figures keyed by pool name and then by
     * ratio kind.
     */
    public final HashMap<String, HashMap<CounterNames.Vmax.Volume.RatiosPerPool, Double>> GetDistributionPerPoolSummary(
            HashMap<String, DataPool> dataPools, int timestampIndex,
            HashMap<String, Srp> SRPs) {
        HashMap<String, HashMap<CounterNames.Vmax.Volume.RatiosPerPool, Double>> result = new HashMap<>();

        ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) getDefaultWorkload();

        // defaultPools is only used when the device has no children map.
        Srp srp = findFirstDataPoolSrp(dataPools, SRPs);
        Map<String,DataPool> defaultPools = getDefaultDataPools(srp, dataPools);
        
        // With no default pools this is infinite, but the even-split loop then runs zero times, so
        // the value is never used.
        double defaultRatio = (1.0/defaultPools.size());
        
        // Read-miss throughput is read misses per second times average read size; for example 200
        // misses/s at 8 KB gives 1600 KB/s.
        DoubleSeriesOT devTPREAD = DoubleSeriesOT.Multiply(tdevWorkload.get(
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC ,
                DoubleSeriesOT.class),tdevWorkload.get(
                        CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES ,
                        DoubleSeriesOT.class));
        // Sequential-read throughput uses the same average read size as random read misses.
        DoubleSeriesOT devTPSEQ = DoubleSeriesOT.Multiply(tdevWorkload.get(
                CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC ,
                DoubleSeriesOT.class),tdevWorkload.get(
                        CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES ,
                        DoubleSeriesOT.class));
        // Write throughput adds LRU and write-pending writes before multiplying by the average
        // write size; for example (50 + 30) writes/s at 16 KB gives 1280 KB/s.
        DoubleSeriesOT devTPWRITE = DoubleSeriesOT.Multiply(
                DoubleSeriesOT.Add(tdevWorkload
                        .get(
                                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES,
                                DoubleSeriesOT.class),
                                tdevWorkload
                        .get(
                                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES,
                                DoubleSeriesOT.class))
                                ,tdevWorkload.get(
                                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES ,
                                        DoubleSeriesOT.class));

        // for each pool
        if(children!=null)
        for (Map.Entry<String, Component<VMAXComponent>> kvp : children.entrySet()) {
            // Each child's ratio counters were set by CalculateExtraCounters, so this assumes it
            // has already run.
            ThinDevicePoolInfo tdpi = (ThinDevicePoolInfo)kvp.getValue();
            
            // get ratios of this pool
            ThinDevicePoolWorkload wl = (ThinDevicePoolWorkload) tdpi.getDefaultWorkload();
            DoubleSeriesOT ratioREAD, ratioSEQ, ratioWRITE;
            ratioREAD = wl.get(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS, DoubleSeriesOT.class);
            ratioSEQ = wl.get(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS, DoubleSeriesOT.class);
            ratioWRITE = wl.get(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE, DoubleSeriesOT.class);

            // A fresh inner map is made per pool, so each pool name gets exactly one entry in the
            // result.
            result.put(kvp.getKey(),
                    new HashMap<>());

            // and multiply ratios with TDev TP numbers
            
            // set the result for this pool
            double readsTPbyRatio = ratioREAD.get(timestampIndex)*devTPREAD.get(timestampIndex);
            result.get(kvp.getKey()).put(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS,readsTPbyRatio);
            // and multiply ratios with TDev TP numbers
            double writesTPbyRatio = ratioWRITE.get(timestampIndex)*devTPWRITE.get(timestampIndex);
            result.get(kvp.getKey()).put(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,writesTPbyRatio);
            // and multiply ratios with TDev TP numbers
            double seqsTPbyRatio = ratioSEQ.get(timestampIndex)*devTPSEQ.get(timestampIndex);
            result.get(kvp.getKey()).put(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS,seqsTPbyRatio);
        }
        else
        {
            // Without children the device throughput is split evenly over the SRP's pools; for
            // example 4 pools and 1600 KB/s give 400 KB/s each.
            for (String poolName : defaultPools.keySet()) {
                result.put(poolName, new HashMap<>());
                
                // and multiply ratios with TDev TP numbers
                result.get(poolName).put(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS,
                                        devTPREAD.get(timestampIndex)*defaultRatio);
                result.get(poolName).put(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,
                                        devTPWRITE.get(timestampIndex)*defaultRatio);
                result.get(poolName).put(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS,
                                        devTPSEQ.get(timestampIndex)*defaultRatio);                
            }   
        }

        return result;
    }

    /**
     * Whole-series form of the same split, keyed the same way but holding DoubleSeriesOT values,
     * so every timestamp is distributed in one pass.
     */
    public final Map<String, Map<CounterNames.Vmax.Volume.RatiosPerPool, DoubleSeriesOT>> GetDistributionPerPoolSummary(
            Map<String, DataPool> dataPools, Map<String, Srp> SRPs) {
        Map<String, Map<CounterNames.Vmax.Volume.RatiosPerPool, DoubleSeriesOT>> result = new HashMap<>();

        ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) getDefaultWorkload();

        // Assumption here is that all devices are going to defaultPools(i.e.in same SRP)
        Srp srp = findFirstDataPoolSrp(dataPools, SRPs);
        // As in CalculateExtraCounters, a missing SRP makes every passed pool a default pool.
        Map<String,DataPool> defaultPools = getDefaultDataPools(srp, dataPools);
        double defaultRatio = (1.0/defaultPools.size());
        
        // The three throughput series are built the same way as in the per-timestamp overload; a
        // change to one overload needs the same change in the other.
        DoubleSeriesOT devTPREAD = DoubleSeriesOT.Multiply(tdevWorkload.get(
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC ,
                DoubleSeriesOT.class),tdevWorkload.get(
                        CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES ,
                        DoubleSeriesOT.class));
        DoubleSeriesOT devTPSEQ = DoubleSeriesOT.Multiply(tdevWorkload.get(
                CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC ,
                DoubleSeriesOT.class),tdevWorkload.get(
                        CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES ,
                        DoubleSeriesOT.class));
        DoubleSeriesOT devTPWRITE = DoubleSeriesOT.Multiply(
                DoubleSeriesOT.Add(tdevWorkload
                        .get(
                                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES,
                                DoubleSeriesOT.class),
                                tdevWorkload
                        .get(
                                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES,
                                DoubleSeriesOT.class))
                                ,tdevWorkload.get(
                                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES ,
                                        DoubleSeriesOT.class));

        // for each pool
        if(children!=null)
        for (Map.Entry<String, Component<VMAXComponent>> kvp : children.entrySet()) {
            ThinDevicePoolInfo tdpi = (ThinDevicePoolInfo)kvp.getValue();
            
            // get ratios of this pool
            ThinDevicePoolWorkload wl = (ThinDevicePoolWorkload) tdpi.getDefaultWorkload();
            DoubleSeriesOT ratioREAD, ratioSEQ, ratioWRITE;
            ratioREAD = wl.get(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS, DoubleSeriesOT.class);
            ratioSEQ = wl.get(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS, DoubleSeriesOT.class);
            ratioWRITE = wl.get(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE, DoubleSeriesOT.class);

            result.put(kvp.getKey(),
                    new HashMap<>());

            // and multiply ratios with TDev TP numbers
            DoubleSeriesOT readsTPbyRatio = DoubleSeriesOT.Multiply(ratioREAD, devTPREAD);
            // set the result for this pool
            result.get(kvp.getKey()).put(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS,readsTPbyRatio);
            // and multiply ratios with TDev TP numbers
            DoubleSeriesOT writesTPbyRatio = DoubleSeriesOT.Multiply(ratioWRITE,devTPWRITE);
            result.get(kvp.getKey()).put(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,writesTPbyRatio);
            // and multiply ratios with TDev TP numbers
            DoubleSeriesOT seqsTPbyRatio = DoubleSeriesOT.Multiply(ratioSEQ,devTPSEQ);
            result.get(kvp.getKey()).put(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS,seqsTPbyRatio);
        }
        else
        {
            // A gatekeeper with no children returns an empty map, so it contributes no throughput
            // to any pool.
            if(getIsGatekeeper()){
                return result;
            }
            
            // Each pool gets the same 1/n share of each series; for example with 2 pools every
            // value is halved.
            for (String poolName : defaultPools.keySet()) {
                result.put(poolName, new HashMap<>());
                // and multiply ratios with TDev TP numbers
                result.get(poolName).put(CounterNames.Vmax.Volume.RatiosPerPool.RANDOM_READ_MISS,
                                        DoubleSeriesOT.Multiply(devTPREAD, defaultRatio));
                result.get(poolName).put(CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,
                                        DoubleSeriesOT.Multiply(devTPWRITE, defaultRatio));
                result.get(poolName).put(CounterNames.Vmax.Volume.RatiosPerPool.PREFETCHED_TRACKS,
                                        DoubleSeriesOT.Multiply(devTPSEQ, defaultRatio));                
            }                   
        }

        return result;
    }

    /**
     * Selects the pools that belong to the given SRP.
     */
    private Map<String, DataPool> getDefaultDataPools(Srp srp,
                                Map<String, DataPool> dataPools) {
        Map<String, DataPool> pools = new HashMap<>();
        
        // With no SRP this returns the caller's own map, not a filtered copy, so every pool counts
        // as a default pool.
        if(srp==null)
            return dataPools;
        
        for (Map.Entry<String, DataPool> pool : dataPools.entrySet()) {
            // Membership is tested on the DataPool value against the SRP's DataPools collection,
            // not on the map key.
            if (srp.DataPools.contains(pool.getValue()))
                pools.put(pool.getKey(), pool.getValue());
        }
        
        return pools;
    }

    /**
     * Adds this device's front-end counters into each channel's FE workload, scaled by the
     * channel's coefficient from createCoefMapForFEChannelsDistribution, and adds them to whatever
     * that channel already holds.
     */
    public final void propagateChannelWorkloads(
            Set<AbstractChannel<VMAXComponent>> chans) {
        ThinDeviceWorkloadV3 tdevWorkload = (ThinDeviceWorkloadV3) getDefaultWorkload();

        // propagate front-end channel's workloads

        HashMap<CounterNames.Vmax.FrontEnd, DoubleSeriesOT> tdevFEQuantities = new HashMap<>();
        // Request-rate counters that are added to the channel as plain series, with no size
        // attached.
        HashMap<CounterNames.Vmax.FrontEndRequests, DoubleSeriesOT> tdevRequestsQuantities = new HashMap<>();

        tdevFEQuantities.put(CounterNames.Vmax.FrontEnd.ReadHit, tdevWorkload
                .get(
                        CounterNames.Vmax.Volume.FrontEndVolume.RANDOM_READ_HITS_PER_SEC,
                        DoubleSeriesOT.class));
        tdevFEQuantities
                .put(
                        CounterNames.Vmax.FrontEnd.ReadMiss,
                        tdevWorkload
                                .get(
                                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_TOTAL_READ_MISSES_PER_SEC,
                                        DoubleSeriesOT.class));
        tdevFEQuantities.put(CounterNames.Vmax.FrontEnd.SequentialRead,
                tdevWorkload.get(
                        CounterNames.Vmax.Volume.FrontEndVolume.SEQ_READS_PER_SEC,
                        DoubleSeriesOT.class));
        tdevFEQuantities.put(CounterNames.Vmax.FrontEnd.WriteHit, tdevWorkload
                .get(
                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES,
                        DoubleSeriesOT.class));
        tdevFEQuantities.put(CounterNames.Vmax.FrontEnd.WriteMiss, tdevWorkload
                .get(
                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES,
                        DoubleSeriesOT.class));
        tdevFEQuantities
                .put(
                        CounterNames.Vmax.FrontEnd.SequentialWrite,
                        tdevWorkload
                                .get(
                                        CounterNames.Vmax.Volume.FrontEndVolume.SEQ_WRITES_PER_SEC,
                                        DoubleSeriesOT.class));
        
        tdevRequestsQuantities
        .put(
                CounterNames.Vmax.FrontEndRequests.ReadHitRequests,
                tdevWorkload
                        .get(
                                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_READ_HITS_REQUESTS_PER_SEC,
                                DoubleSeriesOT.class));

tdevRequestsQuantities
                .put(
                        CounterNames.Vmax.FrontEndRequests.ReadMissRequests,
                        tdevWorkload
                                .get(
                                        CounterNames.Vmax.Volume.CalculatedFrontEndVolume.READ_MISSES_REQUESTS_PER_SEC,
                                        DoubleSeriesOT.class));
tdevRequestsQuantities.put(CounterNames.Vmax.FrontEndRequests.SequentialReadRequests,
        tdevWorkload.get(
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_SEQ_READS_REQUESTS_PER_SEC,
                DoubleSeriesOT.class));
tdevRequestsQuantities.put(CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests,
        tdevWorkload.get(
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SEQ_WRITES_REQUESTS_PER_SEC,
                DoubleSeriesOT.class));
tdevRequestsQuantities.put(CounterNames.Vmax.FrontEndRequests.WriteHitRequests, tdevWorkload
        .get(
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES_REQUESTS_PER_SEC,
                DoubleSeriesOT.class));
tdevRequestsQuantities.put(CounterNames.Vmax.FrontEndRequests.WriteMissRequests, tdevWorkload
        .get(
                CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES_REQUESTS_PER_SEC,
                DoubleSeriesOT.class));

        // Coefficients are computed once from all channels before any channel is changed, so
        // adding this device's load does not alter the shares used for the other channels.
        HashMap<String, DoubleSeriesOT> coefMap = createCoefMapForFEChannelsDistribution(chans);

        // for each channel
        for (AbstractChannel<VMAXComponent> chan : chans) {
            // pick current workload
            FrontEndChannelWorkloadV3 chanworkload = (FrontEndChannelWorkloadV3) chan
                    .getWorkloads().get(ChannelRoles.FE);

            // distribute each one of those counters
            for (Map.Entry<CounterNames.Vmax.FrontEnd, DoubleSeriesOT> kvp : tdevFEQuantities
                    .entrySet()) {
                // we need size first
                DoubleSeriesOT size = getSizeOT(tdevWorkload, kvp.getKey());
                // Size is null when getSizeOT has no case for the key or when the device workload
                // lacks that size counter; such a counter is not added to the channel at all.
                if (size == null) // this counter does not have size, all right
                    continue;

                // let's calculate quantity
                DoubleSeriesOT quantity = kvp.getValue().Clone();
                quantity.Multiply(coefMap.get(chan.getName()));

                // merge quantity and size

                QuantitySizeSeriesOT chan_data = com.emc.performance.epl.core.datastructures.SeriesOTFactories
                        .getQuantitySizeOTFactory().Create(quantity, size);

                // add it to existing data if any
                QuantitySizeSeriesOT wklddata = chanworkload
                        .get(kvp.getKey(),
                                QuantitySizeSeriesOT.class);
                // Adding into an existing value lets several devices that share a channel sum
                // their load there.
                if (wklddata != null) {
                    wklddata.Add(chan_data);
                } else {
                    // for simple append - just set it
                    chanworkload.set(kvp.getKey(), chan_data);                            
                }
            }
            
         // distribute each one of those counters
            for (Map.Entry<CounterNames.Vmax.FrontEndRequests, DoubleSeriesOT> kvp : tdevRequestsQuantities
                    .entrySet()) {
                                
                // let's calculate quantity
                DoubleSeriesOT quantity = kvp.getValue().Clone();
                // Request counts are scaled by the same coefficient as the sized counters, so a
                // channel's requests and IO rates stay in the same proportion.
                quantity.Multiply(coefMap.get(chan.getName()));

                DoubleSeriesOT wklddata = chanworkload
                        .get(kvp.getKey(),
                                DoubleSeriesOT.class);
                if (wklddata != null) {
                    wklddata.Add(quantity);
                } else {
                    // for simple append - just set it
                    chanworkload.set(kvp.getKey(), quantity);                            
                }
                
            }            
        }
    }

    /**
     * Each channel's share is its IosCount divided by the sum across channels, per timestamp. For
     * example, 300 and 100 IOs give 0.75 and 0.25, and no IOs on any channel give each an even
     * share. An empty channel set returns an empty map.
     */
    public static HashMap<String, DoubleSeriesOT> createCoefMapForFEChannelsDistribution(
            Set<AbstractChannel<VMAXComponent>> chans) {
        // Total stays null when no channel has a non-empty IosCount series.
        DoubleSeriesOT total = null;
        HashMap<String, DoubleSeriesOT> result = new HashMap<>();
        if (chans.size() == 0)
            return result;

        // go through all channels to collect their iops
        for (AbstractChannel<VMAXComponent> chan : chans) {
            FrontEndChannelWorkloadV3 chanworkload = (FrontEndChannelWorkloadV3) chan
                    .getWorkloads().get(ChannelRoles.FE);
            // The cast assumes each channel's FE role workload is a FrontEndChannelWorkloadV3.
            DoubleSeriesOT iops = (DoubleSeriesOT) chanworkload
                    .get(CounterNames.Vmax.Ports.IosCount);

            // if a channel has something
            if (iops!=null&&iops.getCount() > 0) {
                // and we already have total
                if (total != null)
                    total.Add(iops); // add to it
                else
                    total = iops.Clone(); // set it
            }
        }

        // Used only at timestamps where the total across channels is zero; for example 4 channels
        // give 0.25 each.
        double defaultValue = 1.0 / chans.size();

        // let's go trough all channels again to set ratio map
        for (AbstractChannel<VMAXComponent> chan : chans) {
            FrontEndChannelWorkloadV3 chanworkload = (FrontEndChannelWorkloadV3) chan
                    .getWorkloads().get(ChannelRoles.FE);
            DoubleSeriesOT current = chanworkload
                    .get(CounterNames.Vmax.Ports.IosCount, DoubleSeriesOT.class);
            // Ratios are computed on a copy, leaving the channel's own IosCount series unchanged.
            if (current != null)
                current = current.Clone();

            // do we have total?
            if (current != null && total != null) {
                // use it; where no channel has IOs, every channel gets the even share
                current = DoubleSeriesOT.ApplyFunction(current, total, (x, y) -> y == 0 ? defaultValue : x / y);
            }

            // a channel without iops keeps a null ratio here
            result.put(chan.getName(), current);
        }

        return result;
    }

    /**
     * A zero-filled series of the given length.
     */
    private DoubleSeriesOT createCounter(int numberOfTimeStamps) {
        return createCounter(numberOfTimeStamps, 0.0);
    }

    /**
     * Every timestamp gets the same initial value, which FixTheRatios relies on when it reads
     * index 0 of the default series.
     */
    private DoubleSeriesOT createCounter(int numberOfTimeStamps,
            double initialValue) {
        return SeriesOTFactories.getDoubleOTFactory().Create(
                numberOfTimeStamps, initialValue);
    }

    /**
     * Sequential writes use the front-end average write size, hit and miss writes use the SM
     * average write size, and all three read kinds use the average read size; any other key gets
     * null.
     */
    private DoubleSeriesOT getSizeOT(ThinDeviceWorkloadV3 tdevWorkload,
            CounterNames.Vmax.FrontEnd key) {
        switch (key) {
        case SequentialWrite:
            return tdevWorkload
                    .get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_WRITE_SIZE_IN_KBYTES,
                            DoubleSeriesOT.class);
        case WriteHit:
        case WriteMiss:
            return tdevWorkload
                    .get(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.SM_AVERAGE_WRITE_SIZE_IN_KBYTES,
                            DoubleSeriesOT.class);
        case ReadHit:
        case ReadMiss:
        case SequentialRead:
            return tdevWorkload
                    .get(CounterNames.Vmax.Volume.FrontEndVolume.AVERAGE_READ_SIZE_IN_KBYTES,
                            DoubleSeriesOT.class);
        default:
            return null;
        }
    }

    /**
     * True only when the pool map exists and the base class also reports children; AddPoolInfo and
     * the ratio helpers gate on this rather than on the field alone.
     */
    @Override
    public boolean hasChildren() {
        return this.children != null && super.hasChildren();
    }

    /**
     * Returns a new set. The child pool names take priority, and defaultPools is used only when
     * hasChildren() is false.
     */
    private Set<String> getPoolNames(Set<String> defaultPools) {
        Set<String> pools = new HashSet<String>();
        HashMap<String, Component<VMAXComponent>> tdevPoolsInfo = null;
        if (this.hasChildren()) {
            try {
                pools.addAll(this.children.keySet());
                return pools;
            } catch (RuntimeException e) {
                // problems with this component
                // therefore - discard it - and use default pool info
            }
        }

        pools.addAll(defaultPools);
        return pools;
    }

    /**
     * Builds the three per-pool ratio maps, from the children's counters when there are any and as
     * an even split otherwise. Each map is then normalized by FixTheRatios so that it covers every
     * name in poolNames.
     */
    private IoRatios ExtractTheThreeRatios(Set<String> poolNames) {
        IoRatios ratios = new IoRatios();
        ratios.readMissRatios = new HashMap<String, DoubleSeriesOT>();
        ratios.prefetchRatios = new HashMap<String, DoubleSeriesOT>();
        ratios.destageWriteRatios = new HashMap<String, DoubleSeriesOT>();

        HashMap<String, Component<VMAXComponent>> tdevPoolsInfo = null;
        if (this.hasChildren()) {
            try {
                tdevPoolsInfo = this.children;
            } catch (RuntimeException e) {
                // problems with this component
                // therefore - discard it - and use default pool info
                tdevPoolsInfo = null;
            }
        }

        // Series length comes from the device's default workload, so every ratio series lines up
        // with the device's timestamps.
        int tsCount = getWorkloads().get(SingleRole.Default)
                .getNumberOfTimestamps();
        // Even share per pool; for example 3 pool names give about 0.333 at every timestamp.
        float defaultRatio = (1f / poolNames.size());
        DoubleSeriesOT defaultSeries = createCounter(tsCount, defaultRatio);
        DoubleSeriesOT zeroSeries = createCounter(tsCount);

        // GetRatios returns null for a counter whose ratios do not add up to about 100%, and
        // FixTheRatios then replaces that null with the even split.
        if (tdevPoolsInfo != null && !tdevPoolsInfo.isEmpty()) { // we have pool
                                                                 // info
            ratios.readMissRatios = this
                    .GetRatios(
                            tdevPoolsInfo,
                            CounterNames.Vmax.Volume.WorkloadPerPool.RANDOM_READ_MISS_PER_SEC,
                            CounterNames.Vmax.Volume.WorkloadPerPool.RANDOM_READ_MISS_KBYTES_PER_SEC);
            ratios.prefetchRatios = this
                    .GetRatios(
                            tdevPoolsInfo,
                            CounterNames.Vmax.Volume.WorkloadPerPool.PREFETCHED_TRACKS_PER_SEC,
                            CounterNames.Vmax.Volume.WorkloadPerPool.PREFETCHED_KBYTES_PER_SEC);
            ratios.destageWriteRatios = this
                    .GetRatios(
                            tdevPoolsInfo,
                            CounterNames.Vmax.Volume.WorkloadPerPool.DESTAGE_WRITE_IOS_PER_SEC,
                            CounterNames.Vmax.Volume.WorkloadPerPool.DESTAGE_WRITE_KBYTES_PER_SEC);
        } else {
            // no pool-level data available, hence set it to default values
            for (String name : poolNames) {
                // Every pool and all three maps end up holding the same defaultSeries object, so a
                // change to one entry shows up in all of them.
                ratios.readMissRatios.put(name, defaultSeries); // each device
                                                                // gets one
            }
            ratios.prefetchRatios = ratios.readMissRatios; // and it is shared
                                                           // by all others
            ratios.destageWriteRatios = ratios.readMissRatios; // and it is
                                                               // shared by all
                                                               // others
        }

        ratios.readMissRatios = FixTheRatios(poolNames, ratios.readMissRatios,
                defaultSeries, zeroSeries);
        ratios.prefetchRatios = FixTheRatios(poolNames, ratios.prefetchRatios,
                defaultSeries, zeroSeries);
        ratios.destageWriteRatios = FixTheRatios(poolNames,
                ratios.destageWriteRatios, defaultSeries, zeroSeries);

        return ratios;
    }

    /**
     * Gives every pool name a ratio series and then checks each timestamp's sum. A null map
     * becomes the even split, a missing pool gets the zero series, and any timestamp whose sum
     * falls outside 0.95 to 1.05 is reset to the even share for every pool.
     */
    private Map<String, DoubleSeriesOT> FixTheRatios(Set<String> defaultPools,
            Map<String, DoubleSeriesOT> counterRatios,
            DoubleSeriesOT defaultSeries, DoubleSeriesOT zeroSeries) {
        if (counterRatios == null) {
            // we do not have this counter, so spread it evenly between all pools
            counterRatios = new HashMap<String, DoubleSeriesOT>();
            for (String poolName : defaultPools) {
                counterRatios.put(poolName, defaultSeries); // each pool gets
                                                            // one
            }
        }

        for (String poolName : defaultPools) {
            if (!counterRatios.containsKey(poolName)) {
                // All missing pools share one zeroSeries object.
                counterRatios.put(poolName, zeroSeries);
            }
        }

        // QUALITY CONTROL
        // the ratios of all the pools should add up to 100% +- 5% per timestamp,
        // otherwise the default ratio is used for that timestamp

        double[] totals = new double[getWorkloads().get(SingleRole.Default).getNumberOfTimestamps()];
        for (int i = 0; i < totals.length; i++) {
            for (String poolName : defaultPools) {
                totals[i] += counterRatios.get(poolName).get(i);
            }
        }

        for (int i = 0; i < totals.length; i++) {
            // For example, with two pools at 0.7 and 0.2 the sum is 0.9, which is below 0.95, so
            // both become 0.5 at that timestamp. A sum of 1.02 is left alone.
            if (totals[i] > 1.05 || totals[i] < 0.95) {
                for (String poolName : defaultPools) {
                    // Index 0 of the default series is valid for every timestamp because
                    // createCounter fills it with one value.
                    counterRatios.get(poolName).set(i,
                            defaultSeries.get(0));
                }
            }
        }

        return counterRatios;
    }

    /**
     * Collects one IO series and one KB series per child pool for the given counter pair and turns
     * them into per-pool fractions through calculateRatios.
     */
    private HashMap<String, DoubleSeriesOT> GetRatios(
            HashMap<String, Component<VMAXComponent>> tdevPoolsInfo,
            CounterNames.Vmax.Volume.WorkloadPerPool workloadIO,
            CounterNames.Vmax.Volume.WorkloadPerPool workloadKB) {

        HashMap<String, DoubleSeriesOT> ratioIOps = new HashMap<String, DoubleSeriesOT>();
        HashMap<String, DoubleSeriesOT> ratioKBps = new HashMap<String, DoubleSeriesOT>();

        for (Map.Entry<String, Component<VMAXComponent>> kvp : tdevPoolsInfo
                .entrySet()) {
            // The cast assumes every child was added through AddPoolInfo.
            ThinDevicePoolInfo tdpi = (ThinDevicePoolInfo) kvp.getValue();

            ThinDevicePoolWorkload workload = (ThinDevicePoolWorkload) tdpi
                    .getWorkloads().get(SingleRole.Default);
            DoubleSeriesOT IOs = workload.get(workloadIO,
                    DoubleSeriesOT.class);
            DoubleSeriesOT KBs = workload.get(workloadKB,
                    DoubleSeriesOT.class);
            ratioIOps.put(kvp.getKey(), IOs);
            ratioKBps.put(kvp.getKey(), KBs);
        }

        HashMap<String, DoubleSeriesOT> Ratios = this.calculateRatios(
                ratioIOps, ratioKBps);
        return Ratios;
    }

    /**
     * Each pool's weight is its IO series times its KB series, clamped at zero, divided by the
     * total weight across pools. For example 10 IO/s × 100 KB/s and 5 IO/s × 200 KB/s both weigh
     * 1000, so each pool gets 0.5.
     */
    private HashMap<String, DoubleSeriesOT> calculateRatios(
            HashMap<String, DoubleSeriesOT> iops,
            HashMap<String, DoubleSeriesOT> kbps) {
        HashMap<String, DoubleSeriesOT> ratios = new HashMap<String, DoubleSeriesOT>();
        ArrayList<String> keys = new ArrayList<String>();

        DoubleSeriesOT totalTP = createCounter(getWorkloads().get(SingleRole.Default)
                .getNumberOfTimestamps());

        for (String poolName : iops.keySet()) {
            DoubleSeriesOT TP = DoubleSeriesOT.Multiply(iops.get(poolName),
                    kbps.get(poolName));
            // Clamping keeps a negative counter from giving a pool a negative share or shrinking
            // the total.
            TP.SetMinValue(0);
            ratios.put(poolName, TP);
            totalTP.Add(TP);
            keys.add(poolName);
        }
        DoubleSeriesOT totalRatios = SeriesOTFactories.getDoubleOTFactory()
                .Create();
        // The total is complete before any division starts, so every pool is divided by the same
        // denominator.
        for (String poolName : keys) {
            ratios.put(poolName,
                    DoubleSeriesOT.DivideZero(ratios.get(poolName), totalTP));
            totalRatios.Add(ratios.get(poolName));
        }
        {// check if all ts are within 99 to 101 range. so the total is 100
         // percent.
            double max = (totalRatios.GetMaxValue() * 100);
            // Only the largest per-timestamp sum is checked, and it must lie strictly between 99%
            // and 101%; otherwise null is returned and the caller falls back to even ratios.
            if (max < 101 && max > 99) {
                return ratios;
            } else {
                return null;
            }
        }
    }

    /**
     * Rescales the destage-write ratios of compressed pools so that together they carry the
     * combined share of all child pools. For example, with A 0.5 and B 0.3 compressed and C 0.2
     * not, all = 1.0 and compressed = 0.8, so A becomes 0.625 and B 0.375. Only compressed pools
     * appear in the result.
     */
    public HashMap<String, DoubleSeriesOT> getCompressedDataPoolRatios(
            HashSet<String> compressedPools) {
        HashMap<String, DoubleSeriesOT> ratios = new HashMap<String, DoubleSeriesOT>();
        if (hasChildren()) {
            DoubleSeriesOT compressedRatio = null;// {compressed pools only}
            DoubleSeriesOT allRatios = null;// {all pools}
            for (Map.Entry<String, Component<VMAXComponent>> kvp : children
                    .entrySet()) {
                ThinDevicePoolInfo poolInfo = (ThinDevicePoolInfo) kvp
                        .getValue();
                ThinDevicePoolWorkload poolInfoWl = (ThinDevicePoolWorkload) poolInfo
                        .getDefaultWorkload();
                DoubleSeriesOT currentRatio = poolInfoWl.get(
                        CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,
                        DoubleSeriesOT.class);
                // Reads the DESTAGE_WRITE ratio that CalculateExtraCounters stored on this child,
                // so that method must have run first.
                if (allRatios == null)
                    allRatios = currentRatio.Clone();
                else
                    allRatios.Add(currentRatio);

                // Matches on the child's PoolName, which AddPoolInfo sets to the same string as
                // the map key.
                if (compressedPools.contains(poolInfo.PoolName)) {
                    if (compressedRatio == null)
                        compressedRatio = currentRatio.Clone();
                    else
                        compressedRatio.Add(currentRatio);
                }
            }

            for (Map.Entry<String, Component<VMAXComponent>> kvp : children
                    .entrySet()) {
                ThinDevicePoolInfo poolInfo = (ThinDevicePoolInfo) kvp
                        .getValue();

                if (!compressedPools.contains(poolInfo.PoolName))
                    continue;
                ThinDevicePoolWorkload poolInfoWl = (ThinDevicePoolWorkload) poolInfo
                        .getDefaultWorkload();
                DoubleSeriesOT newRatio = poolInfoWl.get(
                        CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,
                        DoubleSeriesOT.class).Clone();
                // Multiplying by the all-pools total before dividing by the compressed total keeps
                // each compressed pool's relative share while scaling the group up.
                newRatio.Multiply(allRatios);
                newRatio.DivideZero(compressedRatio);
                ratios.put(poolInfo.PoolName, newRatio);
            }
        }
        return ratios;
    }

    /**
     * One child per device–pool pair. Its default ThinDevicePoolWorkload holds the WorkloadPerPool
     * input counters and the RatiosPerPool values derived from them.
     */
    public static class ThinDevicePoolInfo extends
            ComponentWithWorkload<VMAXComponent, SingleRole> {
        private String PoolName;
        private String deviceName;

        public final String getPoolName() {
            return PoolName;
        }

        private void setPoolName(String value) {
            PoolName = value;
        }

        /**
         * The pool name here is what getCompressedDataPoolRatios matches against compressed pool
         * names.
         */
        public ThinDevicePoolInfo(String deviceName, String poolName, int id,
                ArrayData data) {
            super(VMAXComponent.ThinDevicePoolInfo, id, data);
            this.setPoolName(poolName);
            this.setDeviceName(deviceName);
        }

        /**
         * Creates the single default-role workload that the enclosing device reads through
         * getDefaultWorkload.
         */
        @Override
        protected void initializeAllWorkloads(int numberOfTimestamps) {
            super.initializeAllWorkloads(numberOfTimestamps);

            ThinDevicePoolWorkload workload = new ThinDevicePoolWorkload(
                    numberOfTimestamps);
            getWorkloads().put(SingleRole.Default, workload);
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        /**
         * Formatted as device name, a colon, then pool name.
         */
        @Override
        public String toString() { // devicename:poolname
            return getDeviceName() + ":" + getPoolName();
        }
    }

    /**
     * Adds one child holding the given per-pool counters. It returns false and changes nothing
     * when the pool name is already present, so the first counters for a pool are kept.
     */
    public final boolean AddPoolInfo(String poolName,
            HashMap<CounterNames.Vmax.Volume.WorkloadPerPool, DoubleSeriesOT> tDevpoolCounters,
            int numberOfTimestamps) {
        // The test is hasChildren(), not a null check, so a map that exists but fails the
        // base-class check is replaced and its earlier entries are dropped.
        if (!this.hasChildren()) {
            this.children = new HashMap<String, Component<VMAXComponent>>();
        }

        if (children.containsKey(poolName)) {
            return false;
        }

        // The child gets id -1 and shares this device's array data.
        ThinDevicePoolInfo poolInfo = new ThinDevicePoolInfo(this.GetName(),
                poolName, -1, this.MyArrayData);
        // The workload must be initialized with the Default role before counters are set on it,
        // since getDefaultWorkload returns that workload.
        poolInfo.setRolesAndInitializeWorkload(
                new ArrayList<SingleRole>(Collections
                        .singletonList(SingleRole.Default)),
                numberOfTimestamps);
        ThinDevicePoolWorkload wl = (ThinDevicePoolWorkload) poolInfo
                .getDefaultWorkload();
        // Counters are copied by reference into the child's workload, one entry for each key in
        // the given map.
        for (CounterNames.Vmax.Volume.WorkloadPerPool counter : tDevpoolCounters.keySet()) {
            wl.set(counter, tDevpoolCounters.get(counter));
        }
        children.put(poolName, poolInfo);
        return true;
    }

    /**
     * getValue and forValue rely on declaration order, so reordering or inserting constants
     * changes the numbers that map to each type.
     */
    public enum FASTVPWorkloadTypes
    {
        ReadHits,
        ReadMisses,
        SeqReads,
        WriteHits,
        WriteMisses,
        SeqWrite,
        RDFReads,
        RDFWrites,
        ;

        public int getValue() {
            return ordinal();
        }

        /**
         * A value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
         */
        public static FASTVPWorkloadTypes forValue(int value) {
            return values()[value];
        }
    }

    public final HashMap<FASTVPWorkloadTypes, double[]> DistributeTDevWorkloadToPools() {
        throw new UnsupportedOperationException();
    }

    private double[] distributeWorkloadToPools(
            HashMap<String, DoubleSeriesOT> ratios, DoubleSeriesOT TDevIOps,
            DoubleSeriesOT TDevKBps, FASTVPWorkloadTypes poolWorkloadType)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Only when the write-pending counters are invalid, this recomputes LRU writes from each
     * pool's LRU-write percentage and treats the rest as write-pending. For example, 100 LRU
     * writes split 0.6 and 0.4 over pools at 0.5 and 1.0 give 30 + 40 = 70 LRU and 30 WP.
     */
    public final void PostFixingWrites(Map<String, DataPool> dataPools,Map<String,Srp> SRPs) {
        if (!areWPCountersValid()) {
            findFirstDataPoolSrp(dataPools, SRPs);
            
            // Captured before the set calls below replace the LRU counter, so the subtraction uses
            // the old value.
            DoubleSeriesOT tdevCurrentLRUs = ((ThinDeviceWorkloadV3) getDefaultWorkload())
                    .get(
                            CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES,
                            DoubleSeriesOT.class);

            // this is what we need - LRUs per pool
            DoubleSeriesOT tdevLRUs = createCounter(tdevCurrentLRUs.getCount());

            // take every pool in the children
            if (children!=null&&children.size()==dataPools.size()) 
            {
                for (Map.Entry<String, Component<VMAXComponent>> kvp : children
                        .entrySet()) {
                    
                    if(!dataPools.containsKey(kvp.getKey()))
                        continue;
                    
                    DataPoolWorkloadV3 poolWorkload = 
                            (DataPoolWorkloadV3) dataPools.get(kvp.getKey()).getDefaultWorkload();
                    // pick current LRU percentage
                    
                    DoubleSeriesOT currentPoolsLRUPercentage = poolWorkload
                            .get(
                                    CounterNames.Vmax.Pool.TDevLRUWritesPrecentage,
                                    DoubleSeriesOT.class);

                    ThinDevicePoolInfo tdpi = (ThinDevicePoolInfo)kvp.getValue();
                    ThinDevicePoolWorkload wl = (ThinDevicePoolWorkload) tdpi.getDefaultWorkload();
                    DoubleSeriesOT ratio = wl.get(
                            CounterNames.Vmax.Volume.RatiosPerPool.DESTAGE_WRITE,
                            DoubleSeriesOT.class);
                    // The percentage series multiplies directly into the LRU count, so values are
                    // taken as fractions of the pool's share.
                    tdevLRUs.Add(DoubleSeriesOT.Multiply(
                            DoubleSeriesOT.Multiply(ratio, tdevCurrentLRUs),
                            currentPoolsLRUPercentage));
                }
            }
            else
            {
                // no matching pool info, so spread the LRUs evenly between the pools
                float n = (1f/dataPools.size());
                DoubleSeriesOT evenRatio = createCounter(getWorkloads().get(SingleRole.Default)
                        .getNumberOfTimestamps(),n);
                for (DataPool pool : dataPools.values()) {
                    DoubleSeriesOT currentPoolsLRUPercentage = ((DataPoolWorkloadV3) pool.getDefaultWorkload())
                            .get(
                                    CounterNames.Vmax.Pool.TDevLRUWritesPrecentage,
                                    DoubleSeriesOT.class);
                    tdevLRUs.Add(DoubleSeriesOT.Multiply(DoubleSeriesOT.Multiply(evenRatio, tdevCurrentLRUs), currentPoolsLRUPercentage));
                }
            }
            
            // Write-pending writes are whatever part of the old LRU count is not reassigned to
            // LRU, floored at zero and rounded to three decimals.
            DoubleSeriesOT tdevWPs = DoubleSeriesOT.Subtract(tdevCurrentLRUs,
                    tdevLRUs);
            tdevWPs.SetMinValue(0);
            tdevWPs.Round(3);

            ((ThinDeviceWorkloadV3) getDefaultWorkload())
                    .set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.WP_WRITES,
                            tdevWPs);
            ((ThinDeviceWorkloadV3) getDefaultWorkload())
                    .set(CounterNames.Vmax.Volume.CalculatedFrontEndVolume.LRU_WRITES,
                            tdevLRUs);
        }
    }

    /**
     * Setting the map back to null makes later summaries take the even-split branch instead of an
     * empty per-child loop.
     */
    public final void ClearPools() {
        if (this.hasChildren()) {
            this.children.clear();
            children = null;
        }
    }

    /**
     * Keyed by RDF group name; setRDFInfo keeps the first value stored for each group.
     */
    private HashMap<String, VMAXRDF> _rdfInfo = new HashMap<String, VMAXRDF>();

    /**
     * Returns the live map, so callers can change it directly.
     */
    public final Map<String, VMAXRDF> getRDFInfo() {
        return _rdfInfo;
    }

    public final void setRDFInfo(String group, VMAXRDF value) {
        if (_rdfInfo.containsKey(group)) {
            return;
        }
        _rdfInfo.put(group, value);
    }

    /**
     * Holds the three ratio maps that ExtractTheThreeRatios returns to CalculateExtraCounters in
     * one value.
     */
    private class IoRatios {
        public Map<String, DoubleSeriesOT> prefetchRatios;
        public Map<String, DoubleSeriesOT> destageWriteRatios;
        public Map<String, DoubleSeriesOT> readMissRatios;
    }
}

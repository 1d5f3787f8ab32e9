/*
 * Computes five-year reliability (data-loss) and availability figures for a storage configuration
 * or for explicit disk pools. Each disk group or pool is turned into one or more packs of
 * identical RAID groups. One group is scored with a redundancy-1 or redundancy-2 model, and that
 * score is raised to the power of the group count. Scores for different packs are then multiplied,
 * and the first failure ends the calculation. All entry points lead to a private per-layout
 * method, which keeps single-group results in a static map guarded by a lock. When an
 * RDF-protected ratio is given, that method splits the groups into a remotely protected share and
 * an unprotected share.
 */
package com.emc.performance.epl.services.reliability;

import com.emc.performance.epl.interfaces.vmax.configuration.DataPoolDataVmax;
import com.emc.performance.epl.interfaces.vmax.configuration.DiskGroupData;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.VMAXDiskFactory;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtectionProperties;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtectionProperties.ReliabilityLayout;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;
import com.emc.performance.epl.services.reliability.calculations.BaseRaidModel;
import com.emc.performance.epl.services.reliability.calculations.DiskClusterPack;
import com.emc.performance.epl.services.reliability.calculations.InputParametersSet;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy1AvailabilityModel;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy1ReliabilityModel;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy2AvailabilityModel;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy2ReliabilityModel;
import com.emc.performance.epl.services.reliability.calculations.V4FlexRaid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overall VMAX reliability calculator.
 * <p>
 * Provides methods to calculate VMAX / VMAX3 DU/DL reliability / availability.
 * In the reliability / availability calculations disk model, rebuild time,
 * disk MTBF and group redundancy are taken into account.
 * <p>
 * The model is parameterized in VMAXDiskFactory and various constants like
 * getDefaultRto, GetDiskTechnology, etc.
 */
public class Calculator
{
    /**
     * Linear scan by exact name that returns the first matching group or null. Each caller treats
     * null as a mismatching disk group name and stops.
     */
    private static DiskGroupData findDiskGroupData(ISimplifiedConfiguration config, String dgName)
    {
        for (DiskGroupData dgd : config.getDiskGroups())
        {
            if (dgd.getName().equals(dgName))
                return dgd;
        }
        return null;
    }

    /**
     * Calculates reliability of VMAX / VMAX3 configuration
     * @param config                        configuration read from VMAX / VMAX3 
     * @param rdfProtectedRatio             ratio of RDF protected RAID groups 
     * so calculation can decide whether to use RDF model for reliability 
     * calculations.
     */
    public static ReliabilityResult CalculateReliability(
            ISimplifiedConfiguration config,
            double rdfProtectedRatio)
    {
        // Holds one pack per distinct disk group, or several packs when VMAX4 flex RAID splits a
        // group into clusters. The packs are scored together at the end.
        List<DiskClusterPack> clusterPacks = new ArrayList<DiskClusterPack>();
        // Several pools can name the same disk group. Tracking the names counts that group's disks
        // once and uses the protection of the first pool that names it; for example, pools A and B
        // both on DG1 give one pack with A's protection.
        Set<String> countedDiskGroups = new HashSet<>();
        RebuildModel rebuildModel = RebuildModel.OLDER;
        
        // The VMAX3 interface is tested first, so a configuration implementing both interfaces
        // gets the VMAX3 rebuild model. Any other configuration keeps OLDER.
        if (config instanceof ISimplifiedConfigurationV3)
            rebuildModel = RebuildModel.VMAX3;
        
        else if (config instanceof ISimplifiedConfigurationV4)
            rebuildModel = RebuildModel.VMAX4;
        
        for (DataPoolDataVmax poolData : config.getDataPools())
        {
            String dgName = poolData.getDiskGroupName();
            if (countedDiskGroups.contains(dgName))
                continue;   
            countedDiskGroups.add(dgName);

            DiskGroupData diskGroupData =
                findDiskGroupData(config, dgName);
            
            // One bad disk group fails the whole configuration, and packs already built are
            // discarded.
            if (diskGroupData == null)
                return ReliabilityResult.Failure("Mismatching disk group name: " + dgName);  
            
            String diskModel = VMAXDiskFactory.TranslateToDiskModel(diskGroupData.getModel());
    
            if (diskModel.equals(VMAXDiskFactory.UnknownDiskModel))
                return ReliabilityResult.Failure("Cannot recognize disk model " + diskGroupData.getModel());  

            String protection = poolData.getProtection().toString();
            ReliabilityLayout reliabilityLayout = 
                VMAXProtectionProperties.getReliabilityLayout(protection);
            if (!reliabilityLayout.isValid())
                return ReliabilityResult.Failure("Protection " + protection + " not recognized.");
            
            // VMAX4 groups are not cut into fixed RAID groups here. V4FlexRaid builds clusters
            // from member count, redundancy, disk count and tier, and a null list is its failure
            // signal.
            if (rebuildModel == RebuildModel.VMAX4)
            {
                TierTechnology tier;
                // The tier lookup can throw for a model it lacks. The exception is wrapped in a
                // failure result instead of propagating.
                try
                {
                    tier = VMAXDiskFactory.GetTier(diskModel);
                }
                catch (Exception e)
                {
                    return ReliabilityResult.Failure(diskModel + " disk data reading failure ", e);
                }
                V4FlexRaid v4FlexRaid = new V4FlexRaid(reliabilityLayout.getMemberCount(), reliabilityLayout.getRedundancy(), diskGroupData.getDiskCount(), tier);
                List<DiskClusterPack> clusters = v4FlexRaid.getClusters(diskModel, reliabilityLayout.getRedundancy());
                if (clusters == null)
                    return ReliabilityResult.Failure(diskModel + " FLEX RAID error");
                clusterPacks.addAll(clusters);
            }
            else
            {
                // Integer division drops disks that do not fill a whole group. For example, 30
                // disks with 8 members give 3 groups and leave 6 disks unscored.
                int clusterCount = diskGroupData.getDiskCount() / reliabilityLayout.getMemberCount();
                DiskClusterPack cluster = new DiskClusterPack(diskModel, reliabilityLayout.getMemberCount(),
                        reliabilityLayout.getRedundancy(), clusterCount);
                clusterPacks.add(cluster);
            }
        }
        
        // The RDF ratio is passed through unchanged and applied to every pack alike.
        return calculateReliabilityFromClusters(clusterPacks, rdfProtectedRatio, rebuildModel);
    }

    /**
     * Calculates average rebuild time for VMAX  / VMAX3 disk groups.
     * @param config                        configuration read from VMAX / VMAX3 
     * @return                              Average Rebuild Time, weighted 
     * by number of RAID groups.   
     */
    public static Double calculateAverageRebuildTime(ISimplifiedConfiguration config)
    {
        // Builds the same packs as CalculateReliability, but each failure is logged and returns
        // null instead of a failure result.
        List<DiskClusterPack> clusterPacks = new ArrayList<DiskClusterPack>();
        Set<String> countedDiskGroups = new HashSet<>();
        RebuildModel rebuildModel = RebuildModel.OLDER;
        
        if (config instanceof ISimplifiedConfigurationV3)
            rebuildModel = RebuildModel.VMAX3;
        
        else if (config instanceof ISimplifiedConfigurationV4)
            rebuildModel = RebuildModel.VMAX4;
        
        for (DataPoolDataVmax poolData : config.getDataPools())
        {
            String dgName = poolData.getDiskGroupName();
            if (countedDiskGroups.contains(dgName))
                continue;   
            countedDiskGroups.add(dgName);

            DiskGroupData diskGroupData =
                findDiskGroupData(config, dgName);
            
            if (diskGroupData == null)
            {
                LoggerManager.getLogger().error("Mismatching disk group name: " + dgName);
                return null;  
            }
            
            String diskModel = VMAXDiskFactory.TranslateToDiskModel(diskGroupData.getModel());
    
            if (diskModel.equals(VMAXDiskFactory.UnknownDiskModel))
            {
                LoggerManager.getLogger().error("Cannot recognize disk model " + diskGroupData.getModel());
                return null;  
            }
    
            String protection = poolData.getProtection().toString();
            ReliabilityLayout reliabilityLayout = 
                VMAXProtectionProperties.getReliabilityLayout(protection);
            if (!reliabilityLayout.isValid())
            {
                LoggerManager.getLogger().error("Protection " + protection + " not recognized.");
                return null;  
            }
            
            if (rebuildModel == RebuildModel.VMAX4)
            {
                TierTechnology tier;
                try
                {
                    tier = VMAXDiskFactory.GetTier(diskModel);
                }
                catch (Exception e)
                {
                    LoggerManager.getLogger().error(diskModel + " disk data reading failure ");
                    return null;  
                }
                V4FlexRaid v4FlexRaid = new V4FlexRaid(reliabilityLayout.getMemberCount(), reliabilityLayout.getRedundancy(), diskGroupData.getDiskCount(), tier);
                List<DiskClusterPack> clusters = v4FlexRaid.getClusters(diskModel, reliabilityLayout.getRedundancy());
                if (clusters == null)
                {
                    LoggerManager.getLogger().error(diskModel + " FLEX RAID error");
                    return null;
                }
                clusterPacks.addAll(clusters);
            }
            else
            {
                int clusterCount = diskGroupData.getDiskCount() / reliabilityLayout.getMemberCount();
                DiskClusterPack cluster = new DiskClusterPack(diskModel, reliabilityLayout.getMemberCount(), 
                        reliabilityLayout.getRedundancy(), clusterCount);
                clusterPacks.add(cluster);
            }
        }

        // Computes an average weighted by RAID group count. For example, a pack of 4 groups at 10
        // hours and a pack of 1 group at 20 hours give (40 + 20) / 5 = 12 hours.
        int clusterCount = 0;
        double rebuildAccumulator = 0;
        for (DiskClusterPack cluster : clusterPacks) 
        {
            String technology = "";
            double rebuildTime;
            try
            {
                // Only the technology lookup is inside the try. The capacity and rebuild-score
                // lookups below run outside it.
                technology = GetDiskTechnology(cluster.diskModel);
            }
            catch (Exception e)
            {
                LoggerManager.getLogger().error(cluster.diskModel + " disk data reading failure ");
                return null;  
            }
        
            double capacityGB = VMAXDiskFactory.GetCapacityGb(cluster.diskModel);
            double  rebuildScore = VMAXDiskFactory.GetRebuildScore(cluster.diskModel);
            rebuildTime = DiskUtils.EstimateRebuildTime(technology, capacityGB, 
                    cluster.reliabilityLayout.getRedundancy(), cluster.reliabilityLayout.getMemberCount(), 
                    rebuildScore, rebuildModel, true);
            clusterCount += cluster.clusterCount;
            rebuildAccumulator += rebuildTime * cluster.clusterCount;
        }
        // With no pools, or only packs of zero groups, this divides 0.0 by 0 and returns NaN, not
        // null.
        return  rebuildAccumulator / clusterCount;
    }

    /**
     * Multiplies the per-pack results, treating packs as independent, so the system survives only
     * if every pack survives. An empty list succeeds with 1 and 1.
     */
    private static ReliabilityResult calculateReliabilityFromClusters(List<DiskClusterPack> clusterPacks, double rdfProtectedRatio,
            RebuildModel rebuildModel)
    {
        double reliability = 1;
        double availability = 1;
        
        for (DiskClusterPack cluster : clusterPacks) 
        {
            // A negative rto tells the per-layout method to substitute the disk model's default
            // RTO. The flag below asks for the newer code level.
            double rto = -1;
            boolean uCode76orNewer = true;
            ReliabilityResult r = 
                Calculator.CalculateReliability(
                        cluster.diskModel,
                        cluster.clusterCount,
                        cluster.reliabilityLayout,
                        rto,
                        uCode76orNewer, 
                        rebuildModel, 
                        rdfProtectedRatio);
            // The first failing pack's result is returned as it is, and later packs are not
            // scored.
            if (!r.Succeeded)
                return r;
            reliability *= r.Reliability;
            availability *= r.Availability;
        }

        return ReliabilityResult.Success(
                reliability,
                availability);
    
    }
    
    /**
     * Get information for V4FlexRaid for the specified system. 
     */
    public static List<V4FlexRaid> getV4FlexRaid(ISimplifiedConfiguration config)
    {
        // Returns null for non-VMAX4 configurations and on any error. Otherwise it returns one
        // V4FlexRaid per distinct disk group, each with its disks already distributed to clusters.
        if (!(config instanceof ISimplifiedConfigurationV4))
            return null;

        List<V4FlexRaid> res = new ArrayList<V4FlexRaid>();
        Set<String> countedDiskGroups = new HashSet<>();
        
        for (DataPoolDataVmax poolData : config.getDataPools())
        {
            String dgName = poolData.getDiskGroupName();
            if (countedDiskGroups.contains(dgName))
                continue;   
            countedDiskGroups.add(dgName);

            DiskGroupData diskGroupData =
                findDiskGroupData(config, dgName);
            
            if (diskGroupData == null)
            {
                LoggerManager.getLogger().error("Mismatching disk group name: " + dgName);
                return null;  
            }
            
            String diskModel = VMAXDiskFactory.TranslateToDiskModel(diskGroupData.getModel());
    
            if (diskModel.equals(VMAXDiskFactory.UnknownDiskModel))
            {
                LoggerManager.getLogger().error("Cannot recognize disk model " + diskGroupData.getModel());
                return null;  
            }
    
            String protection = poolData.getProtection().toString();
            ReliabilityLayout reliabilityLayout = 
                VMAXProtectionProperties.getReliabilityLayout(protection);
            if (!reliabilityLayout.isValid())
            {
                LoggerManager.getLogger().error("Protection " + protection + " not recognized.");
                return null;  
            }
            
            TierTechnology tier;
            try
            {
                tier = VMAXDiskFactory.GetTier(diskModel);
            }
            catch (Exception e)
            {
                LoggerManager.getLogger().error(diskModel + " disk data reading failure " + e.getMessage());
                return null;  
            }
            V4FlexRaid v4FlexRaid = new V4FlexRaid(reliabilityLayout.getMemberCount(), reliabilityLayout.getRedundancy(), diskGroupData.getDiskCount(), tier);
            // The V4FlexRaid is added only if distribution succeeds, so each returned element has
            // passed distributeDisksToClusters.
            if (!v4FlexRaid.distributeDisksToClusters())
            {
                LoggerManager.getLogger().error(diskModel + " distribution to clusters failed ");
                return null;
            }
            res.add(v4FlexRaid);
        }
        
        return res;
    }

    /**
     * Scores a list of pools with the VMAX3 rebuild model, the default RTO and the newer code
     * flag, multiplying the results across pools.
     */
    public static ReliabilityResult CalculateReliability(
        List<DiskPool> diskPools, 
        double rdfProtectedRatio)
    {
        double reliability = 1;
        double availability = 1;
        RebuildModel rebuildModel = RebuildModel.VMAX3;
        
        for (DiskPool diskPool : diskPools) 
        {
            double rto = -1;
            boolean uCode76orNewer = true;
            ReliabilityResult r = 
                CalculateReliability(
                        diskPool,
                        rto,
                        uCode76orNewer, 
                        rebuildModel, 
                        rdfProtectedRatio);
            if (!r.Succeeded)
                return r;
            reliability *= r.Reliability;
            availability *= r.Availability;
        }

        return ReliabilityResult.Success(
                reliability,
                availability);
    }
    
    /**
     * Like the overload above, but the caller sets rto and the code flag. isVmax3 chooses only
     * between VMAX3 and OLDER, so this path never uses the VMAX4 model.
     */
    public static ReliabilityResult CalculateReliability(
        List<DiskPool> diskPools, 
        double rto, 
        boolean uCode76orNewer, 
        boolean isVmax3,
        double rdfProtectedRatio)
    {
        double reliability = 1;
        double availability = 1;
        RebuildModel rebuildModel = isVmax3 ? RebuildModel.VMAX3 : RebuildModel.OLDER;

        for (DiskPool diskPool : diskPools) 
        {
            ReliabilityResult r = 
                CalculateReliability(
                        diskPool,
                        rto,
                        uCode76orNewer, 
                        rebuildModel, 
                        rdfProtectedRatio);
            if (!r.Succeeded)
                return r;
            reliability *= r.Reliability;
            availability *= r.Availability;
        }

        return ReliabilityResult.Success(
                reliability,
                availability);
    }
    
    /**
     * Wraps a single model, protection and disk count in a DiskPool, then picks the rebuild model
     * from the boolean.
     */
    public static ReliabilityResult CalculateReliability(
        String diskModelStr, 
        int diskCount, 
        String protectionStr, 
        double rto,
        boolean uCode76orNewer,
        boolean isVmax3,
        double rdfProtectedRatio)
    {
        DiskPool diskPool = new DiskPool(diskModelStr, protectionStr, diskCount);
        RebuildModel rebuildModel = isVmax3 ? RebuildModel.VMAX3 : RebuildModel.OLDER;
        return CalculateReliability(diskPool,
                rto,
                uCode76orNewer,
                rebuildModel, 
                rdfProtectedRatio);
    }

    /**
     * Same as the boolean overload, but the caller supplies the RebuildModel directly, which
     * includes VMAX4.
     */
    public static ReliabilityResult CalculateReliability(
            String diskModelStr, 
            int diskCount, 
            String protectionStr, 
            double rto,
            boolean uCode76orNewer,
            RebuildModel rebuildModel,
            double rdfProtectedRatio)
    {
        DiskPool diskPool = new DiskPool(diskModelStr, protectionStr, diskCount);
        return CalculateReliability(diskPool,
                rto,
                uCode76orNewer,
                rebuildModel, 
                rdfProtectedRatio);
    }

    /**
     * Translates the pool's disk name, validates its protection and derives the RAID group count.
     * VMAX4 flex RAID clustering is not applied on this path.
     */
    private static ReliabilityResult CalculateReliability(
        DiskPool diskPool,
        double rto,
        boolean uCode76orNewer,
        RebuildModel rebuildModel,
        double rdfProtectedRatio)
    {
        String diskModel = VMAXDiskFactory.TranslateToDiskModel(diskPool.DiskModel);

        if (diskModel.equals(VMAXDiskFactory.UnknownDiskModel))
            return ReliabilityResult.Failure("Cannot recognize disk model " + diskPool.DiskModel);  

        ReliabilityLayout reliabilityLayout = 
            VMAXProtectionProperties.getReliabilityLayout(diskPool.Protection);
        if (!reliabilityLayout.isValid())
            return ReliabilityResult.Failure("Protection " + diskPool.Protection + " not recognized.");
        
        // Truncates like the configuration path. For example, 20 disks with 8 members give 2 RAID
        // groups.
        int raidGroupCount = diskPool.DiskCount / reliabilityLayout.getMemberCount(); 
        return CalculateReliability(diskModel, raidGroupCount, reliabilityLayout, rto, uCode76orNewer, rebuildModel, rdfProtectedRatio);
    }
    
    /**
     * The default value of RTO that must be used if RTO is not set as parameter.    
     * The returned value depends on disk model.
     */
    public static double getDefaultRto(String diskModel) throws Exception
    {
        // The value depends only on tier and rotating speed. Lookup exceptions propagate to the
        // caller, which turns them into a failure.
        double rto;
        TierTechnology tier = VMAXDiskFactory.GetTier(diskModel);
        int rpm = VMAXDiskFactory.GetRotatingSpeed(diskModel);
        // Flash or SCM gives 30. Fiber Channel, or SAS spinning faster than 7200 rpm (such as
        // 10000 or 15000), gives 40. SATA and 7200 rpm SAS fall to 80.
        if (tier == TierTechnology.Flash
                || tier == TierTechnology.SCM)
            rto = 30;
        else if (tier == TierTechnology.FiberChannel
                || (tier == TierTechnology.SAS && rpm > 7200))
            rto = 40;
        else
            rto = 80;
        
        return rto;
    }
    
    //  These are indirect constants used to calculate rebuild times.
    public static String GetDiskTechnology(String dm) throws Exception
    {
        // Builds the technology label passed to the rebuild-time estimate. Tier and speed lookups
        // may throw.
        TierTechnology tier = VMAXDiskFactory.GetTier(dm);
        int rpm = VMAXDiskFactory.GetRotatingSpeed(dm);
        // rpm is an int, so the tolerance test amounts to rpm == 7200. The rpm / 1000 division
        // truncates, so 7200 gives "SATA/7k" and 10000 gives "FC/10k". SAS at other speeds shares
        // the FC label.
        if (tier == TierTechnology.SATA
                || (tier == TierTechnology.SAS && (Math.abs(rpm - 7200) < 1e-6)))
            return "SATA/" + rpm / 1000 + "k";
        
        else if (tier == TierTechnology.FiberChannel)
            return "FC/" + rpm / 1000 + "k";
        
        else if (tier == TierTechnology.SAS)
            return "FC/" + rpm / 1000 + "k";  // TODO SAS
        
        else if (tier == TierTechnology.Flash
                || tier == TierTechnology.SCM)
            return "EFD";
        
        // A tier outside the listed ones gets this placeholder label. It is still passed on to the
        // rebuild-time estimate instead of failing.
        return "???";
    }


    
    /**
     * Scores a single RAID group. The disk model's MTBF and estimated rebuild time feed both a
     * reliability model and an availability model, which are evaluated over a five-year lifetime.
     */
    private static ReliabilityResult CalculateOneRaidGroupReliability(
        String diskModel,
        ReliabilityLayout p,
        double rto,
        boolean uCode76orNewer,
        RebuildModel rebuildModel)
    {
        String technology = "";
        double mtbf = 0;
        // Technology and MTBF are read inside the try, so a model missing from the factory becomes
        // a failure result carrying the exception.
        try
        {
            technology = GetDiskTechnology(diskModel);
            mtbf = VMAXDiskFactory.GetMtbf(diskModel);
        }
        catch (Exception e)
        {
            return ReliabilityResult.Failure(diskModel + " disk data reading failure ", e);
        }
    
        double capacityGB = VMAXDiskFactory.GetCapacityGb(diskModel);
        double  rebuildScore = VMAXDiskFactory.GetRebuildScore(diskModel);
        // Rebuild time depends on technology label, capacity, redundancy, member count, rebuild
        // score and rebuild model. It is the same estimate used by calculateAverageRebuildTime and
        // getRebuildTime.
        double rebuildTime = DiskUtils.EstimateRebuildTime(technology, capacityGB, 
                p.getRedundancy(), p.getMemberCount(), rebuildScore, rebuildModel, true);
        
        // The two parameter sets differ only in the boolean and rto arguments. The reliability set
        // gets false and 0, and the availability set gets true and the resolved rto.
        InputParametersSet reliabilityParam = 
                InputParametersSet.CreateDefault(
                        p.getRedundancy(), 
                        p.getMemberCount(), 
                        mtbf, 
                        rebuildTime, 
                        false, 
                        0, 
                        uCode76orNewer);
        InputParametersSet availabilityParam = 
                InputParametersSet.CreateDefault(
                        p.getRedundancy(), 
                        p.getMemberCount(), 
                        mtbf, 
                        rebuildTime, 
                        true, 
                        rto, 
                        uCode76orNewer);        

        BaseRaidModel reliabilityModel;
        BaseRaidModel availabilityModel;
        
        // Only redundancy 1 and 2 have models. Any other redundancy fails, and the caller caches
        // that failure like a success.
        if (p.getRedundancy() == 1)
        {
            reliabilityModel = new RaidRedundancy1ReliabilityModel(reliabilityParam);
            availabilityModel = new RaidRedundancy1AvailabilityModel(availabilityParam);
        }
        else if (p.getRedundancy() == 2)
        {
            reliabilityModel = new RaidRedundancy2ReliabilityModel(reliabilityParam);
            availabilityModel = new RaidRedundancy2AvailabilityModel(availabilityParam);
        }
        else
            return ReliabilityResult.Failure("Cannot handle redundancy " + p.getRedundancy());

        // Five years, in hours
        double lifeTime = 43826.25;
        // Only the real part of each model's success probability is kept.
        double reliability = reliabilityModel.SuccessProbability(lifeTime).getReal();
        double availability = availabilityModel.SuccessProbability(lifeTime).getReal();

        ReliabilityResult result = ReliabilityResult.Success(reliability, availability);
        return result;
    }

    /**
     * Identifies one single-group computation. rto is stored as the caller passed it, so -1 and an
     * explicitly passed default value are cached as separate entries.
     */
    private static class CacheKey
    {
        String diskModel;
        int MemberCount;
        int Redundancy;
        double rto;
        RebuildModel rebuildModel;
        boolean uCode76orNewer;
        
        /**
         * Compares all six fields, with rto compared by ==. diskModel must be non-null, because
         * equals is called on it.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof CacheKey))
                return false;
            CacheKey key = (CacheKey)obj;
            return this.diskModel.equals(key.diskModel)
                    && this.MemberCount == key.MemberCount
                    && this.Redundancy == key.Redundancy
                    && this.rebuildModel == key.rebuildModel
                    && this.uCode76orNewer == key.uCode76orNewer
                    && this.rto == key.rto;
        }
        
        /**
         * Multiplies the field hashes, mapping the code flag to 1 or 3 so it changes the product.
         * A zero member count or redundancy makes every such key hash to 0, which still stays
         * consistent with equals.
         */
        @Override
        public int hashCode() {
            return diskModel.hashCode()
                    * MemberCount
                    * Redundancy
                    * rebuildModel.hashCode()
                    * ((uCode76orNewer) ? 1 : 3)
                    *   (new Double(rto)).hashCode();
        }
    }

    /**
     * Shared by every caller for the life of the class, with no eviction. Failure results are
     * stored too, so a failing key keeps returning its cached failure.
     */
    private static Map<CacheKey, ReliabilityResult> ResultCache
            = new HashMap<>();

    /**
     * Guards every read and write of ResultCache, because HashMap is not safe for concurrent use.
     */
    private static Object _lockObject = new Object();

    private static ReliabilityResult CalculateReliability(
        String diskModel,
        int raidGroupCount,
        ReliabilityLayout p,
        double rto,
        boolean uCode76orNewer,
        RebuildModel rebuildModel,
        double rdfProtectedRatio)
    {
        // The key is filled in before the default RTO is substituted, so it holds the raw rto (for
        // example -1), while the computation uses the resolved value.
        CacheKey key = new CacheKey();
        key.diskModel = diskModel;
        key.MemberCount = p.getMemberCount();
        key.Redundancy = p.getRedundancy();
        key.rto = rto;
        key.rebuildModel = rebuildModel;
        key.uCode76orNewer = uCode76orNewer;
        
        // A negative rto means the tier-based default is used. A model the factory cannot place
        // gives a failure result before the cache is consulted.
        if (rto < 0)
        {
            try
            {
                rto = getDefaultRto(diskModel);
            }
            catch (Exception e)
            {
                return ReliabilityResult.Failure("unknown disk model " + diskModel, e);
            }
        }

        ReliabilityResult result;
        //  TODO use concurrent map
        synchronized (_lockObject)
        {
            // The check and the computation run inside one lock, so a key is computed once.
            // Concurrent callers wait even when they ask for different keys.
            if (ResultCache.containsKey(key))
                result = ResultCache.get(key);
            else
            {
                result = CalculateOneRaidGroupReliability(
                        diskModel,
                        p,
                        rto,
                        uCode76orNewer,
                        rebuildModel);
    
                ResultCache.put(key, result);
            }
        }
        // The adjustments below write to this new object, not to the instance held in ResultCache.
        result = new ReliabilityResult(result);    

        // The groups are split by truncating raidGroupCount * rdfProtectedRatio. For example, 10
        // groups at 0.25 give 2 protected and 8 unprotected groups, so the result is R_rdf^2 ×
        // R^8, with R_rdf the single-group value after the RDF update.
        if (rdfProtectedRatio > 0)
        {
            // Built from the single-group values before any power is applied, so the RDF update
            // works on one group.
            ReliabilityResult resultWithRdf = ReliabilityResult.Success(result.Reliability, result.Availability);
            UpdateReliabilityForRdf(resultWithRdf);
            UpdateAvailabilityForRdf(resultWithRdf);
            
            int protectedGroupsCount = (int)(raidGroupCount * rdfProtectedRatio);
            UpdateForGroupCount(resultWithRdf, protectedGroupsCount);
            UpdateForGroupCount(result, raidGroupCount - protectedGroupsCount);
            
            result.Reliability *= resultWithRdf.Reliability;
            result.Availability *= resultWithRdf.Availability;
        }
        else
            UpdateForGroupCount(result, raidGroupCount);        
        
        return result;
    }

    static final double MinutesInYear = 525915.0;

    /**
     * Fixed per-link terms used by the two RDF updates below. The first applies to availability
     * and the second to five-year reliability.
     */
    static final double SRDF_A_Link_Unavailability = 3.802895905231834e-06;
    static final double SRDF_Link_Unreliability_5_years = 9.507239763079584e-06;

    // Data becomes unavailable only if the local group and the remote side (or the link) are both unavailable.
    private static void UpdateAvailabilityForRdf(ReliabilityResult result)
    {
            double link_unavailability = SRDF_A_Link_Unavailability;
            double u = 1 - result.Availability;
            // The new unavailability is u × P(remote group or link down), where the remote group
            // is given the local value u. For example, u = 0.001 with link ≈ 3.8e-6 gives about
            // 0.001 × 0.0010038 ≈ 1.0038e-6.
            u = u * (u + link_unavailability - u * link_unavailability);
            result.Availability = 1 - u;
    }

    private static void UpdateReliabilityForRdf(ReliabilityResult result)
    {
        double link_unreliability = SRDF_Link_Unreliability_5_years;
        double u = 1 - result.Reliability;
        // Same combination as the availability update, using five-year link unreliability in place
        // of link unavailability.
        u = u * (u + link_unreliability - u * link_unreliability);
        result.Reliability = 1 - u;
    }
    
    private static void UpdateForGroupCount(
        ReliabilityResult result,
        int grCount)
    {
        // Treats the groups as independent, so the pack survives only if every group does. For
        // example, 0.9999^3 ≈ 0.9997, and a count of 0 gives 1 for both values.
        result.Reliability = Math.pow(result.Reliability, grCount);
        result.Availability = Math.pow(result.Availability, grCount);
    }
    
    /**
     * Translates the name, then reads MTBF. This path does not check for the unknown-model marker,
     * and lookup exceptions propagate to the caller.
     */
    public static double GetMtbf(String diskModelStr) throws Exception
    {
        String diskModel = VMAXDiskFactory.TranslateToDiskModel(diskModelStr);
        return VMAXDiskFactory.GetMtbf(diskModel);

    }

    /**
     * Gives the same rebuild estimate as the per-group calculation for one model and protection.
     * Neither the model nor the layout is validated here, and lookup exceptions propagate.
     */
    public static double getRebuildTime(String diskModelStr, String protectionStr, RebuildModel rebuildModel) throws Exception
    {
        String diskModel = VMAXDiskFactory.TranslateToDiskModel(diskModelStr);
        ReliabilityLayout reliabilityLayout = VMAXProtectionProperties.getReliabilityLayout(protectionStr);
        String technology = GetDiskTechnology(diskModel);
        
        double capacityGB = VMAXDiskFactory.GetCapacityGb(diskModel);
        double  rebuildScore = VMAXDiskFactory.GetRebuildScore(diskModel);
        double rebuildTime = DiskUtils.EstimateRebuildTime(
                technology, capacityGB, reliabilityLayout.getRedundancy(), 
                reliabilityLayout.getMemberCount(), rebuildScore, rebuildModel, true);
        return rebuildTime;
    }
}

/*
 * Loads disk model configurations once into shared static maps and answers lookups on them. Raw
 * model strings are translated to known model keys, configurations are fetched, models are listed,
 * disk component objects are built according to tier, and numbers such as rotation speed,
 * capacity, a coefficient and rebuild and tier scores are derived. Every public entry point
 * reaches EnsureDataLoaded, directly or through GetCfg, TryGetCfg or GetTier, before it reads the
 * maps. The maps are filled together under one lock.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.ExternalDiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.FlashDiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.RotatingDiskWithID;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.CommonDiskCfg;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.DbDiskDataLoader;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.RotatingDiskCfg;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;
import com.emc.performance.epl.utilities.common.base.IDAssigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VMAXDiskFactory
{
    /**
     * Model name to configuration; stays null until a load returns a map.
     */
    private static HashMap<String, CommonDiskCfg> _diskData;
    /**
     * Sizer name to model name, filled only during a successful load.
     */
    private static HashMap<String, String> _sizerNames;
    /**
     * DLL name to model name, filled alongside the sizer names.
     */
    private static HashMap<String, String> _dllNames;
    /**
     * Guards the load and the final emptiness check.
     */
    private static final Object _lockObject = new Object();
    
    /**
     * Returns true only when data is loaded and non-empty. If the loader returns null, the fields
     * stay null and the next call tries to load again.
     */
    public static boolean EnsureDataLoaded()
    {
        if (_diskData == null)
        {
            synchronized(_lockObject)
            {
                // Checked again inside the lock so that only one of several threads racing past
                // the outer check performs the load.
                if (_diskData == null)
                {
                    _diskData = DbDiskDataLoader.Load();
                    if (_diskData == null)
                    {
                        return false;
                    }

                    _sizerNames = new HashMap<String, String>();
                    _dllNames = new HashMap<String, String>();

                    for (CommonDiskCfg cfg : _diskData.values())
                    {
                        if (cfg.SizerName != null && cfg.SizerName.length() > 0)
                        {
                            // When several configurations share a sizer name, the one that HashMap
                            // iteration reaches first is kept, and that order is not defined.
                            _sizerNames.putIfAbsent(cfg.SizerName, cfg.Model);
                        }

                        if (cfg.DllName != null && cfg.DllName.length() > 0)
                        {
                            _dllNames.putIfAbsent(cfg.DllName, cfg.Model);
                        }
                    }
                }
            }
        }

        synchronized(_lockObject)
        {
            // A successful but empty load also yields false.
            return _diskData != null && !_diskData.isEmpty();
        }
    }
    public static boolean isValidDiskModel(String diskModelName){
        // The sentinel is rejected before loading, even if a configuration happened to use that
        // key.
        if(diskModelName.equals(UnknownDiskModel))
            return false;
        EnsureDataLoaded();
        return _diskData.containsKey(diskModelName);
   }

    /**
     * Normalizes the name, then tries sizer aliases, DLL aliases, an ES-to-EL DLL alias and the
     * model key itself, in that order, and falls back to UnknownDiskModel. For example, 'Maker"
     * XYZ (sda)' becomes 'XYZ (sda)' and then 'XYZ'.
     */
    public static String TranslateToDiskModel(String diskModelName)
    {
        EnsureDataLoaded();

        // drop everything up to the first (straight or closing curly) quote and the spaces after it
        int i = diskModelName.indexOf('"');
        // The closing curly quote is looked for only when there is no straight quote.
        if (i<0)
            i = diskModelName.indexOf('\u201D');
        if (i>=0)
        {  
        	diskModelName = diskModelName.substring(i + 1);
        	// Only leading spaces are dropped here; tabs and other whitespace stay.
        	while (diskModelName.startsWith(" ")) {diskModelName = diskModelName.substring(1);}
       	
        }
        // need to apply the trim before check _sizeNames or _dllNames
        
        i = diskModelName.indexOf('(');
        // Trimming happens only when a parenthesis is present, so a name without one keeps any
        // trailing spaces and must match the keys exactly.
        if (i >=0 )
        {	
        	//get rid of (sda) etc. from the string
        	diskModelName= diskModelName.substring(0, i);
        	//remove the empty spaces in the string
        	diskModelName= diskModelName.trim();
        }
        
        
        if (_sizerNames.containsKey(diskModelName))
            return _sizerNames.get(diskModelName);

        if (_dllNames.containsKey(diskModelName))
            return _dllNames.get(diskModelName);

        // For example, 'ES1234' is retried as 'EL1234', but only against DLL names.
        if (diskModelName.startsWith("ES"))
        {
            String sas35name = "EL" + diskModelName.substring(2);
            if (_dllNames.containsKey(sas35name))
                return _dllNames.get(sas35name);
        }

        if (_diskData.containsKey(diskModelName))
            return diskModelName;

        return UnknownDiskModel;
    }
    /**
     * GetCfg gets a disk configuration for disk model
     *  @param diskModel - disk model cfg is queried for
     *  @param throwException - whether to throw an exception when model cfg doesn't exist
     *  @param isEdisk - indication that the config is for E-diks
     *  @return a disk configuration or null (if throwException is false and cfg doesn't exist)
     */
    public static CommonDiskCfg GetCfg(String diskModel, boolean throwException, boolean isEdisk)
    {
        EnsureDataLoaded();
    	
     	if (_diskData.containsKey(diskModel))
            return _diskData.get(diskModel);

        // For an E-disk with no data, a new configuration with only Tier set to FTS is returned on
        // each call and is never stored in the map; ProduceADisk then builds an external disk from
        // it.
        if (isEdisk)
        {
            CommonDiskCfg data = new CommonDiskCfg();
            data.Tier = TierTechnology.FTS;
            return data;
        }
       

        if (throwException)
            throw new RuntimeException("Disk model " + diskModel + " doesn't have configuration data");

        return null;
    }

    /**
     * Unlike GetCfg, this gives no E-disk fallback and never throws for an unknown model.
     */
    private static CommonDiskCfg TryGetCfg(String diskModel)
    {
        EnsureDataLoaded();

        if (_diskData.containsKey(diskModel))
            return (_diskData.get(diskModel));

        return null;
    }

    /**
     * Throws a checked Exception, whereas the three-argument overload throws a RuntimeException.
     */
    public static CommonDiskCfg GetCfg(String diskModel) throws Exception
    {
        EnsureDataLoaded();

        CommonDiskCfg data = TryGetCfg(diskModel);

        if (data == null)
            throw new Exception("Disk model " + diskModel + " doesn't have configuration data");
        return data;
    }

    /**
     * SCM models count as flash here; list order follows HashMap iteration.
     */
    public static ArrayList<String> GetFlashDiskModels()
    {
        EnsureDataLoaded();

        ArrayList<String> lst = new ArrayList<String>();
        for (Map.Entry<String, CommonDiskCfg> p : _diskData.entrySet())
        {
            if (p.getValue().Tier == TierTechnology.Flash || p.getValue().Tier == TierTechnology.SCM
        )
                lst.add(p.getKey());
        }

        return lst;
    }

    public static ArrayList<String> GetAllDiskModels()
    {
        EnsureDataLoaded();

        ArrayList<String> lst = new ArrayList<String>();
        for (Map.Entry<String, CommonDiskCfg> p : _diskData.entrySet())
        {
            lst.add(p.getKey());
        }

        return lst;
    }


    /**
     * Throws a RuntimeException for a model without data unless isEdisk is set. The subclass is
     * chosen by tier: Flash or SCM, FTS, and anything else.
     */
    public static DiskWithID<VMAXComponent> ProduceADisk(String diskModel, IDAssigner idAssigner,
                                                         String spindleIdInHex,
                                                         String diskGroupName,
                                                         boolean isSpare,
                                                         ArrayData arrayData,
                                                         boolean isEdisk)
    {
        CommonDiskCfg cfg = GetCfg(diskModel, true, isEdisk);
        DiskWithID<VMAXComponent> disk = null;

        if (cfg.Tier == TierTechnology.Flash || cfg.Tier == TierTechnology.SCM
    )
            disk = new FlashDiskWithID<VMAXComponent>(VMAXComponent.Disk, cfg, idAssigner, spindleIdInHex, diskGroupName, isSpare, arrayData);
        else if (cfg.Tier == TierTechnology.FTS)
        {
            disk = new ExternalDiskWithID<VMAXComponent>(VMAXComponent.Disk, cfg, idAssigner, spindleIdInHex, diskGroupName, isSpare, arrayData);
        }
        else //For the rest - HDD
        {
            // A configuration that is not a RotatingDiskCfg is passed as null.
            disk = new RotatingDiskWithID<VMAXComponent>(VMAXComponent.Disk, (RotatingDiskCfg)(cfg instanceof RotatingDiskCfg ? cfg : null), idAssigner, spindleIdInHex, diskGroupName, isSpare, arrayData);
        }

        return disk;
    }
    
    
    /**
     * Returns 0 for an unknown model, because instanceof is false on null, and for any
     * non-rotating configuration.
     */
    public static int GetRotatingSpeed(String diskModel)
    {
        CommonDiskCfg cfg = GetCfg(diskModel, false, false);
        if (!(cfg instanceof RotatingDiskCfg))
            return 0;
        return (((RotatingDiskCfg)cfg).SpeedInRPM);
    }

    /**
     * Throws a RuntimeException for a model without data.
     */
    public static TierTechnology  GetTier(String diskModel)
    {
        CommonDiskCfg data = GetCfg(diskModel, true, false);

        return data.Tier;
    }

    public static double GetMtbf(String diskModel) throws Exception
    {
        // Returns the configuration's MTTF field and throws if the model has no data.
        CommonDiskCfg data = GetCfg(diskModel);
        return data.MTTF;
    }

    public static double GetCapacityGb(String diskModel)
    {
        // An unknown model yields 0.0 rather than an exception.
        CommonDiskCfg data = GetCfg(diskModel, false, false);
        if (data == null)
            return 0.0;

        return data.CAPACITY_GB;
    }

    public static double GetRawCapacityGb(String diskModel)
    {
        CommonDiskCfg data = GetCfg(diskModel, false, false);
        if (data == null)
            return 0.0;

        return data.RAW_CAPACITY;
    }

    /**
     * A lower number means a faster tier: SCM 0, Flash 1, SAS or FiberChannel above 10000 rpm 2,
     * otherwise 3, and every other tier 4. A SAS drive at 10000 rpm gives 3 because the test is
     * strict. Unknown models throw through GetTier.
     */
    public static int GetDiskCoefficient(String diskModel)
    {
        TierTechnology tier = GetTier(diskModel);
        int speed = GetRotatingSpeed(diskModel);

        switch (tier)
        {
            case SCM:
                return 0;

            case Flash:
                return 1;

            case SAS:
            case FiberChannel:
                if (speed > 10000) return 2;
                return 3;

            default:
                return 4;
        }
    }

    public static double GetRebuildScore(String diskModel)
    {
        CommonDiskCfg data = GetCfg(diskModel, false, false);

        if (data == null)
            return 0.0;

        if (data.Tier == TierTechnology.Flash || data.Tier == TierTechnology.SCM)
        {
            // For example, a 1000 GB flash drive scores 522000 / 1024000, about 0.51.
            return 522000.0 / (data.CAPACITY_GB * 1024);
        }
        else
        {
            if (!(data instanceof RotatingDiskCfg))
                return 0.0;
            // This is 3600 times the transfer rate, divided by the capacity scaled by 1024
            // squared. A capacity of zero makes this double division return infinity or NaN rather
            // than throw.
            return 3600 * (((RotatingDiskCfg)data).AVG_TRANSFER_RATE) / (data.CAPACITY_GB * 1024 * 1024); }
        }

    public static double GetTierScore(String diskModel)
    {
        // For flash and SCM with non-zero capacity, the capacity cancels, so the score is about
        // 509.77 (522000 / 1024) whatever the size; an unknown model gives 0.0.
        return GetRebuildScore(diskModel) * GetCapacityGb(diskModel);
    }


    /**
     * Sentinel returned by TranslateToDiskModel; it is public and not final, so it can be
     * reassigned.
     */
    public static String UnknownDiskModel = "UnknownDisk";

    public static boolean HasData(String diskModel)
    {
        // Checks only the loaded map; E-disk and alias handling do not apply.
        CommonDiskCfg cfg = TryGetCfg(diskModel);
        return (cfg != null);
    }
    
    public static boolean CanUseDiskF3F5(String diskModel)
    {
        CommonDiskCfg cfg = TryGetCfg(diskModel);
        
        	// Returns false for a model without data, SCM, Flash, SATA and SAS at or below 7200
        	// rpm; for example, a SAS drive at 10000 rpm returns true.
        	if (cfg == null){return false;}
        	if (cfg.Tier==TierTechnology.SCM){return false;}
        	if (cfg.Tier==TierTechnology.Flash ){return false;}
        	if (cfg.Tier==TierTechnology.SATA){return false;}
        	// A SAS configuration is cast directly, so one that is not a RotatingDiskCfg throws
        	// ClassCastException. FTS, FiberChannel and any other remaining tier pass at any
        	// speed.
        	if (cfg.Tier==TierTechnology.SAS &&  ((RotatingDiskCfg) cfg).SpeedInRPM <= 7200){return false;}
        
        return true;
    }
}

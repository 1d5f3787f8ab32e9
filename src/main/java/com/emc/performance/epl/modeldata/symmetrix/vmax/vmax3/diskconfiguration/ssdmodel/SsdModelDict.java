package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel;

import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance.DiskPerformance;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// SsdModelDict is a singleton that makes it possible to translate
// a String with an actual disk model to an SsdModelType enum or a String
// with the name of an xml resource.
// Actual disk models do not always match actual hardware; some actual disk
// models refer to the same hardware model, defined by us as SsdModelType.
public class SsdModelDict {

    /**
     * Built eagerly at class load. The maps are only written in the constructor, so later calls
     * only read them.
     */
    private static volatile SsdModelDict instance = new SsdModelDict();
    private static Object syncRoot = new Object();

    private HashMap<SsdModelType, String> modelXmlDict = new HashMap<SsdModelType, String>(); // Map a hardware model to a resource name

    private HashMap<String, SsdModelType> diskModelDict = new HashMap<String, SsdModelType>(); // Map an actual disk model name to a hardware model

    private static class ModelProperties {
        public DiskPerformance.DataModel writeMode;
        public boolean isNvme;
        public boolean isScm;

        public ModelProperties(DiskPerformance.DataModel writeMode, boolean isNvme, boolean isScm) {
            this.writeMode = writeMode;
            this.isNvme = isNvme;
            this.isScm = isScm;
        }
    }

    /**
     * Write data model and NVMe/SCM flags per hardware model, set by the first registration of
     * that model.
     */
    private HashMap<SsdModelType, ModelProperties> PropertiesDict = new HashMap<SsdModelType, ModelProperties>();

    private static final String obsoleteSuffix = "_obsolete"; // Use value ending with this to flag obsolete drives

    private void addDiskModels(String[] diskModels, boolean isNvme, boolean isScm, SsdModelType ssdModel, String resourceName, DiskPerformance.DataModel writeMode) {
        // Several disk models may share the same hardware model; the first
        // resource name and properties registered for a hardware model are kept.

        if (!modelXmlDict.containsKey(ssdModel)) {
            modelXmlDict.put(ssdModel, resourceName);
        }
        // Map all actual disk model names to ssdModel.
        for (String diskModel : diskModels) {
            // A disk name registered twice resolves to the later registration. For example,
            // "MLCFlash400" is added under SAMSUNG first, then remapped to HITACHI.
            diskModelDict.put(diskModel, ssdModel);
        }
        if (!PropertiesDict.containsKey(ssdModel)) {
            PropertiesDict.put(ssdModel, new ModelProperties(writeMode, isNvme, isScm));
        }
    }

    // Use this version if the disk model is 'old' SAS.
    private void addOldSas(String[] diskModels, SsdModelType ssdModel, String resourceName) {
        // Old SAS models use the write-percent data model. All other helpers use write throughput.
        addDiskModels(diskModels, false, false, ssdModel, resourceName, DiskPerformance.DataModel.WritePercent);
    }
    private void addOldSas(String diskModel, SsdModelType ssdModel, String resourceName) {
        addDiskModels(new String[] { diskModel }, false, false, ssdModel, resourceName, DiskPerformance.DataModel.WritePercent);
    }

    private void addSas(String[] diskModels, SsdModelType ssdModel, String resourceName) {
        addDiskModels(diskModels, false, false, ssdModel, resourceName, DiskPerformance.DataModel.WriteThroughput);
    }
    private void addSas(String diskModel, SsdModelType ssdModel, String resourceName) {
        addDiskModels(new String[]{ diskModel }, false, false, ssdModel, resourceName, DiskPerformance.DataModel.WriteThroughput);
    }

    private void addNvme(String diskModel, SsdModelType ssdModel, String resourceName) {
        addDiskModels(new String[] { diskModel }, true, false, ssdModel, resourceName, DiskPerformance.DataModel.WriteThroughput);
    }

    /**
     * SCM drives are flagged as NVMe as well.
     */
    private void addScm(String diskModel, SsdModelType ssdModel, String resourceName) {
        addDiskModels(new String[] {diskModel}, true , true, ssdModel, resourceName, DiskPerformance.DataModel.WriteThroughput);

    }

    /**
     * Order matters here. The first registration of a hardware model fixes its resource and
     * properties, while the last registration of a disk name fixes its type.
     */
    private SsdModelDict() {
        addOldSas(new String[] { "Flash100", "NewFlash200", "NewFlash400", "MLCFlash400" }, SsdModelType.SAMSUNG, "SAMSUNGSS160520CLAR200");

        addOldSas(new String[] { "Flash200", "Flash400", "MLCFlash100" }, SsdModelType.STEC, "STECZeusIOPS4GB");

        // Re-registers MLCFlash400, so that name maps to HITACHI rather than SAMSUNG.
        addOldSas(new String[] { "MLCFlash400", "MLCFlash200" }, SsdModelType.HITACHI, "HITACHIHUSML402CLAR100");

        addSas("V3Flash200", SsdModelType.V3SAMSUNG200, "SAMSUNG SM162522 CLAR200");
        addSas("V3Flash400", SsdModelType.V3SAMSUNG400, "SAMSUNG SM162524 CLAR400");

        addSas("V3Flash800", SsdModelType.SUNSETCOVE800, "HGST HUSMM808 CLAR800");

        addSas(new String[] { "V3Flash1600", "V3Flash3200" }, SsdModelType.SUNSETCOVE1600, "HITACHI HUSMM141CLAR1600");

        addSas("Flash960", SsdModelType.V3SAMSUNG_P1633N09_EMC960, "SAMSUNG P1633N09 EMC960");
        addSas("Flash1920", SsdModelType.V3SAMSUNG_P1633N19_EMC1920, "SAMSUNG P1633N19 EMC1920");
        addSas("Flash3840", SsdModelType.V3SAMSUNG_P1633N38_EMC3840, "SAMSUNG P1633N38 EMC3840");

        // Samsung_PA33N1T9_EMC1920 power modes
        addSas("Flash1920_9W", SsdModelType.SAMSUNG_PA33N1T9_EMC1920_9W_SMOOTHED, "SAMSUNG_PA33N1T9_EMC1920_9W_performanceProfile");

        addSas("Flash1920_11W5", SsdModelType.SAMSUNG_PA33N1T9_EMC1920_11W5, "SAMSUNG_PA33N1T9_EMC1920_11.5W_performanceProfile");

        // Samsung_PA33N3T8_EMC3840
        addSas("Flash3840_11W", SsdModelType.SAMSUNG_PA33N3T8_EMC3840_11W_SMOOTHED, "SAMSUNG_PA33N3T8_EMC3840_11W_performanceProfile");

        // Default Samsung_Flash7680_12W
        addSas("Flash7680_14W", SsdModelType.SAMSUNG_PA33N7T6_EMC7680_14, "SAMSUNG_PA33N7T6_EMC7680_14.0W_performanceProfile");
        addSas("Flash7680_12W", SsdModelType.SAMSUNG_PA33N7T6_EMC7680_12W, "SAMSUNG_PA33N7T6_EMC7680_12W_performanceProfile");
        // The plain name maps to the same type and resource as the 12W variant.
        addSas("Flash7680", SsdModelType.SAMSUNG_PA33N7T6_EMC7680_12W, "SAMSUNG_PA33N7T6_EMC7680_12W_performanceProfile");

        // Default Samsung_Flash15360_12W
        addSas("Flash15360_14W", SsdModelType.SAMSUNG_PA33N15T_EMC15T3_14, "SAMSUNG_PA33N15T_EMC15T3_14W_performanceProfile");
        addSas("Flash15360_12W", SsdModelType.SAMSUNG_PA33N15T_EMC15T3_12W, "SAMSUNG_PA33N15T_EMC15T3_12.0W_performanceProfile");
        addSas("Flash15360", SsdModelType.SAMSUNG_PA33N15T_EMC15T3_12W, "SAMSUNG_PA33N15T_EMC15T3_12.0W_performanceProfile");

        //NVMe Samsung disk models
        addNvme("NvmeFlash1920_25W", SsdModelType.SAMSUNG_P033S02T_PM1733_25W, "P033S02T_Samsung_PM1733_25.0W_performanceProfile");
        addNvme("NvmeFlash3840_25W", SsdModelType.SAMSUNG_P033S04T_PM1733_25W, "P033S04T_Samsung_PM1733_25.0W_performanceProfile");
        addNvme("NvmeFlash1920_Samsung_PM1723b_25W", SsdModelType.SAMSUNG_PB23N02T_PM1723b_25W, "PB23N02T_Samsung_PM1723b_25.0W_performanceProfile");
        addNvme("NvmeFlash3840_Samsung_PM1723b_25W", SsdModelType.SAMSUNG_PB23N04T_PM1723b_25W, "PB23N04T_samsung_PM1723b_25.0W_performanceProfile");
        addNvme("NvmeFlash7680_Samsung_PM1723b_25W", SsdModelType.SAMSUNG_PB23N08T0_PM1723b_25W, "PB23N08T0_Samsung_PM1723b_25.0W_performanceProfile");
        addNvme("NvmeFlash15360_Samsung_PM1723b_25W", SsdModelType.SAMSUNG_PB23N16T_PM1723b_25W, "PB23N16T_Samsung_PM1723b_25.0W_performanceProfile");

        // NVMe Hgst disk models
        addNvme("NvmeFlash1800Hgst", SsdModelType.HGST_Omaha_1800_HUSMR7616BDP301, "HUSMR7616BDP301_Omaha_25W_performanceProfile");
        addNvme("NvmeFlash7000Hgst", SsdModelType.HGST_Omaha_3500_HUSMR7638BDP3Y1, "HUSMR7638BDP3Y1_Omaha_25W_performanceProfile");
        // Both names share the HGST 3500 type and profile with NvmeFlash7000Hgst.
        addNvme("NvmeFlash15360", SsdModelType.HGST_Omaha_3500_HUSMR7638BDP3Y1, "HUSMR7638BDP3Y1_Omaha_25W_performanceProfile");
        addNvme("NvmeFlash30720", SsdModelType.HGST_Omaha_3500_HUSMR7638BDP3Y1, "HUSMR7638BDP3Y1_Omaha_25W_performanceProfile");

        // NVMe INTEL disk models
        addNvme("NvmeFlash1800Intel_obsolete", SsdModelType.INTEL_Cliffdale_1800_SSDPD2KS019T7, "INTEL_SSDPD2KS019T7_25.0W_performanceProfile");
        addNvme("NvmeFlash1800Intel", SsdModelType.INTEL_Cliffdale_1800_SSDPD2KS019T7M, "INTEL_SSDPD2KS019T7M_25.0W_performanceProfile");
        addNvme("NvmeFlash3500Intel_obsolete", SsdModelType.INTEL_Cliffdale_3500_SSDPD2KS038T7, "INTEL_SSDPD2KS038T7_25.0W_performanceProfile");
        addNvme("NvmeFlash3500Intel", SsdModelType.INTEL_Cliffdale_3500_SSDPD2KS038T7M, "INTEL_SSDPD2KS038T7M_25.0W_performanceProfile");

        //NVMe Samsung 1800
        addNvme("NvmeFlash1800Samsung", SsdModelType.SAMSUNG__1800_MZWLL1T6HEHP, "SAMSUNG_MZWLL1T6HEHP-00003_25.0W_performanceProfile");

        // NVMe Hgst 3500
        addNvme("NvmeFlash3500Hgst", SsdModelType.HGST_Omaha_3500_HUSMR7638BDP3Y1, "HUSMR7638BDP3Y1_Omaha_25W_performanceProfile");

        //SCM disk models
        addScm("ScmNvmeFlash349Intel", SsdModelType.INTEL_Optane_349_SSDPD21K375GA, "INTEL_SSDPD21K375GA_18.0W_performanceProfile");
        addScm("ScmNvmeFlash698Intel", SsdModelType.INTEL_Optane_698_SSDPD21K750GA, "INTEL_SSDPD21K750GA_18.0W_performanceProfile");
        // Shares the 698 type and profile, so it is modelled identically.
        addScm("ScmNvmeFlash1500", SsdModelType.INTEL_Optane_698_SSDPD21K750GA, "INTEL_SSDPD21K750GA_18.0W_performanceProfile");


        // NVMe Samsung 1T5 (ZSSD)
        addScm("ScmNvmeFlash1T5Samsung", SsdModelType.SAMSUNG_ZSSD_1T5_Z033S1T90, "Z033S1T90_Samsung_ZSSD_25.0W_performanceProfile");

        // NVMe Samsung 2T9 (ZSSD)
        addScm("ScmNvmeFlash2T9Samsung", SsdModelType.SAMSUNG_ZSSD_2T9_Z033S3T80, "Z033S3T80_Samsung_ZSSD_25.0W_performanceProfile");

    }

    // Get the resource name for ssdModel
    public static final String GetSsdModelXmlName(SsdModelType model) {
        return instance.modelXmlDict.get(model);
    }

    // Get the set of all hardware models with resource names defined.
    public static final Set<SsdModelType> GetSsdModelXmlNames() {
        // keySet is a view backed by the map, so removing through it changes the dictionary.
        Set<SsdModelType> keys = instance.modelXmlDict.keySet();
        return keys;
    }

    // Test if EPL defines a simulation model for diskModel.
    public static boolean diskModelIsDefined(String diskModel) {
        return instance.diskModelDict.containsKey(diskModel);
    }

    // Get SsdModelType for diskModel.
    public static SsdModelType GetSsdModelType(String diskModel) {
        // Unknown names are logged and treated as STEC. Use diskModelIsDefined to tell a real STEC
        // apart from the fallback.
        if (instance.diskModelDict.containsKey(diskModel)) {
            return instance.diskModelDict.get(diskModel);
        }
        LoggerManager.getLogger().error("Unknown disk model " + diskModel + ". Assuming STEC");
        return SsdModelType.STEC; // fallback to default
    }

    public static String getEplModel(SsdModelType ssdModel) {
        // Types with no registered resource yield "Unknown" instead of null.
        return instance.modelXmlDict.getOrDefault(ssdModel,"Unknown");
    }

    public static DiskPerformance.DataModel GetWriteMode(SsdModelType ssdModel) {
        ModelProperties prop = instance.PropertiesDict.getOrDefault(ssdModel, null );
        if (prop != null){
            return prop.writeMode;
        }

        // Returned for any type that was never registered.
        return DiskPerformance.DataModel.Unknown;
        // This should not happen but still
    }

    // Test if hardware model is 'obsolete', judged by the first disk model name found for it.
    public static boolean isObsolete(SsdModelType ssdModel) {

        // HashMap iteration order is undefined. For a type registered under several names, the
        // name checked may be any one of them.
        for(Map.Entry<String, SsdModelType> p : instance.diskModelDict.entrySet()) {
            if (p.getValue() == ssdModel) {
                return p.getKey().endsWith(obsoleteSuffix);
            }
        }
        return false;
    }

    /**
     * Test if disk model is nvme.
     *
     * @param ssdModel The hardware model to test.
     *
     */
    public static boolean isNvme(SsdModelType ssdModel) {
        // Unregistered types report false.
        ModelProperties prop = instance.PropertiesDict.getOrDefault(ssdModel, null);
        if (prop != null)
            return prop.isNvme;
        return false;
    }

    /**
     * Test if disk model is SCM.
     *
     * @param ssdModel The hardware model to test.
     *
     */
    public static boolean isScm(SsdModelType ssdModel) {
        ModelProperties prop = instance.PropertiesDict.getOrDefault(ssdModel, null);
        if (prop != null)
            return prop.isScm;
        return false;
    }
}

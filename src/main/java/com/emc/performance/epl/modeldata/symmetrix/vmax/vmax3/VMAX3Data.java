/*
 * Loads workload conversion weights from the bundled EplPerformanceData.db3 resource into the
 * static ConversionInfo, keyed by model, OS or MF platform, version and fabric.
 * InitializeStaticData drives the load. updateWCD first scans every result to build availableWcds,
 * the IO size curves per key. parseOneResult then files each weight into its emulation's map of
 * the key's WeightSetN1 and, for Foxtail-or-later versions, attaches the Clone of a reference
 * curve chosen by getWCD; this order matters because getWCD only reads availableWcds. Sets left
 * without DA weights are then removed, and ModifyWeight lets callers replace a set afterwards.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3;

import com.emc.performance.epl.core.conversions.DAConverterNamesN1;
import com.emc.performance.epl.core.conversions.EDSConverterNamesN1;
import com.emc.performance.epl.core.conversions.FAConverterNamesN1;
import com.emc.performance.epl.core.conversions.FARDFConverterNamesN1;
import com.emc.performance.epl.core.conversions.IWeightSet;
import com.emc.performance.epl.core.conversions.RDFConverterNamesN1;
import com.emc.performance.epl.core.conversions.SystemFabric;
import com.emc.performance.epl.core.conversions.SystemInfo;
import com.emc.performance.epl.core.conversions.SystemInfo.InfoKey;
import com.emc.performance.epl.core.conversions.SystemTypes;
import com.emc.performance.epl.core.conversions.SystemVersion;
import com.emc.performance.epl.core.conversions.VmaxModel;
import com.emc.performance.epl.core.conversions.WeightChangeInfo;
import com.emc.performance.epl.core.conversions.WeightChangeInfoHyperbolic;
import com.emc.performance.epl.core.conversions.WeightInfo;
import com.emc.performance.epl.core.conversions.WeightSetN1;
import com.emc.performance.epl.core.conversions.WorkloadConversionInfo;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.modeldata.symmetrix.InternalWorkloadConstantsN1;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.FabricOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.IoSizeData;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.IoType;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PerformanceResult;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.PlatformOption;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SizeFunctionType;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.SystemModel;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure.Weight;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.utilities.DbOperator;

import java.io.IOException;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VMAX3Data {
    public static int BlockSizeInBytes = 520;

    /**
     * Returns a new object on each call, so a caller changing it does not affect the others;
     * logical cores get non-zero DSA, DMA and LOCK times, with the two local read times at 1000
     * against 5000 for the other reads.
     */
    public static InternalWorkloadConstantsN1 LogicalCoreIWConstantsV1() {
        InternalWorkloadConstantsN1 constants = new InternalWorkloadConstantsN1();
        constants.DSAReadTime = 5000;
        constants.DSALocalReadTime = 1000;
        constants.DSAWriteTime = 5000;
        constants.LOCKTime = 5000;
        constants.DMAReadTime = 5000;
        constants.DMALocalReadTime = 1000;
        constants.DMAWriteTime = 5000;
        constants.TransferThroughputTime = 250;
        constants.InfluenceFactor = 0.5;
        return constants;
    }

    /**
     * Board constants leave every DSA, DMA and LOCK time at zero, so only TransferThroughputTime
     * (4000) and InfluenceFactor carry values.
     */
    public static InternalWorkloadConstantsN1 BoardIWConstantsV1() {
        InternalWorkloadConstantsN1 constants = new InternalWorkloadConstantsN1();
        constants.DSAReadTime = 0;
        constants.DSALocalReadTime = 0;
        constants.DSAWriteTime = 0;
        constants.LOCKTime = 0;
        constants.DMAReadTime = 0;
        constants.DMALocalReadTime = 0;
        constants.DMAWriteTime = 0;
        constants.TransferThroughputTime = 4000;
        constants.InfluenceFactor = 0.5;
        return constants;
    }

    /**
     * Channel constants are all zero except InfluenceFactor, which is 0.5 in all three constant
     * sets.
     */
    public static InternalWorkloadConstantsN1 ChannelIWConstantsV1() {
        InternalWorkloadConstantsN1 constants = new InternalWorkloadConstantsN1();
        constants.DSAReadTime = 0;
        constants.DSALocalReadTime = 0;
        constants.DSAWriteTime = 0;
        constants.LOCKTime = 0;
        constants.DMAReadTime = 0;
        constants.DMALocalReadTime = 0;
        constants.DMAWriteTime = 0;
        constants.TransferThroughputTime = 0;
        constants.InfluenceFactor = 0.5;
        return constants;
    }

    /**
     * Shared static holder whose WorkloadWeights map is filled by readDataFromDb, pruned by
     * cleanEmptySetsN1 and overwritten by ModifyWeight.
     */
    public static WorkloadConversionInfo ConversionInfo = new WorkloadConversionInfo();

    /**
     * Loading again reuses the same maps: weights with the same key and field are overwritten and
     * availableWcds entries are replaced.
     */
    public static void InitializeStaticData() {
        readDataFromDb();
    }

    public static void InitializeStaticData(SystemVersion version) {
    }

    private static void readDataFromDb() {
        DbOperator dboperator = new DbOperator();
        try {

            String perf_db_name = "EplPerformanceData.db3";
            // The database is looked up at the classpath root; if it is absent, an error is logged
            // and nothing is loaded, not even the empty-set cleanup.
            URL url = VMAX3Data.class.getResource("/" + perf_db_name);
            if (url == null) {
                LoggerManager.getLogger().error("[VMAX3Data] Couldn't locate resource: " + perf_db_name);
                return;
            }
            String path = url.toExternalForm();

            // DbOperator.open receives the ':resource:' prefix followed by the URL's external form
            // as the database location.
            String dest_db_path = ":resource:" + path;
            if (dboperator.open(dest_db_path)) {
                List<PerformanceResult> results = dboperator.loadAll();
                if (results != null) {
                    // updateWCD must run over all results before any parseOneResult, because
                    // change info is looked up in availableWcds while weights are parsed.
                    updateWCD(results);
                    for (PerformanceResult result : results) {
                        parseOneResult(result);
                    }
                }
            }
            // Runs even when open fails or loadAll returns null, pruning whatever sets already
            // exist.
            cleanEmptySetsN1();

        } catch (Exception e) {
            // Any exception aborts the rest of the load, including the cleanup; for example,
            // ConvertVersion rejecting a version string. Results already parsed stay in
            // ConversionInfo.
            LoggerManager.getLogger().error("[VMAX3Data] An error occured when reading Database: \n" + e.getMessage());
        } finally {
            // Closing in finally releases the database on both success and failure.
            if (dboperator.isOpen()) {
                dboperator.close();
            }
        }
    }

    /**
     * Returns whether the destination exists after copying with overwrite; a
     * FileAlreadyExistsException leaves the result true, and any other IOException prints its
     * trace and returns false.
     */
    private static boolean copy(String sourcePath, String destinationPath) {
        boolean r = true;
        Path sPath = Paths.get(sourcePath);
        Path dPath = Paths.get(destinationPath);
        try {
            Files.copy(sPath, dPath, StandardCopyOption.REPLACE_EXISTING);
            r = Files.exists(dPath);
        } catch (FileAlreadyExistsException e) {
            // destination file already exists
        } catch (IOException e) {
            // something else went wrong
            e.printStackTrace();
            r = false;
        }
        return r;
    }

    private static VmaxModel convertVmaxModelfromCool(SystemModel model) {
        // Any SystemModel not listed below keeps this Vmax100K starting value rather than failing.
        VmaxModel r = VmaxModel.Vmax100K;
        switch (model) {
            case VMAX_100K:
                r = VmaxModel.Vmax100K;
                break;
            case VMAX_200K:
                r = VmaxModel.Vmax200K;
                break;
            case VMAX_400K:
                r = VmaxModel.Vmax400K;
                break;
            case VMAX_250F:
                r = VmaxModel.Vmax250F;
                break;
            case VMAX_450F:
                r = VmaxModel.Vmax450F;
                break;
            case VMAX_850F:
                r = VmaxModel.Vmax850F;
                break;
            case VMAX_950F:
                r = VmaxModel.Vmax950F;
                break;
            case POWERMAX_2000:
                r = VmaxModel.PowerMax2000;
                break;
            case POWERMAX_8000:
                r = VmaxModel.PowerMax8000;
                break;
            case POWERMAX_2500:
                r = VmaxModel.PowerMax2500;
                break;
            case POWERMAX_8500:
                r = VmaxModel.PowerMax8500;
                break;
        }

        return r;
    }

    private static void parseOneResult(PerformanceResult result) {
        SystemVersion version = ConvertVersion(result.Version);
        // Any platform option other than OS is treated as MF, and any fabric option other than
        // Fabric as FabricLess.
        SystemTypes type = result.PlatformOption_2 == PlatformOption.OS ? SystemTypes.OS : SystemTypes.MF;
        SystemFabric fabric = result.FabricOption_2 == FabricOption.Fabric ? SystemFabric.Fabric : SystemFabric.FabricLess;
        VmaxModel model = convertVmaxModelfromCool(result.SystemModel_2);
        // Built the same way as in updateWCD, so all results for one configuration share one
        // weight set and one curve set.
        InfoKey key = SystemInfo.CreateKey(model, type, version, fabric);
        WeightSetN1 weightSet = getWeightSetN1(key);
        // Emulations without a case below are ignored.
        for (Weight weight : result.getWeights()) {
            switch (weight.Emulation) {
                case FA:
                    updateWeightSetN1FromDb(FAConverterNamesN1.class, weight, weightSet.FA, version,model,fabric,type);
                    break;
                case EDS:
                    updateWeightSetN1FromDb(EDSConverterNamesN1.class, weight, weightSet.EDS, version,model,fabric,type);
                    break;
                case RDF:
                    updateWeightSetN1FromDb(RDFConverterNamesN1.class, weight, weightSet.RDF, version,model,fabric,type);
                    break;
                case FARDF:
                    updateWeightSetN1FromDb(FARDFConverterNamesN1.class, weight, weightSet.FARDF, version,model,fabric,type);
                    break;
                case DA:
                    updateWeightSetN1FromDb(DAConverterNamesN1.class, weight, weightSet.DA, version,model,fabric,type);
                    break;
            }
        }
    }

    /**
     * The Class is raw, so the cast to T is unchecked; typeofT must be the enum whose constants
     * key the map passed in.
     */
    private static <T> void updateWeightSetN1FromDb(Class typeofT, Weight weight, HashMap<T, WeightInfo> weights,
                                                    SystemVersion version, VmaxModel model, SystemFabric fabric, SystemTypes systemType) {
        try {
            // A Field string that names no constant of typeofT throws, and that weight is logged
            // and skipped; a repeated field overwrites the earlier WeightInfo.
            T field = (T) Enum.valueOf(typeofT, weight.Field);
            WeightInfo weightInfo = new WeightInfo(weight.WeightNumber);
            weights.put(field, weightInfo);

            // Change info is attached only from Foxtail onward by version order; the weight is
            // stored first, so it stays in the map even if attaching change info throws.
            if (version.getOrder() >= (SystemVersion.Foxtail.getOrder())) {
                updateChangeInfo(typeofT, field, weightInfo,model,fabric,systemType,version);
            }

        } catch (Exception e) {
            LoggerManager.getLogger().error("[VMAX3Data] An error occured when reading Database: \n" + e.getMessage());

        }
    }

    private static <T> void updateChangeInfo(Class typeofT, T field, WeightInfo weightInfo,VmaxModel model, SystemFabric fabric, SystemTypes systemType, SystemVersion version)
    {
        // RDF and FARDF fields get no change info, and neither do fields absent from the matching
        // switch.
        WeightChangeData wcd = getWCD(model,fabric,systemType,version);
        if (typeofT == FAConverterNamesN1.class)
            updateFAChangeInfo((FAConverterNamesN1) field, weightInfo,wcd);
        else if (typeofT == EDSConverterNamesN1.class)
            updateEDSChangeInfo((EDSConverterNamesN1) field,weightInfo,wcd);
        else if (typeofT == DAConverterNamesN1.class)
            updateDAChangeInfo((DAConverterNamesN1) field,weightInfo,wcd);
    }

    /**
     * Each front-end field takes the curve of its IO kind: read hit rrh, read miss rrm, sequential
     * read sr, write hit rwh, write miss rwm, sequential write sw.
     */
    private static <T> void updateFAChangeInfo(FAConverterNamesN1 field, WeightInfo weightInfo,WeightChangeData wcd)
    {
        switch (field) {
            case FrontEndReadHit:
                weightInfo.ChangeByIOSize = wcd.rrh.Clone();
                break;
            case FrontEndReadMiss:
                weightInfo.ChangeByIOSize = wcd.rrm.Clone();
                break;
            case FrontEndSeqReadLTTrack:
                weightInfo.ChangeByIOSize = wcd.sr.Clone();
                break;
            case FrontEndWriteHit:
                weightInfo.ChangeByIOSize = wcd.rwh.Clone();
                break;
            case FrontEndWriteMiss:
                weightInfo.ChangeByIOSize = wcd.rwm.Clone();
                break;
            case FrontEndSeqWriteLTTrack:
                weightInfo.ChangeByIOSize = wcd.sw.Clone();
                break;
        }
    }

    /**
     * Compressed and RAID1 back-end fields reuse the front-end curves: reads go with rrm,
     * sequential reads with sr, writes and reads-from-write with rwm, and optimized or sequential
     * writes with sw.
     */
    private static <T> void updateEDSChangeInfo(EDSConverterNamesN1 field, WeightInfo weightInfo, WeightChangeData wcd)
    {

        switch (field) {
            case FrontEndReadHit:
                weightInfo.ChangeByIOSize = wcd.rrh.Clone();
                break;
            case FrontEndReadMiss:
            case CompressedBackEndRead:
                weightInfo.ChangeByIOSize = wcd.rrm.Clone();
                break;
            case FrontEndSeqReadLTTrack:
            case CompressedBackEndSeqRead:
                weightInfo.ChangeByIOSize = wcd.sr.Clone();
                break;
            case FrontEndWriteHit:
                weightInfo.ChangeByIOSize = wcd.rwh.Clone();
                break;
            case FrontEndWriteMiss:
            case BackEndWriteDataRaid1:
            case CompressedBackEndWrite:
            case CompressedBackEndWriteRaid1:
            case CompressedBackEndReadFromWrite:
                weightInfo.ChangeByIOSize = wcd.rwm.Clone();
                break;
            case FrontEndSeqWriteLTTrack:
            case CompressedBackEndOptWrite:
            case CompressedBackEndSeqWrite:
                weightInfo.ChangeByIOSize = wcd.sw.Clone();
        }
    }

    /**
     * DA has no hit fields, so only rrm, rwm, sr and sw are used, and each compressed variant
     * shares the curve of its uncompressed field.
     */
    private static <T> void updateDAChangeInfo(DAConverterNamesN1 field, WeightInfo weightInfo, WeightChangeData wcd)
    {

        switch (field) {
            case BackEndRead:
            case CompressedBackEndRead:
                weightInfo.ChangeByIOSize = wcd.rrm.Clone();
                break;
            case BackEndWrite:
            case BackEndWriteRaid1:
            case BackEndReadFromWrite:
            case CompressedBackEndWrite:
            case CompressedBackEndWriteRaid1:
            case CompressedBackEndReadFromWrite:
                weightInfo.ChangeByIOSize = wcd.rwm.Clone();
                break;
            case BackEndSeqRead:
            case CompressedBackEndSeqRead:
                weightInfo.ChangeByIOSize = wcd.sr.Clone();
                break;
            case BackEndOptWrite:
            case BackEndSeqWrite:
            case CompressedBackEndOptWrite:
            case CompressedBackEndSeqWrite:
                weightInfo.ChangeByIOSize = wcd.sw.Clone();
                break;

        }
    }

    /**
     * Creates and registers an empty set on the first use of a key; stored values are cast to
     * WeightSetN1.
     */
    private static WeightSetN1 getWeightSetN1(InfoKey key) {
        WeightSetN1 weightSet;
        if (!ConversionInfo.WorkloadWeights.containsKey(key)) {
            weightSet = new WeightSetN1();
            ConversionInfo.WorkloadWeights.put(key, weightSet);
        } else {
            weightSet = (WeightSetN1) ConversionInfo.WorkloadWeights.get(key);
        }
        return weightSet;
    }

    // Drops weight sets that have no DA weights; null entries are kept
    private static void cleanEmptySetsN1() {
        // Keys are collected first and removed in a second loop so the key set is not modified
        // while it is being iterated.
        ArrayList<InfoKey> keys = new ArrayList<InfoKey>();
        for (InfoKey key : ConversionInfo.WorkloadWeights.keySet()) {
            WeightSetN1 weightSet = (WeightSetN1) ConversionInfo.WorkloadWeights.get(key);
            if (weightSet != null && weightSet.DA.size() < 1)
                keys.add(key);
        }
        for (InfoKey k : keys)
            ConversionInfo.WorkloadWeights.remove(k);
    }

    private static void parseN2Fields(String[] items) {
    }

    /**
     * Any label outside the listed ones throws, and readDataFromDb catches this as a failed load.
     */
    private static SystemVersion ConvertVersion(String version) {
        switch (version) {
            case "V1":
                return SystemVersion.Volga;
            case "V1.1":
                return SystemVersion.Shanon;
            case "V1.2":
                return SystemVersion.Indus;
            case "V1.3":
                return SystemVersion.Hudson;
            case "V1.4":
                return SystemVersion.Trinity;
            case "V1.5":
                return SystemVersion.Cypress;
            case "V1.6":
                return SystemVersion.Elm;
            case "V1.6s":
                return SystemVersion.Elm9_0;
            case "V1.7":
                return SystemVersion.Foxtail;
            case "V1.7s":
                return SystemVersion.Foxtail9_0;
            case "V1.8":
                return SystemVersion.Hickory;
            case "V1.9":
                return SystemVersion.HickorySR;
            case "V2.0":
                return SystemVersion.Juniper;
            case "V2.1":
                return SystemVersion.JuniperSR;
            case "V2.2":
                return SystemVersion.Laurel;
        }
        throw new RuntimeException("Unknown Version");
    }

    /**
     * Replaces the whole weight set for the key, or adds one if the key is new.
     */
    public static void ModifyWeight(IWeightSet newValues, InfoKey key) {
        ConversionInfo.WorkloadWeights.put(key, newValues);
    }

    /**
     * Holds the six curves built from IoType entries RRH, RRM, SR, RWH, RWM and SW of one result.
     */
    private static class WeightChangeData {
        public WeightChangeInfo rrh;
        public WeightChangeInfo rrm;
        public WeightChangeInfo sr;
        public WeightChangeInfo rwh;
        public WeightChangeInfo rwm;
        public WeightChangeInfo sw;
    }
    /**
     * Filled by updateWCD and read only by getWCD; keys follow the same InfoKey scheme as
     * ConversionInfo.
     */
    private static HashMap<InfoKey, WeightChangeData> availableWcds = new HashMap<>();

    private static void updateWCD(List<PerformanceResult> results)
    {
        for (PerformanceResult result:
             results) {
            HashMap<IoType, IoSizeData> ioSizeInfo = result.getIoSizeInfo();
            // Results without exactly six IO size entries contribute no curves; a later result
            // with the same key replaces an earlier one.
            if (ioSizeInfo == null || ioSizeInfo.size() != 6) continue;
            SystemVersion version = ConvertVersion(result.Version);
            SystemTypes type = result.PlatformOption_2 == PlatformOption.OS ? SystemTypes.OS : SystemTypes.MF;
            SystemFabric fabric = result.FabricOption_2 == FabricOption.Fabric ? SystemFabric.Fabric : SystemFabric.FabricLess;
            VmaxModel model = convertVmaxModelfromCool(result.SystemModel_2);
            InfoKey key = SystemInfo.CreateKey(model, type, version, fabric);
            WeightChangeData wcd = new WeightChangeData();
            wcd.rrh = convertIoSizeData(ioSizeInfo.get(IoType.RRH));
            wcd.rrm = convertIoSizeData(ioSizeInfo.get(IoType.RRM));
            wcd.sr = convertIoSizeData(ioSizeInfo.get(IoType.SR));
            wcd.rwh = convertIoSizeData(ioSizeInfo.get(IoType.RWH));
            wcd.rwm = convertIoSizeData(ioSizeInfo.get(IoType.RWM));
            wcd.sw = convertIoSizeData(ioSizeInfo.get(IoType.SW));
            availableWcds.put(key,wcd);
        }
    }

    private static WeightChangeInfo convertIoSizeData(IoSizeData ioSizeData)
    {
        // Polynomial data yields a plain WeightChangeInfo and every other function type a
        // WeightChangeInfoHyperbolic, with functionType set to match; both cutoff segments and
        // DropFactor are copied field by field.
        WeightChangeInfo wci = (ioSizeData.FunctionType == SizeFunctionType.Polynomial) ?
                new WeightChangeInfo() : new WeightChangeInfoHyperbolic();
        wci.A = ioSizeData.A1;
        wci.B = ioSizeData.B1;
        wci.C = ioSizeData.C1;
        wci.Cutoff = ioSizeData.Cutoff1;
        wci.A2 = ioSizeData.A2;
        wci.B2 = ioSizeData.B2;
        wci.C2 = ioSizeData.C2;
        wci.Cutoff2 = ioSizeData.Cutoff2;
        wci.DropFactor = ioSizeData.DropFactor;
        wci.functionType = (ioSizeData.FunctionType == SizeFunctionType.Polynomial) ?
                WeightChangeInfo.FunctionType.Polynomial : WeightChangeInfo.FunctionType.Hyperbolic;
        return wci;
    }

    private static void compareWCDs(WeightChangeData wcd1,WeightChangeData wcd2)
    {
        // These assert statements execute only when assertions are enabled in the JVM; otherwise
        // the method does nothing.
        assert wcd1.rrh.equals(wcd2.rrh);
        assert wcd1.rrm.equals(wcd2.rrm);
        assert wcd1.sr.equals(wcd2.sr);
        assert wcd1.rwh.equals(wcd2.rwh);
        assert wcd1.rwm.equals(wcd2.rwm);
        assert wcd1.sw.equals(wcd2.sw);
    }

    // Maps the system onto the reference configuration whose IO size data is used
    private static WeightChangeData getWCD(VmaxModel model,SystemFabric fabric, SystemTypes systemType, SystemVersion version)
    {
        // Non-V4 models all share Elm OS data: a Vmax250F MF Fabric Hickory system maps to
        // PowerMax8000, OS, Elm, Fabric, and any fabricless one maps to Vmax250F, OS, Elm,
        // FabricLess.
        if (!VmaxModel.isV4(model)) {
            version = SystemVersion.Elm;
            model = (fabric == SystemFabric.Fabric) ? VmaxModel.PowerMax8000 : VmaxModel.Vmax250F;
            systemType = SystemTypes.OS;
        }
        else {
            // V4 models keep their own model; MF forces Fabric and the version always becomes
            // Juniper, so PowerMax2500 MF FabricLess Laurel maps to PowerMax2500, MF, Juniper,
            // Fabric.
            if (systemType == SystemTypes.MF)
                fabric = SystemFabric.Fabric;
            if (version != SystemVersion.Juniper)
                version = SystemVersion.Juniper;
        }
        InfoKey key = SystemInfo.CreateKey(model, systemType, version, fabric);
        // Returns null when no loaded result produced curves for the mapped key.
        return availableWcds.get(key);
    }

}

/*
 * Turns a measured workload into a per-timestamp CPU cost series, and for one conversion method
 * also into transfer size and throughput series. Each public Convert method picks a WeightSetN1
 * from the array's system type, then switches on the microcode version to choose a builder, a
 * ConversionMethod and flags for compression or dedup counters. A builder pairs each WeightInfo
 * with its workload series inside a ConversionBatch and passes it to convertBatch. convertBatch
 * creates the InternalWorkloadV3 and sends every instance through the converter for the batch
 * method, each of which adds into the result's accumulator series in place.
 */
package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.conversions.DAConverterNamesN1;
import com.emc.performance.epl.core.conversions.EDSConverterNamesN1;
import com.emc.performance.epl.core.conversions.FAConverterNamesN1;
import com.emc.performance.epl.core.conversions.FARDFConverterNamesN1;
import com.emc.performance.epl.core.conversions.RDFConverterNamesN1;
import com.emc.performance.epl.core.conversions.WeightInfo;
import com.emc.performance.epl.core.conversions.WeightSetN1;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.CounterNames.Vmax;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.utilization.UtilizationCalculations;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV3;

import java.util.ArrayList;

/**
 * Every member shown is static and holds no state, so the Convert methods are called on the class
 * and different calls share nothing.
 */
public class VMAXWorkloadConversions extends WorkloadConversions {
    
    /**
     * Converts EDS emulation counters into CPU cost. Mainframe arrays take the MF weight set and
     * every other system type takes the OS one, while the OS track size is used in every branch.
     * Only this method and ConvertDXWorkload derive a dedup flag from the model name.
     */
    public static InternalWorkloadV3 ConvertEDSWorkload(DWorkload workload, VMAXArrayData arrayData){
        WeightSetN1 conversionInfo = (WeightSetN1) (arrayData.SystemType_2 == SystemType.MF ? 
                arrayData.GetConversionInfo(SystemType.MF) : 
                    arrayData.GetConversionInfo(SystemType.OS));
        // The model is rendered with toString and lowercased, so the substring test below ignores
        // letter case in the model name.
        String modelLower = arrayData.Model.toString().toLowerCase();
        // The dedup flag only matters in branches that call the six-argument builder; the
        // five-argument overload always passes false.
        boolean deduplication = modelLower.contains("powermax");
        
        // Versions are compared by getOrder, so the check covers every version ordered at or after
        // 2019Q3, including ones the switch would send to its default. With the internal option
        // on, the size-change method is bypassed in favour of Default with compression and the
        // model-based dedup flag, the same call the 2018 cases make.
        if (arrayData.UCodeVersion_2.getOrder() >= UCodeVersion.UCode5978_2019Q3.getOrder() && arrayData.getInternalOption_oldIOSizeForFoxtail()) {
            return convertEDSWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.Default, true, deduplication);
        } 
        
        // Only reached when the option check above did not return, so for 2019Q3 and later the
        // option is known to be off here.
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
            // Earliest versions: Default method, and the compressed back-end counters are not
            // added because compression is false.
            return convertEDSWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.Default, false);
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
        case UCode5977_2017Q2:
            // Compressed back-end counters are added from 2016Q1; dedup stays off because this
            // overload fixes it to false.
            return convertEDSWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.Default, true);
        
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // 2018 versions keep the Default method but add dedup counters when the model flag is
            // set.
            return convertEDSWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.Default, true, deduplication);
        default:
            // Every version not listed above, 2019Q3 and the 6079 versions among them, converts
            // with per-IO-size weight changes and keeps compression and the model-based dedup
            // flag.
            return convertEDSWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithSizeChangeInfo, true, deduplication);
        }
    }
    
    /**
     * Converts FICON front-end counters using the MF weight set in all cases, drawing front-end
     * weights from its FA part and replication weights from its FARDF part. The method choice
     * depends on the version alone; no internal option is checked here.
     */
    public static InternalWorkloadV3 ConvertFiconWorkload(DWorkload workload, VMAXArrayData arrayData) {
        int trackSize = arrayData.OSTrackSizeInKB;
        // Only the two 2016 versions split sequentials against the mainframe track size; every
        // other version keeps the OS track size read just above.
        if (arrayData.UCodeVersion_2 == UCodeVersion.UCode5977_2016Q1 ||
                arrayData.UCodeVersion_2== UCodeVersion.UCode5977_2016Q3) {
            trackSize = arrayData.MFTrackSizeInKB;
        }
        // The MF weight set is used even when the array's system type is not mainframe.
        WeightSetN1 conversionInfo = (WeightSetN1) arrayData.GetConversionInfo(SystemType.MF);
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // Versions up to 2018Q3 use WithTransfer, so transfer size and throughput are
            // accumulated along with CPU.
            return convertFiconWorkloadN1(workload, conversionInfo, trackSize, ConversionMethod.WithTransfer);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // From 2019Q3 on, cost weights are adjusted per timestamp by IO size and no transfer
            // series are filled.
            return convertFiconWorkloadN1(workload, conversionInfo, trackSize, ConversionMethod.WithSizeChangeInfo);
        default:
            // Versions not listed, 2017Q2 among them, fall back to WithTransfer as the oldest
            // versions do.
            return convertFiconWorkloadN1(workload, conversionInfo, trackSize, ConversionMethod.WithTransfer);
        }
    }
    
    /**
     * Converts open-systems FA counters, always with the OS weight set and the OS track size
     * whatever the array's system type.
     */
    public static InternalWorkloadV3 ConvertFAWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) arrayData.GetConversionInfo(SystemType.OS);
        
        // With the internal option on, any version at or after 2019Q3 returns early to
        // WithTransfer instead of the size-change method the switch would pick.
        if (arrayData.UCodeVersion_2.getOrder() >= UCodeVersion.UCode5978_2019Q3.getOrder() && arrayData.getInternalOption_oldIOSizeForFoxtail()) {
            return convertFAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer);
        } 
        
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // Up to 2018Q3 the FA conversion accumulates transfer size and throughput alongside
            // CPU.
            return convertFAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // From 2019Q3 the weights follow IO size; with the option check above, these cases
            // only run when the option is off.
            return convertFAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithSizeChangeInfo);
        default:
            // Unlisted versions use WithTransfer.
            return convertFAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer);
        }
    }
    
    /**
     * Converts front-end CMI load; the weight set follows the system type, and only the 6079
     * versions need a track size.
     */
    public static InternalWorkloadV3 ConvertFrontEndCMIWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) (arrayData.SystemType_2 == SystemType.MF ? 
                arrayData.GetConversionInfo(SystemType.MF) :
                    arrayData.GetConversionInfo(SystemType.OS));
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
            // Versions up to 2021Q1 convert the two calculated CMI operation counters directly,
            // with no track size.
            return convertFrontEndCMIWorkloadN1(workload, conversionInfo);
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // The 6079 versions rebuild CMI cost from scaled front-end traffic and can return null
            // when the interference factor counter is missing, so callers of this method must
            // handle a null result.
            return convertFrontEndCMIWorkloadV4(workload, conversionInfo, arrayData.OSTrackSizeInKB);
        default:
            return convertFrontEndCMIWorkloadN1(workload, conversionInfo);
        }
    }
    
    /**
     * Converts replication counters with the OS weight set and OS track size; the version only
     * decides whether transfer series are accumulated.
     */
    public static InternalWorkloadV3 ConvertRDFWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) arrayData.GetConversionInfo(SystemType.OS);
        
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
            // Versions from 2014Q4 to 2016Q3 pass true, which selects WithTransfer.
            return convertRDFWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, true);
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // The 2018 versions make the same call as the earlier group.
            return convertRDFWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, true);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // From 2019Q3 the flag is false, so the batch uses Default and only CPU is filled.
            return convertRDFWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB,false);
        default:
            // Unlisted versions keep transfer accumulation on.
            return convertRDFWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, true);
        }
    }
    
    /**
     * Converts DA back-end counters; the weight set follows the system type, and dedup is never
     * enabled on this path because every call uses the five-argument overload.
     */
    public static InternalWorkloadV3 ConvertDAWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) (arrayData.SystemType_2 == SystemType.MF ? 
                arrayData.GetConversionInfo(SystemType.MF) : 
                    arrayData.GetConversionInfo(SystemType.OS));
        // With the internal option on, versions at or after 2019Q3 return early to WithTransfer
        // with compression instead of the size-change method.
        if (arrayData.UCodeVersion_2.getOrder() >= UCodeVersion.UCode5978_2019Q3.getOrder()  && arrayData.getInternalOption_oldIOSizeForFoxtail()) {
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true);
        } 

        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
            // Earliest versions omit the compressed back-end counters.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, false);
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // From 2016Q1 through 2018Q3 compression counters are added and transfer is
            // accumulated.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // From 2019Q3 the builder switches to the raw sequential counters and to size-based
            // weights.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithSizeChangeInfo, true);
        default:
            // Unlisted versions get WithTransfer with compression.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true);
        }
    }
    
    /**
     * Converts DN back-end counters through the DA builder with compression and dedup both forced
     * on. No version before 2018Q1 is listed, so older versions reach the default branch.
     */
    public static InternalWorkloadV3 ConvertDNWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) (arrayData.SystemType_2 == SystemType.MF ? 
                arrayData.GetConversionInfo(SystemType.MF) : 
                    arrayData.GetConversionInfo(SystemType.OS));

        if (arrayData.UCodeVersion_2.getOrder() >= UCodeVersion.UCode5978_2019Q3.getOrder()  && arrayData.getInternalOption_oldIOSizeForFoxtail()) {
            // The internal option for 2019Q3 and later returns early to WithTransfer with
            // compression and dedup, as the 2018 cases do.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true, true);
        } 
        
        switch (arrayData.UCodeVersion_2) {
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // 2018 versions accumulate transfer and include dedup counters.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true, true);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // From 2019Q3, size-based weights with all optional counter groups included.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithSizeChangeInfo, true, true);
        default:
            // Any unlisted version, including every version before 2018Q1, uses WithTransfer with
            // compression and dedup.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true, true);
        }
    }
    
    /**
     * Converts DX back-end counters through the DA builder; like the EDS path, dedup is added only
     * for models whose lowercased name contains the tested substring.
     */
    public static InternalWorkloadV3 ConvertDXWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) (arrayData.SystemType_2 == SystemType.MF ? 
                arrayData.GetConversionInfo(SystemType.MF) : 
                    arrayData.GetConversionInfo(SystemType.OS));
        String modelLower = arrayData.Model.toString().toLowerCase();
        boolean deduplication = modelLower.contains("powermax");
        // For 2019Q3 and later with the internal option on, returns early to WithTransfer with
        // compression and the model-based dedup flag.
        if (arrayData.UCodeVersion_2.getOrder() >= UCodeVersion.UCode5978_2019Q3.getOrder() && arrayData.getInternalOption_oldIOSizeForFoxtail()) {
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true, deduplication);
        } 
 
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2015Q3:
            // Earliest versions: no compression, and the five-argument overload also disables
            // dedup.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, false);
        case UCode5977_2016Q1: 
        case UCode5977_2016Q3:
            // 2016 versions add compression but still no dedup because of the overload used.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true);
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // From 2018Q1 the dedup group follows the model flag.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true, deduplication);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // From 2019Q3, size-based weights with compression and the model-based dedup flag.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithSizeChangeInfo, true, deduplication);
        default:
            // Unlisted versions use WithTransfer with compression and the model-based dedup flag.
            return convertDAWorkloadN1(workload, conversionInfo, arrayData.OSTrackSizeInKB, ConversionMethod.WithTransfer, true, deduplication);
        }
    }
    
    
    /**
     * Converts back-end CMI load; the weight set follows the system type, and none of the paths
     * reads a track size.
     */
    public static InternalWorkloadV3 ConvertBackendCMIWorkload(DWorkload workload, VMAXArrayData arrayData) {
        WeightSetN1 conversionInfo = (WeightSetN1) (arrayData.SystemType_2 == SystemType.MF ? 
                arrayData.GetConversionInfo(SystemType.MF) :
                    arrayData.GetConversionInfo(SystemType.OS));
        switch (arrayData.UCodeVersion_2) {
        case UCode5977_2014Q4:
        case UCode5977_2015Q1:
        case UCode5977_2016Q1:
        case UCode5977_2016Q3:
        case UCode5978_2018Q1:
        case UCode5978_2018Q3:
            // 2015Q3 is not among these cases but reaches the default branch, which makes this
            // same call.
            return convertBackendCMIWorkloadN1(workload, conversionInfo, true);
        case UCode5978_2019Q3:
        case UCode5978_2020Q2:
        case UCode5978_2021Q1:
            // 2019Q3 through 2021Q1 pass false, so the batch uses Default and no transfer series
            // are filled.
            return convertBackendCMIWorkloadN1(workload, conversionInfo, false);
        case UCode6079_2022Q2:
        case UCode6079_2023Q1:
        case UCode6079_2023Q3:
        case UCode6079_2024Q2:
        case UCode6079_2024Q4:
            // The 6079 versions scale back-end traffic by the CMI read counter and can return null
            // when that counter is missing.
            return convertBackendCMIWorkloadV4(workload, conversionInfo);
        default:
            return convertBackendCMIWorkloadN1(workload, conversionInfo, true);
        }
    }
    
    
    
    
    /**
     * Shorthand used by the older versions: delegates with dedup forced to false.
     */
    private static InternalWorkloadV3 convertEDSWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, ConversionMethod batchMethod, boolean compression) {
        return convertEDSWorkloadN1(workload, conversionInfo, trackSize, batchMethod, compression, false);
    }
    
    /**
     * Builds one batch of EDS instances: front-end reads and writes costed by request count, two
     * sequential instances split against the track size, and back-end instances costed by IO
     * quantity. Optional groups are added by the two flags or by the presence of specific weight
     * keys.
     */
    private static InternalWorkloadV3 convertEDSWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, ConversionMethod batchMethod, boolean compression, boolean deduplication) {
        // The method fixed here decides later how every instance in this batch is converted and
        // whether transfer series are filled.
        ConversionBatch instances = new ConversionBatch(batchMethod);
        // Request-based instances are charged on their request series in Default and WithTransfer,
        // and only their quantity-and-size series feeds transfer size and throughput.
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndReadHit),
                workload.get(Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.ReadHitRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndReadMiss),
                workload.get(Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndWriteHit),
                workload.get(Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.WriteHitRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndWriteMiss),
                workload.get(Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.WriteMissRequests, DoubleSeriesOT.class)));
        // The first weight is the below-track one and the last the above-track one. Under Default
        // or WithTransfer the requests are split by IO size over the track size between these two
        // weights.
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndSeqReadLTTrack),
                workload.get(Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.SequentialReadRequests, DoubleSeriesOT.class),
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndSeqReadGTTrack)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndSeqWriteLTTrack),
                workload.get(Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.SequentialWriteRequests, DoubleSeriesOT.class),
                conversionInfo.EDS.get(EDSConverterNamesN1.FrontEndSeqWriteGTTrack)));
        // Back-end instances have no separate request counter, so their IO quantity is what gets
        // charged.
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.EDS.get(EDSConverterNamesN1.BackEndWriteDataRaid1),
                workload.get(Vmax.BackEnd.WriteDataR1, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.EDS.get(EDSConverterNamesN1.BackEndCopyReadOS),
                workload.get(Vmax.BackEnd.CopyRead, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.EDS.get(EDSConverterNamesN1.BackEndCopyWriteOS),
                workload.get(Vmax.BackEnd.CopyWrite, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.EDS.get(EDSConverterNamesN1.BackEndDSEReadOS),
                workload.get(Vmax.BackEnd.DSERead, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.EDS.get(EDSConverterNamesN1.BackEndDSEWriteOS),
                workload.get(Vmax.BackEnd.DSEWrite, QuantitySizeSeriesOT.class)));
        // The compressed counter group is added only when the caller's version supports
        // compression.
        if (compression) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndRead),
                    workload.get(Vmax.BackEnd.CompressedRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndWrite),
                    workload.get(Vmax.BackEnd.CompressedWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndWriteRaid1),
                    workload.get(Vmax.BackEnd.CompressedWriteR1, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndCopyRead),
                    workload.get(Vmax.BackEnd.CompressedCopyRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndCopyWrite),
                    workload.get(Vmax.BackEnd.CompressedCopyWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndSeqRead),
                    workload.get(Vmax.BackEnd.CompressedSeqRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndOptWrite),
                    workload.get(Vmax.BackEnd.CompressedOptWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndSeqWrite),
                    workload.get(Vmax.BackEnd.CompressedSeqWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndReadFromWrite),
                    workload.get(Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class)));
        }   
        // The dedup group is added only when the version and model enable it.
        if (deduplication) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.DedupRead),
                    workload.get(Vmax.BackEnd.DedupRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.DedupLRUWrite),
                    workload.get(Vmax.BackEnd.EdsDedupLruWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.DedupLRUWriteRaid1),
                    workload.get(Vmax.BackEnd.EdsDedupLruWriteR1, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.DedupWPWrite),
                    workload.get(Vmax.BackEnd.EdsDedupWpWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.DedupSequentialWrite),
                    workload.get(Vmax.BackEnd.EdsDedupSeqWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.CompressedBackEndSeqWrite),
                    workload.get(Vmax.BackEnd.DedupOptimizedWrite, QuantitySizeSeriesOT.class)));  
        }
        
        // Only the redirect-on-write key is tested, and when it is present both snap entries are
        // added.
        if (conversionInfo.EDS.containsKey(EDSConverterNamesN1.SnapRedirectWrite)) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.SnapRedirectWrite),
                    workload.get(Vmax.BackEnd.EdsRedirectOnWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.SnapCopyWrite),
                    workload.get(Vmax.BackEnd.EdsCopyOnWrite, QuantitySizeSeriesOT.class)));  
        }
        
        // The read-miss entry is added only when the weight set defines it, and is paired with a
        // calculated EDS counter rather than a raw back-end one.
        if (conversionInfo.EDS.containsKey(EDSConverterNamesN1.EdsReadMissBEaaS)) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.EDS.get(EDSConverterNamesN1.EdsReadMissBEaaS),
                    workload.get(Vmax.Emulation.CalculatedEDS.EdsReadMissBEaaS, QuantitySizeSeriesOT.class)));  
        }
        
        // The track size is read only by sequential instances, which divide each timestamp's IO
        // size by it.
        return convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
    }
    
    /**
     * Builds the FICON batch from FA front-end weights plus synchronous replication weights from
     * the FARDF part. The order in which instances are added does not change the result, because
     * convertBatch processes each list as a whole in a fixed order.
     */
    private static InternalWorkloadV3 convertFiconWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, ConversionMethod batchMethod) {
        ConversionBatch instances = new ConversionBatch(batchMethod);
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadHit),
                workload.get(Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.ReadHitRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadMiss),
                workload.get(Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqReadLTTrack),
                workload.get(Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.SequentialReadRequests, DoubleSeriesOT.class),
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqReadGTTrack)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndWriteHit),
                workload.get(Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.WriteHitRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndWriteMiss),
                workload.get(Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.WriteMissRequests, DoubleSeriesOT.class)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqWriteLTTrack),
                workload.get(Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.SequentialWriteRequests, DoubleSeriesOT.class),
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqWriteGTTrack)));
        // Synchronous replication writes are charged on IO quantity alongside the front-end
        // traffic.
        instances.qsInstances.add(new ConversionInstanceQnS(
               conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncWriteHits),
               workload.get(Vmax.RDF.SyncWriteHits, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncLRUWrites),
                workload.get(Vmax.RDF.SyncLRUWrites, QuantitySizeSeriesOT.class)));
        // Replicated sequential writes have no request counter, so the IO quantity series is
        // passed as the requests argument and split by size just as front-end requests are.
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncSeqWritesLTTrack),
                workload.get(Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class),
                workload.get(Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class).getQuantity(),
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncSeqWritesGTTrack)));
        // The track size here is the one chosen by ConvertFiconWorkload, mainframe for the 2016
        // versions and OS otherwise.
        return convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
    }


    /**
     * Builds the FA batch: four request-based front-end instances, two sequential instances, an
     * optional read-miss entry and the synchronous replication writes.
     */
    private static InternalWorkloadV3 convertFAWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, ConversionMethod batchMethod) {
        ConversionBatch instances = new ConversionBatch(batchMethod);
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadHit),
                workload.get(Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.ReadHitRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadMiss),
                workload.get(Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndWriteHit),
                workload.get(Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.WriteHitRequests, DoubleSeriesOT.class)));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndWriteMiss),
                workload.get(Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class), 
                workload.get(Vmax.FrontEndRequests.WriteMissRequests, DoubleSeriesOT.class)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqReadLTTrack),
                workload.get(Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.SequentialReadRequests, DoubleSeriesOT.class),
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqReadGTTrack)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqWriteLTTrack),
                workload.get(Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class),
                workload.get(Vmax.FrontEndRequests.SequentialWriteRequests, DoubleSeriesOT.class),
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqWriteGTTrack)));
        // The read-miss entry is added only when the weight set defines it, and reads a counter
        // from the V4 counter names.
        if ( conversionInfo.FA.containsKey(FAConverterNamesN1.FrontEndReadMissBEaaS)) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadMissBEaaS),
                    workload.get(CounterNames.V4.Emulation.CalculatedFA.FaReadMissBEaaS, QuantitySizeSeriesOT.class)));
        }
        // Replication write weights come from the FARDF part of the same weight set.
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncWriteHits),
                workload.get(Vmax.RDF.SyncWriteHits, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncLRUWrites),
                workload.get(Vmax.RDF.SyncLRUWrites, QuantitySizeSeriesOT.class)));
        // As in the FICON builder, the IO quantity series stands in for the requests of replicated
        // sequential writes.
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncSeqWritesLTTrack),
                workload.get(Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class),
                workload.get(Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class).getQuantity(),
                conversionInfo.FARDF.get(FARDFConverterNamesN1.SyncSeqWritesGTTrack)));
        return convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
    }
    
    /**
     * Only the two calculated CMI operation counters are costed here, as plain series with the
     * Default method.
     */
    private static InternalWorkloadV3 convertFrontEndCMIWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo) {
        ConversionBatch instances = new ConversionBatch(ConversionMethod.Default);
        // The counter is cast to a quantity-and-size series and only its quantity is kept, so CMI
        // cost is charged per operation.
        instances.dInstances.add(new ConversionInstanceD(
                conversionInfo.FA.get(FAConverterNamesN1.CmiReadOperation),
                ((QuantitySizeSeriesOT)workload.get(Vmax.Emulation.CalculatedFA.CmiReadOperations)).getQuantity()));
        instances.dInstances.add(new ConversionInstanceD(
                conversionInfo.FA.get(FAConverterNamesN1.CmiWriteOperation),
                ((QuantitySizeSeriesOT)workload.get(Vmax.Emulation.CalculatedFA.CmiWriteOperations)).getQuantity()));
        // -1 is never used as a divisor because this batch has no sequential instances.
        return convertBatch(instances, workload.getNumberOfTimestamps(), -1);
    }
    
    /**
     * Derives front-end CMI cost by scaling every front-end IO and request counter by the
     * interference factor series. The scaled series are then costed with the ordinary FA front-end
     * weights, including the below-track and above-track sequential weights, under the Default
     * method.
     */
    private static InternalWorkloadV3 convertFrontEndCMIWorkloadV4(DWorkload workload, WeightSetN1 conversionInfo, int trackSize) {
        ConversionBatch instances = new ConversionBatch(ConversionMethod.Default);
        // Returning null here, before any other counter is read, is the only way this path signals
        // that the factor is unavailable.
        QuantitySizeSeriesOT frontendCmiField = workload.get(CounterNames.V4.Emulation.CalculatedFA.InterferenceFactor, QuantitySizeSeriesOT.class);
        if (frontendCmiField == null) {
            return null;
        }
        // Only the quantity of the interference counter is used as the factor.
        DoubleSeriesOT factor = frontendCmiField.getQuantity();
        
        // Each counter is cloned before Multiply is called, so the scaling acts on the clone and
        // not on the series held by the workload.
        QuantitySizeSeriesOT rh = workload.get(Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT rm = workload.get(Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT wh = workload.get(Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT wm = workload.get(Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class).Clone();
        rh.Multiply(factor);
        rm.Multiply(factor);
        wh.Multiply(factor);
        wm.Multiply(factor);

        // Requests are scaled by the same factor, so the ratio of requests to IOs in each category
        // is kept.
        DoubleSeriesOT rhreq = DoubleSeriesOT.Multiply(
                workload.get(Vmax.FrontEndRequests.ReadHitRequests, DoubleSeriesOT.class),
                factor);
        DoubleSeriesOT rmreq = DoubleSeriesOT.Multiply(
                workload.get(Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class),
                factor);
        DoubleSeriesOT whreq = DoubleSeriesOT.Multiply(
                workload.get(Vmax.FrontEndRequests.WriteHitRequests, DoubleSeriesOT.class),
                factor);
        DoubleSeriesOT wmreq = DoubleSeriesOT.Multiply(
                workload.get(Vmax.FrontEndRequests.WriteMissRequests, DoubleSeriesOT.class),
                factor);

        // Sequential counters are scaled as well, so their later split between below-track and
        // above-track weights uses scaled requests.
        QuantitySizeSeriesOT sr = workload.get(Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT sw = workload.get(Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class).Clone();
        sr.Multiply(factor);
        sw.Multiply(factor);

        DoubleSeriesOT srreq = DoubleSeriesOT.Multiply(
                workload.get(Vmax.FrontEndRequests.SequentialReadRequests, DoubleSeriesOT.class),
                factor);
        DoubleSeriesOT swreq = DoubleSeriesOT.Multiply(
                workload.get(Vmax.FrontEndRequests.SequentialWriteRequests, DoubleSeriesOT.class),
                factor);

        // The scaled series replace the raw ones in instances that otherwise match
        // convertFAWorkloadN1.
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadHit), rh, rhreq));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndReadMiss), rm, rmreq));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndWriteHit), wh, whreq));
        instances.reqInstances.add(new ConversionInstanceReqs(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndWriteMiss), wm, wmreq));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqReadLTTrack), sr, srreq, conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqReadGTTrack)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqWriteLTTrack), sw, swreq, conversionInfo.FA.get(FAConverterNamesN1.FrontEndSeqWriteGTTrack)));

        // Under Default the scaled sequential requests are split by IO size over the track size
        // passed in by ConvertFrontEndCMIWorkload.
        return convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
    }
    
    /**
     * Builds the replication batch: synchronous and asynchronous writes, their sequential parts,
     * R2 reads and writes and adaptive copy traffic.
     */
    private static InternalWorkloadV3 convertRDFWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, boolean transfer) {
        // The flag picks between WithTransfer and Default; the size-change method is never used
        // for replication.
        ConversionBatch instances = new ConversionBatch(transfer ? ConversionMethod.WithTransfer : ConversionMethod.Default);
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.SyncWriteHits),
                workload.get(Vmax.RDF.SyncWriteHits, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.SyncLRUWrites),
                workload.get(Vmax.RDF.SyncLRUWrites, QuantitySizeSeriesOT.class)));
        // With no request counter for replicated sequential writes, the IO quantity is passed as
        // their requests so the size split applies to it.
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.RDF.get(RDFConverterNamesN1.SyncSeqWritesLTTrack),
                workload.get(Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class),
                workload.get(Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class).getQuantity(),
                conversionInfo.RDF.get(RDFConverterNamesN1.SyncSeqWritesGTTrack)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.AsyncWriteHits),
                workload.get(Vmax.RDF.AsyncWriteHits, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.AsyncLRUWrites),
                workload.get(Vmax.RDF.AsyncLRUWrites, QuantitySizeSeriesOT.class)));
        instances.seqInstances.add(new ConversionInstanceSeq(
                conversionInfo.RDF.get(RDFConverterNamesN1.AsyncSeqWritesLTTrack),
                workload.get(Vmax.RDF.AsyncSeqWrites, QuantitySizeSeriesOT.class),
                workload.get(Vmax.RDF.AsyncSeqWrites, QuantitySizeSeriesOT.class).getQuantity(),
                conversionInfo.RDF.get(RDFConverterNamesN1.AsyncSeqWritesGTTrack)));
        // R2 traffic and adaptive copy are charged on IO quantity only.
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.R2Writes),
                workload.get(Vmax.RDF.R2Writes, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.R2Reads),
                workload.get(Vmax.RDF.R2Reads, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.RDF.get(RDFConverterNamesN1.AdaptiveCopies),
                workload.get(Vmax.RDF.AdaptiveCopy, QuantitySizeSeriesOT.class)));
        return convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
    }
    
    /**
     * Shorthand that delegates with dedup fixed to false.
     */
    private static InternalWorkloadV3 convertDAWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, ConversionMethod batchMethod, boolean compression) {
        return convertDAWorkloadN1(workload, conversionInfo, trackSize, batchMethod, compression, false);
    }
    
    /**
     * Builds the DA back-end batch from read, write, copy, sequential, DSE, optional compression
     * and dedup counters, then adds the XOR counter. The XOR counter goes into a second batch when
     * transfer is tracked and into the main batch otherwise.
     */
    private static InternalWorkloadV3 convertDAWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, int trackSize, ConversionMethod batchMethod, boolean compression, boolean deduplication) {
        ConversionBatch instances = new ConversionBatch(batchMethod);
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndRead),
                workload.get(Vmax.BackEnd.ReadData, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndWrite),
                workload.get(Vmax.BackEnd.WriteData, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndWriteRaid1),
                workload.get(Vmax.BackEnd.WriteDataR1, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndCopyRead),
                workload.get(Vmax.BackEnd.CopyRead, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndCopyWrite),
                workload.get(Vmax.BackEnd.CopyWrite, QuantitySizeSeriesOT.class)));
        // Under size-change weighting the raw sequential read and write counters are used, and no
        // separate sequential write entry is added.
        if (batchMethod == ConversionMethod.WithSizeChangeInfo) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.BackEndSeqRead),
                    workload.get(Vmax.BackEnd.RawSR, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.BackEndOptWrite),
                    workload.get(Vmax.BackEnd.RawSW, QuantitySizeSeriesOT.class)));
        } else {
            // Otherwise the processed sequential read, optimized write and sequential write
            // counters are each charged with their own weight.
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.BackEndSeqRead),
                    workload.get(Vmax.BackEnd.SeqRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.BackEndOptWrite),
                    workload.get(Vmax.BackEnd.OptWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.BackEndSeqWrite),
                    workload.get(Vmax.BackEnd.SeqWrite, QuantitySizeSeriesOT.class)));
        }
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndReadFromWrite),
                workload.get(Vmax.BackEnd.ReadFromWrite, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndDSERead),
                workload.get(Vmax.BackEnd.DSERead, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndDSEWrite),
                workload.get(Vmax.BackEnd.DSEWrite, QuantitySizeSeriesOT.class)));
        // The compressed group mirrors the uncompressed counters and is added only when
        // compression is enabled.
        if (compression) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndRead),
                    workload.get(Vmax.BackEnd.CompressedRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndWrite),
                    workload.get(Vmax.BackEnd.CompressedWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndWriteRaid1),
                    workload.get(Vmax.BackEnd.CompressedWriteR1, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndCopyRead),
                    workload.get(Vmax.BackEnd.CompressedCopyRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndCopyWrite),
                    workload.get(Vmax.BackEnd.CompressedCopyWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndSeqRead),
                    workload.get(Vmax.BackEnd.CompressedSeqRead, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndOptWrite),
                    workload.get(Vmax.BackEnd.CompressedOptWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndSeqWrite),
                    workload.get(Vmax.BackEnd.CompressedSeqWrite, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.CompressedBackEndReadFromWrite),
                    workload.get(Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class)));
        }   
    
        // Three dedup entries are added when dedup is enabled, written through the DA weight part.
        if (deduplication) {
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.DedupWrite),
                    workload.get(Vmax.BackEnd.DedupWrite, QuantitySizeSeriesOT.class))); 
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.DedupWriteRaid1),
                    workload.get(Vmax.BackEnd.DedupWriteR1, QuantitySizeSeriesOT.class)));
            instances.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.DedupOptimizedWrite),
                    workload.get(Vmax.BackEnd.DedupOptimizedWrite, QuantitySizeSeriesOT.class)));  
        }
        
        // In transfer mode the XOR counter is costed in its own Default batch, so it adds CPU but
        // nothing to the transfer size or throughput series.
        if (batchMethod == ConversionMethod.WithTransfer) {
            ConversionBatch instancesNoTransfer = new ConversionBatch(ConversionMethod.Default);
            instancesNoTransfer.qsInstances.add(new ConversionInstanceQnS(
                    conversionInfo.DA.get(DAConverterNamesN1.BackEndXor),
                    workload.get(Vmax.BackEnd.DaXor, QuantitySizeSeriesOT.class)));
            // Both batches are sized to the same number of timestamps and use the same track size.
            InternalWorkloadV3 result =  convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
            InternalWorkloadV3 resultNoTransfer =  convertBatch(instancesNoTransfer, workload.getNumberOfTimestamps(), trackSize);
            // The XOR-only result is merged into the main result before it is returned.
            result.AddInternalWorkload(resultNoTransfer);
            return result;
        } 
        
        // In Default or size-change mode the XOR counter sits in the main batch like any other
        // back-end instance.
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndXor),
                workload.get(Vmax.BackEnd.DaXor, QuantitySizeSeriesOT.class)));
        return convertBatch(instances, workload.getNumberOfTimestamps(), trackSize);
    }
    
    /**
     * Costs the back-end CMI read and write operations as quantity-and-size instances; transfer
     * mode also sums their sizes and throughputs.
     */
    private static InternalWorkloadV3 convertBackendCMIWorkloadN1(DWorkload workload, WeightSetN1 conversionInfo, boolean transfer) {
        ConversionBatch instances = new ConversionBatch(transfer ? ConversionMethod.WithTransfer : ConversionMethod.Default);
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.CmiReadOperation),
                workload.get(Vmax.BackEnd.CmiReadOperations, QuantitySizeSeriesOT.class)));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.CmiWriteOperation),
                workload.get(Vmax.BackEnd.CmiWriteOperations, QuantitySizeSeriesOT.class)));
         // The track size is never read because no sequential instances are added.
         return convertBatch(instances, workload.getNumberOfTimestamps(), -1);
    }
    
    /**
     * Derives back-end CMI cost by scaling six back-end counters by the CMI read operation
     * quantity and costing them with the DA weights under Default. Only the raw sequential
     * counters are used, as in the size-change DA path.
     */
    private static InternalWorkloadV3 convertBackendCMIWorkloadV4(DWorkload workload, WeightSetN1 conversionInfo) {
        ConversionBatch instances = new ConversionBatch(ConversionMethod.Default);
        // A missing CMI read counter makes this return null before any other counter is read.
        QuantitySizeSeriesOT backendCmiField = workload.get(Vmax.BackEnd.CmiReadOperations, QuantitySizeSeriesOT.class);
        if (backendCmiField == null) {
            return null;
        }
        // Only the quantity of the CMI read series serves as the per-timestamp scaling factor.
        DoubleSeriesOT factor = backendCmiField.getQuantity();
        
        // Multiply is applied to the Clone results below rather than to the workload's own series.
        QuantitySizeSeriesOT read = workload.get(Vmax.BackEnd.ReadData, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT write = workload.get(Vmax.BackEnd.WriteData, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT writeR1 = workload.get(Vmax.BackEnd.WriteDataR1, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT sr = workload.get(Vmax.BackEnd.RawSR, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT sw = workload.get(Vmax.BackEnd.RawSW, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT rfw = workload.get(Vmax.BackEnd.ReadFromWrite, QuantitySizeSeriesOT.class).Clone();
        read.Multiply(factor);
        write.Multiply(factor);
        writeR1.Multiply(factor);
        sr.Multiply(factor);
        sw.Multiply(factor);
        rfw.Multiply(factor);
        
        // Each scaled series is paired with the DA weight for the matching uncompressed back-end
        // counter.
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndRead),
                read));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndWrite),
                write));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndWriteRaid1),
                writeR1));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndSeqRead),
                sr));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndOptWrite),
                sw));
        instances.qsInstances.add(new ConversionInstanceQnS(
                conversionInfo.DA.get(DAConverterNamesN1.BackEndReadFromWrite),
                rfw));
        // No sequential instances exist here, so -1 is never divided by.
        return convertBatch(instances, workload.getNumberOfTimestamps(), -1);
    }   
    
    
    private static void convertAndAdd(DoubleSeriesOT cpu, DoubleSeriesOT transferSize, DoubleSeriesOT transferThroughput, WeightInfo weightInfo, QuantitySizeSeriesOT workloadField, boolean count) {
        cpu.Add(DoubleSeriesOT.Multiply(workloadField.getQuantity(), weightInfo.CostPerCore));
        if (count){ 
            transferSize.Add(workloadField.getSize());
            transferThroughput.Add(workloadField.getThroughput());
        }
    }
    
    private static void convertAndAdd(DoubleSeriesOT cpu, DoubleSeriesOT transferSize, DoubleSeriesOT transferThroughput, WeightInfo weightInfo, QuantitySizeSeriesOT workloadField, DoubleSeriesOT requestsField,  boolean count) {
        cpu.Add(DoubleSeriesOT.Multiply(requestsField, weightInfo.CostPerCore));
        if (count){ 
            transferSize.Add(workloadField.getSize());
            transferThroughput.Add(workloadField.getThroughput());
        }
    }
    
    private static void convertAndAdd(DoubleSeriesOT cpu, WeightInfo weightInfo, DoubleSeriesOT workloadField) {
        if (workloadField==null)
            return;
        cpu.Add(DoubleSeriesOT.Multiply(workloadField, weightInfo.CostPerCore));
    }
    
    private static void calculateSequentialsN1(DoubleSeriesOT cpu, DoubleSeriesOT transferSize, DoubleSeriesOT transferThroughput,  WeightInfo weightGTTrack, WeightInfo weightLTTrack, 
            QuantitySizeSeriesOT iops, DoubleSeriesOT reqs, int trackSize, boolean count) {        
        DoubleSeriesOT ratio = iops.getSize().Clone();
        ratio.SetMinValue(0.0); 
        ratio.Divide(trackSize);
        ratio.SetMaxValue(1.0);
        DoubleSeriesOT oneMinusRatio = SeriesOTFactories.getDoubleOTFactory().Create(ratio.getCount(),1.0);
        oneMinusRatio.Subtract(ratio);
        
        QuantitySizeSeriesOT misses = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(iops.getQuantity(), ratio), iops.getSize());
        DoubleSeriesOT  missReq =  DoubleSeriesOT.Multiply(reqs, ratio); 
        QuantitySizeSeriesOT hits = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(iops.getQuantity(), oneMinusRatio), iops.getSize());
        DoubleSeriesOT hitReq =  DoubleSeriesOT.Multiply(reqs, oneMinusRatio);
        convertAndAdd(cpu, transferSize, transferThroughput, weightGTTrack, misses, missReq, count);
        convertAndAdd(cpu, transferSize, transferThroughput, weightLTTrack, hits, hitReq, count);
    }
    
    /**
     * Chooses how convertBatch treats every instance in a batch: Default charges CPU only,
     * WithTransfer also sums transfer size and throughput, and WithSizeChangeInfo charges CPU with
     * weights adjusted by IO size.
     */
    private enum ConversionMethod {
        Default,
        WithTransfer,
        WithSizeChangeInfo
    }
    
    /**
     * Creates a result with one slot per timestamp and returns it after the batch has been added
     * into it. The three series taken from the result are filled in place, so what the helpers add
     * shows up in the returned workload.
     */
    private static InternalWorkloadV3 convertBatch(ConversionBatch instances, int numberOfTs, int trackSize) {
        InternalWorkloadV3 result = new InternalWorkloadV3(numberOfTs);
        DoubleSeriesOT cpu = result.get(Vmax.Internal2.CPU, DoubleSeriesOT.class);
        DoubleSeriesOT transferSize = result.get(Vmax.Internal2.TransferSize, DoubleSeriesOT.class);
        DoubleSeriesOT transferThroughput = result.get(Vmax.Internal2.TransferThroughput, DoubleSeriesOT.class);
        
        switch(instances.conversionMethod) {
        case WithTransfer: 
            convertBatchTransfer(instances, cpu, transferSize, transferThroughput, trackSize);
            break;
        case WithSizeChangeInfo: 
            convertBatchSizeChange(instances, cpu);
            break;
        // Default, and any method without its own case, goes to the overload that fills CPU only.
        default:
            convertBatch(instances, cpu, trackSize);
        }
        return result;
    }
    
    /**
     * Default conversion: plain and quantity instances are charged on their values, request
     * instances on their requests, and sequential instances have their requests split by IO size
     * over the track size.
     */
    private static void convertBatch(ConversionBatch instances, DoubleSeriesOT cpu, int trackSize) {
       for(ConversionInstanceD instance: instances.dInstances) {
           convertInstance(instance.weightInfo, instance.dField, cpu);
       }
       // Quantity-and-size instances are charged on quantity alone; their size is ignored in this
       // mode.
       for(ConversionInstanceQnS instance: instances.qsInstances) {
           convertInstance(instance.weightInfo, instance.qsField.getQuantity(), cpu);
       }
       // Sequential instances are kept in their own list even though they are request instances by
       // type, so each instance is handled by exactly one loop.
       for(ConversionInstanceReqs instance : instances.reqInstances) {
           convertInstance(instance.weightInfo, instance.requestsField, cpu);
       }
       for(ConversionInstanceSeq instance : instances.seqInstances) {
           convertSeqInstance(instance.weightInfo, instance.weightInfoGT, instance.qsField, instance.requestsField, trackSize, cpu);
       }
    }
    
    /**
     * Transfer conversion: CPU as in Default, and each quantity, request and sequential instance
     * also adds its size and throughput to the transfer series.
     */
    private static void convertBatchTransfer(ConversionBatch instances, DoubleSeriesOT cpu, DoubleSeriesOT transferSize, DoubleSeriesOT transferThroughput,  int trackSize) {
       for(ConversionInstanceD instance: instances.dInstances) {
           // Plain series carry no size or throughput, so these add CPU only.
           convertInstance(instance.weightInfo, instance.dField, cpu);
       }
       for(ConversionInstanceQnS instance: instances.qsInstances) {
           // Quantity instances pass their own quantity as the request count, so CPU is charged
           // per IO while size and throughput come from the same series.
           convertInstanceWithTransfer(instance.weightInfo,instance.qsField, instance.qsField.getQuantity(), cpu, transferSize, transferThroughput);
       }
       for(ConversionInstanceReqs instance : instances.reqInstances) {
           convertInstanceWithTransfer(instance.weightInfo, instance.qsField, instance.requestsField, cpu, transferSize, transferThroughput);
       }
       // Sequential instances are split into below-track and above-track parts, and each part adds
       // its own CPU and transfer values.
       for(ConversionInstanceSeq instance : instances.seqInstances) {
           convertSeqInstanceWithTransfer(instance.weightInfo, instance.weightInfoGT, instance.qsField, instance.requestsField, trackSize, cpu, transferSize, transferThroughput);
       }
    }
    
    /**
     * Size-change conversion fills CPU only; every weight may be rescaled per timestamp by the IO
     * size of the instance's series.
     */
    private static void convertBatchSizeChange(ConversionBatch instances, DoubleSeriesOT cpu) {
       for(ConversionInstanceD instance: instances.dInstances) {
           convertInstance(instance.weightInfo, instance.dField, cpu);
       }
       for(ConversionInstanceQnS instance: instances.qsInstances) {
           // Quantity instances are charged on quantity, with the weight adjusted by their size
           // series.
           convertInstanceSizeChange(instance.weightInfo, instance.qsField.getQuantity(), instance.qsField.getSize(), cpu);
       }
       for(ConversionInstanceReqs instance : instances.reqInstances) {
           // Request instances are charged on requests, with the weight still taken from the size
           // of their quantity-and-size series.
           convertInstanceSizeChange(instance.weightInfo, instance.requestsField, instance.qsField.getSize(), cpu);
       }
       for(ConversionInstanceSeq instance : instances.seqInstances) {
           // Sequential instances are not split in this mode: their quantity is charged with the
           // first, below-track weight alone.
           convertInstanceSizeChange(instance.weightInfo, instance.qsField.getQuantity(), instance.qsField.getSize(), cpu);
       }
    }
    
    
    /**
     * Adds the field times the cost per core into the CPU series. A null field or weight adds
     * nothing, which is how absent counters or undefined weights drop out of a batch.
     */
    private static void convertInstance(WeightInfo weightInfo, DoubleSeriesOT workloadField, DoubleSeriesOT cpu){
        if (workloadField == null|| weightInfo == null) 
            return;
       cpu.Add(DoubleSeriesOT.Multiply(workloadField, weightInfo.CostPerCore));
    }
    
    /**
     * Charges the request series for CPU and sums the series' size and throughput into the
     * transfer accumulators.
     */
    private static void convertInstanceWithTransfer(WeightInfo weightInfo, QuantitySizeSeriesOT workloadField, DoubleSeriesOT requestsField, 
            DoubleSeriesOT cpu, DoubleSeriesOT transferSize, DoubleSeriesOT transferThroughput){
        // Any null input skips the instance completely, so no transfer values are added without
        // matching CPU.
        if (workloadField == null|| weightInfo == null || requestsField == null) 
            return;
        convertInstance(weightInfo, requestsField, cpu);
        // Size and throughput are added whole, not scaled by the weight, so every instance in a
        // transfer batch contributes equally to these sums.
        transferSize.Add(workloadField.getSize());
        transferThroughput.Add(workloadField.getThroughput());
     }

    /**
     * Splits the request series between two weights by comparing each timestamp's IO size with the
     * track size. For example, a size of 32 against a track size of 128 gives a ratio of 0.25, so
     * of 1000 requests 250 are charged at the above-track weight and 750 at the below-track one.
     */
    private static void convertSeqInstance(WeightInfo weightLTTrack, WeightInfo weightGTTrack, QuantitySizeSeriesOT workloadField, DoubleSeriesOT requestsField, int trackSize, DoubleSeriesOT cpu){        
        // Only the series and the two weights are tested; a null request series passes this test
        // and is then handled by the calls below.
        if (workloadField == null|| weightGTTrack == null || weightLTTrack == null) 
            return;
        // The bounds at 0.0 and 1.0 keep the ratio usable as a fraction; a size of 256 against 128
        // gives 2, which is capped to 1 and charges every request at the above-track weight.
        DoubleSeriesOT ratio = workloadField.getSize().Clone();
        ratio.SetMinValue(0.0); 
        ratio.Divide(trackSize);
        ratio.SetMaxValue(1.0);
        // A series of ones with the same count, minus the ratio, gives the below-track share for
        // each timestamp.
        DoubleSeriesOT oneMinusRatio = SeriesOTFactories.getDoubleOTFactory().Create(ratio.getCount(),1.0);
        oneMinusRatio.Subtract(ratio);        
        DoubleSeriesOT  missReq =  DoubleSeriesOT.Multiply(requestsField, ratio); 
        DoubleSeriesOT  hitReq =  DoubleSeriesOT.Multiply(requestsField, oneMinusRatio);
        // The above-track weight takes the ratio share and the below-track weight the remainder,
        // so the two shares of the requests add back to the full request count.
        convertInstance(weightGTTrack, missReq, cpu);
        convertInstance(weightLTTrack, hitReq, cpu);
     }
    
    /**
     * Same size split as convertSeqInstance, but each part is also made into its own
     * quantity-and-size series so that transfer values are added per part.
     */
    private static void convertSeqInstanceWithTransfer(WeightInfo weightLTTrack, WeightInfo weightGTTrack, QuantitySizeSeriesOT workloadField, DoubleSeriesOT reqs, int trackSize, 
            DoubleSeriesOT cpu, DoubleSeriesOT transferSize, DoubleSeriesOT transferThroughput){        
        if (workloadField == null|| weightGTTrack == null || weightLTTrack == null) 
            return;
        DoubleSeriesOT ratio = workloadField.getSize().Clone();
        ratio.SetMinValue(0.0); 
        ratio.Divide(trackSize);
        ratio.SetMaxValue(1.0);
        DoubleSeriesOT oneMinusRatio = SeriesOTFactories.getDoubleOTFactory().Create(ratio.getCount(),1.0);
        oneMinusRatio.Subtract(ratio);        
        // Both parts keep the original size series and have their quantity scaled by their share.
        QuantitySizeSeriesOT misses = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(workloadField.getQuantity(), ratio), workloadField.getSize());
        // Requests are split with the same ratio as the quantities, so each part's CPU matches its
        // share of the IOs.
        DoubleSeriesOT  missReq =  DoubleSeriesOT.Multiply(reqs, ratio); 
        QuantitySizeSeriesOT hits = SeriesOTFactories.getQuantitySizeOTFactory().Create(DoubleSeriesOT.Multiply(workloadField.getQuantity(), oneMinusRatio), workloadField.getSize());
        DoubleSeriesOT  hitReq =  DoubleSeriesOT.Multiply(reqs, oneMinusRatio);
        // A null request series makes convertInstanceWithTransfer skip both parts, so nothing is
        // added for this instance.
        convertInstanceWithTransfer(weightGTTrack, misses, missReq, cpu, transferSize, transferThroughput);
        convertInstanceWithTransfer(weightLTTrack, hits, hitReq, cpu, transferSize, transferThroughput);
     }
    
    /**
     * Charges IOs with a weight that can change with IO size: the weight at each timestamp is the
     * cost per core divided by a factor computed from that timestamp's size.
     */
    private static void convertInstanceSizeChange(WeightInfo weightInfo, DoubleSeriesOT ios, DoubleSeriesOT size, DoubleSeriesOT cpu){
         // A missing weight or a zero cost per core adds nothing, which also keeps the division
         // below from running on a zero cost.
         if (weightInfo == null || weightInfo.CostPerCore==0) 
            return;
         
         // When the size function is zero, the weight does not depend on size and the plain
         // conversion is used.
         if (weightInfo.ChangeByIOSize.isZero()) {
             convertInstance(weightInfo, ios, cpu);
             return;
         }
         // The factor is computed per timestamp from the size series passed in.
         DoubleSeriesOT factor = weightInfo.ChangeByIOSize.apply(size);
         // With a cost of 200 and a factor of 4 at some timestamp, the weight there becomes 50;
         // DivideZero performs this division across the whole series.
         DoubleSeriesOT newWeights=  SeriesOTFactories.getDoubleOTFactory().Create(factor.getCount(),weightInfo.CostPerCore);              
         newWeights.DivideZero(factor);
         // Any weight at or below zero is replaced by UtilizationCalculations.timeScale before it
         // is applied.
         newWeights.ApplyFunction(x-> x<=0 ? UtilizationCalculations.timeScale : x);
         // The IO series is added into CPU weighted per timestamp by the adjusted weights, instead
         // of by one constant cost.
         cpu.AddWithFactor(ios, newWeights);
   }
        
    /**
     * Base for the batch entries: holds the weight that converts an entry's series into CPU. A
     * null weight makes every converter skip the entry.
     */
    private static abstract class ConversionInstance {
        public WeightInfo weightInfo;
        public ConversionInstance(WeightInfo weightInfo) {
            this.weightInfo = weightInfo;
        }
    }
    
    /**
     * Entry for a plain series with no size; it is charged directly in every conversion mode.
     */
    private static class ConversionInstanceD extends  ConversionInstance {
        public DoubleSeriesOT dField;
        
        public ConversionInstanceD(WeightInfo weightInfo, DoubleSeriesOT dField) {
            super(weightInfo);
            this.dField = dField;
        }
    }
    
    /**
     * Entry for a series carrying quantity, size and throughput; quantity drives CPU, and size
     * feeds transfer or size-based weights.
     */
    private static class ConversionInstanceQnS extends  ConversionInstance {
        public QuantitySizeSeriesOT qsField;
        
        public ConversionInstanceQnS(WeightInfo weightInfo, QuantitySizeSeriesOT qsField) {
            super(weightInfo);
            this.qsField = qsField;
        }
    }
    
    /**
     * Adds a separate request series, which replaces quantity as the CPU driver in Default and
     * WithTransfer.
     */
    private static class ConversionInstanceReqs extends ConversionInstanceQnS {
        public DoubleSeriesOT requestsField;
        
        public ConversionInstanceReqs(WeightInfo weightInfo, QuantitySizeSeriesOT qsField, DoubleSeriesOT requestsField) {
            super(weightInfo, qsField);
            this.requestsField = requestsField;
        }
    }
    
    /**
     * Entry for sequential traffic: the inherited weight is the below-track one and weightInfoGT
     * the above-track one, used on the share of requests set by IO size over the track size.
     */
    private static class ConversionInstanceSeq extends ConversionInstanceReqs {
        public WeightInfo weightInfoGT;
        
        public ConversionInstanceSeq(WeightInfo weightInfo, QuantitySizeSeriesOT qsField, DoubleSeriesOT requestsField, WeightInfo weightInfoGT) {
            super(weightInfo, qsField, requestsField);
            this.weightInfoGT = weightInfoGT;
        }
    }
    
    /**
     * Holds the instances of one conversion, grouped by kind, with the method that convertBatch
     * applies to all of them.
     */
    private static class ConversionBatch {
        public ConversionMethod conversionMethod;
        
        public ConversionBatch(ConversionMethod conversionMethod) {
            this.conversionMethod = conversionMethod;
        }
        /**
         * Builders add entries only to these public lists; convertBatch reads them in the order
         * plain, quantity, request, sequential.
         */
        public ArrayList<ConversionInstanceD> dInstances = new ArrayList<ConversionInstanceD>();
        public ArrayList<ConversionInstanceQnS> qsInstances = new ArrayList<ConversionInstanceQnS>();
        public ArrayList<ConversionInstanceReqs> reqInstances = new ArrayList<ConversionInstanceReqs>();
        /**
         * Sequential entries go only here, never into the request list, so they are split by size
         * rather than charged whole.
         */
        public ArrayList<ConversionInstanceSeq> seqInstances = new ArrayList<ConversionInstanceSeq>();
    }
}

/*
 * Translates values between the V3 and V4 enum families. Per-board V3 emulation counts, channel
 * types, emulation types and KPI categories are carried forward to V4. V4 channel types and
 * sub-types are mapped back to V3 emulations or to the model EmulationType, and an EmulationType
 * yields a host protocol. All methods are static and keep no state, and convertToV4Emulations is
 * the only one that writes into an argument. Depending on the method, unlisted inputs fall back to
 * NONE or None, the input itself, FIBER_CHANNEL or DN, or raise an exception.
 */
package com.emc.performance.epl.utilities.conversion;

import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;

import java.util.HashMap;
import java.util.Map;

public class ConversionUtils {


    /**
     * Convert Vmax3 emulations info to Vmax4 emulation info
     * @param cm Vmax3 emulation counts per board
     * @param newCm receives the Vmax4 emulation counts per board
     * @return Vmax4 sub emulation counts per board
     */
    public static Map<String, Map<EplEmulationSubTypeV4,Double>> convertToV4Emulations(Map<String, Map<EplEmulationTypeV3, Integer>> cm,
                                                                                       Map<String, Map<EplEmulationTypeV4, Double>> newCm) {
        // Filled in step with newCm: every board key of cm gets an entry in both maps. A board
        // whose emulations all reach the default case gets empty inner maps.
        Map<String, Map<EplEmulationSubTypeV4,Double>> subEmulationInfo = new HashMap<>();
        for(String key:cm.keySet()) {
            Map<EplEmulationTypeV3,Integer> boardMap = cm.get(key);
            Map<EplEmulationTypeV4,Double> newBoardMap = new HashMap<>();
            Map<EplEmulationSubTypeV4,Double> newBoardSub = new HashMap<>();
            for(EplEmulationTypeV3 emulation : boardMap.keySet()) {
                double sub;
                // FA and RF add into one OR total, and EDS and IM into one EM total, while the
                // sub-type map keeps each count apart. For example, FA=4 and RF=2 yield OR=6.0,
                // OR_OSHA=4.0 and OR_RDF=2.0. OR_OSHA and OR_RDF map back to FA and RF in
                // convertChannelToEmulationTypeV3.
                switch(emulation) {
                    case FA:
                    case RF:
                        sub = (double)boardMap.get(emulation).intValue();
                        newBoardMap.put(EplEmulationTypeV4.OR, newBoardMap.getOrDefault(EplEmulationTypeV4.OR, 0.0)+sub);
                        newBoardSub.put((emulation == EplEmulationTypeV3.FA)?EplEmulationSubTypeV4.OR_OSHA: EplEmulationSubTypeV4.OR_RDF, sub);
                        break;
                    case EDS:
                    case IM:
                        sub = (double)boardMap.get(emulation).intValue();
                        newBoardMap.put(EplEmulationTypeV4.EM, newBoardMap.getOrDefault(EplEmulationTypeV4.EM,0.0)+sub);
                        newBoardSub.put((emulation==EplEmulationTypeV3.EDS)?EplEmulationSubTypeV4.EM_EDS:EplEmulationSubTypeV4.EM_IM, sub);
                        break;
                    // DS and DN are summed into DN with no sub-type entry, so DS=1 and DN=3 give
                    // DN=4.0.
                    case DS:
                    case DN:
                        newBoardMap.put(EplEmulationTypeV4.DN, newBoardMap.getOrDefault(EplEmulationTypeV4.DN, 0.0)+boardMap.get(emulation).intValue());
                        break;
                    // EF and EFLink pass through one-to-one and get no sub-type entry.
                    case EF:
                        newBoardMap.put(EplEmulationTypeV4.EF,new Double(boardMap.get(emulation).intValue()));
                        break;
                    case EFLink:
                        newBoardMap.put(EplEmulationTypeV4.EFLink,new Double(boardMap.get(emulation).intValue()));
                        break;
                    // Any other V3 emulation, such as FE, SE or FN, contributes nothing to either
                    // map.
                    default:
                        break;
                }
            }
            // put replaces any existing entry for this board key in newCm; keys of newCm that are
            // absent from cm stay untouched.
            newCm.put(key,newBoardMap);
            subEmulationInfo.put(key,newBoardSub);
        }
        return subEmulationInfo;
    }

    /**
     * Convert channel types from Vmax3 to V4
     * @param eplChannelTypeV3 Vmax3 channel type
     * @return matching V4 channel type
     */
    public static EplChannelTypeV4 convertToEplChannelTypeV4(EplChannelTypeV3 eplChannelTypeV3){

        EplChannelTypeV4 eplChannelTypeV4;
        switch(eplChannelTypeV3){

            // Six V3 channel kinds collapse into OR, so the V3 kind cannot be recovered from the
            // V4 value alone; unlisted kinds become NONE.
            case FIBRECHANNEL:
            case FN:
            case SCSI:
            case RDF_FIBER:
            case RDF_GIGE:
            case FCOE:
                eplChannelTypeV4 = EplChannelTypeV4.OR;
                break;
            case DISK:
                eplChannelTypeV4 = EplChannelTypeV4.DISK;
                break;
            case FICON:
                eplChannelTypeV4 = EplChannelTypeV4.FICON;
                break;
            default:
                eplChannelTypeV4 = EplChannelTypeV4.NONE;
                break;
        }
        return eplChannelTypeV4;
    }

    /**
     * Maps a V3 emulation to its V4 family: FA, RF, FE, SE, FN and RE to OR, EDS and IM to EM, DS
     * and DN to DN, EF and EFLink to themselves, and anything else to None.
     */
    public static EplEmulationTypeV4 convertToEplEmulationTypeV4(EplEmulationTypeV3 eplEmulationTypeV3){
        EplEmulationTypeV4 eplEmulationTypeV4;
        switch(eplEmulationTypeV3){

            case FA:
            case RF:
            case FE:
            case SE:
            case FN:
            case RE:
                eplEmulationTypeV4 = EplEmulationTypeV4.OR;
                break;
            case EDS:
            case IM:
                eplEmulationTypeV4 = EplEmulationTypeV4.EM;
                break;
            case DS:
            case DN:
                eplEmulationTypeV4 = EplEmulationTypeV4.DN;
                break;
            case EF:
                eplEmulationTypeV4 = EplEmulationTypeV4.EF;
                break;
            case EFLink:
                eplEmulationTypeV4 = EplEmulationTypeV4.EFLink;
                break;
            default:
                eplEmulationTypeV4 = EplEmulationTypeV4.None;
                break;
        }
        return eplEmulationTypeV4;
    }

    /**
     * Merges paired V3 KPI categories into single V4 ones, such as FE_DIR and RDF_DIR into OR_DIR
     * and CORE_EDS and CORE_IM into CORE_EM. Any other category, including one that is already V4
     * such as OR_DIR, is returned unchanged.
     */
    public static EplKpiCategory convertKpiCategoryFromV3ToV4(EplKpiCategory eplKpiCategoryV3){
        switch(eplKpiCategoryV3){

            case FE_DIR:
            case RDF_DIR:
                return EplKpiCategory.OR_DIR;
            case EDS_DIR:
            case IM_DIR:
                return EplKpiCategory.EM_DIR;
            case CORE_EDS:
            case CORE_IM:
                return EplKpiCategory.CORE_EM;
            case CORE_FE:
            case CORE_RDF:
                return EplKpiCategory.CORE_OR;
            case FE_DIR_PORT:
                return EplKpiCategory.OR_DIR_PORT;
            default:
                return eplKpiCategoryV3;
        }
    }

    /**
     * Types outside the six listed cases, such as RF or None, fall through to FIBER_CHANNEL, the
     * same answer FA gives.
     */
    public static EplHostProtocol convertEmulationTypeToHostProtocol(EmulationType type) {
        switch (type) {
            case EF:
                return EplHostProtocol.FICON;
            case SE:
                return EplHostProtocol.ISCSI;
            case FA:
                return EplHostProtocol.FIBER_CHANNEL;
            case FN:
                return EplHostProtocol.NVME;
            case FE:
                return EplHostProtocol.FCOE;
            case FNOE:
                return EplHostProtocol.FNOE;
        }
        return EplHostProtocol.FIBER_CHANNEL;
    }

    /**
     * Under OR the sub-type decides the V3 emulation, and an unlisted OR sub-type yields DN. FICON
     * and DISK never read the sub-type, and any other channel type throws
     * IllegalArgumentException.
     */
    public static EplEmulationTypeV3 convertChannelToEmulationTypeV3(EplChannelTypeV4 channelTypeV4, EplChannelSubTypeV4 channelSubTypeV4){
        switch (channelTypeV4){
            case OR:
                switch (channelSubTypeV4) {
                    case OR_OSHA:
                    case OR_OSHA_FC:
                        return EplEmulationTypeV3.FA;
                    case OR_OSHA_NVME:
                        return EplEmulationTypeV3.FN;
                    case OR_OSHA_ISCSI:
                        return EplEmulationTypeV3.SE;
                    case OR_OSHA_FCOE:
                        return EplEmulationTypeV3.FE;
                    case OR_OSHA_FNOE:
                        return EplEmulationTypeV3.FNOE;
                    // All three RDF sub-types give RF, just as both OR_OSHA and OR_OSHA_FC give
                    // FA.
                    case OR_RDF:
                    case OR_RDF_FC:
                    case OR_RDF_GIGE:
                        return EplEmulationTypeV3.RF;

                    default:
                        return EplEmulationTypeV3.DN;
                }
            case FICON:
                return EplEmulationTypeV3.EF;
            case DISK:
                return EplEmulationTypeV3.DN;
            default:
                throw new IllegalArgumentException("Can't convert emulation " + channelSubTypeV4);
        }
    }

    /**
     * Uses the same sub-type table as the OR branch of convertChannelToEmulationTypeV3 but returns
     * the model EmulationType, with None rather than DN for unlisted sub-types.
     */
    public static EmulationType convertChannelSubTypeToEmulation(EplChannelSubTypeV4 subType) {
        switch (subType) {
            case OR_OSHA:
            case OR_OSHA_FC:
                return EmulationType.FA;
            case OR_OSHA_NVME:
                return EmulationType.FN;
            case OR_OSHA_ISCSI:
                return EmulationType.SE;
            case OR_OSHA_FCOE:
                return EmulationType.FE;
            case OR_OSHA_FNOE:
                return EmulationType.FNOE;
            case OR_RDF:
            case OR_RDF_FC:
            case OR_RDF_GIGE:
                return EmulationType.RF;
            default:
                return EmulationType.None;
        }
    }


}

/*
 * Translates enum values and collections between the EPL interface definitions and the internal
 * VMAX model definitions, in both directions. Every method is static and keeps no state, so calls
 * need no order and each result is built fresh without changing its input. Scalar converters
 * switch on one constant; collection converters loop and apply the same mapping to each element or
 * key. Most enum switches throw IllegalArgumentException on a constant they do not list, while
 * several collection converters, and the two methods that start from None, skip unlisted values
 * instead. Array models come from a configuration object by testing it against the V3 and V4
 * interfaces.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.IConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.EplCodeVersion;
import com.emc.performance.epl.interfaces.vmax.definitions.EplGosApplication;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IArrayV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplVmax3Type;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplWorkloadProfile;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.IArrayV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.configuration.ISimplifiedConfigurationV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.GuestOsApplication;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXBoardType;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.definitions.WorkloadProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides conversion functionality between enums in EPL interface
 * and VMAX model.
 */
public class EplInterfaceConverter {

	/**
	 * Helper function, converts workload profile from epl definitions to
	 * internal model definitions
	 * 
	 * @param workloadProfile
	 * @return
	 */
	public static WorkloadProfile convertWorloadProfileToModel(EplWorkloadProfile workloadProfile)
	{
		// One-to-one mapping of the five profiles; the same pairs appear reversed in
		// convertWorloadProfileToEPL, so a new profile must be added to both. A null argument
		// makes the switch itself throw NullPointerException before any case is tried.
		switch (workloadProfile) {
			case BALANCED:
				return WorkloadProfile.BALANCED;
			case FE_CENTRIC:
				return WorkloadProfile.FE_CENTRIC;
			case BE_CENTRIC:
				return WorkloadProfile.BE_CENTRIC;
			case BALANCED_FE:
				return WorkloadProfile.BALANCED_FE;
			case EDS_CENTRIC:
				return WorkloadProfile.EDS_CENTRIC;
			default:
				throw new IllegalArgumentException("Unsupported workload profile: " + workloadProfile);
		}
	}
	
	/**
	 * NA passes through to EplVmax3Type.NA instead of failing, so only a board type outside these
	 * six constants reaches the exception.
	 */
	public static EplVmax3Type convertVMAX3TypeToEPL(VMAXBoardType vmax3Type)
	{
		switch (vmax3Type) {
		case Alexandrite:
			return EplVmax3Type.ALEXANDRITE;
		case Lapis:
			return EplVmax3Type.LAPIS;
		case Luna:
			return EplVmax3Type.LUNA;
		case Thunderbolt:
			return EplVmax3Type.THUNDERBOLT;
		case Ruby:
			return EplVmax3Type.RUBY;
		case NA:
			return EplVmax3Type.NA;
		default:
			throw new IllegalArgumentException("Unsupported vmax3 type: " + vmax3Type);
	    }
	}
	
	public static HashMap<EmulationType, Integer> convertEmulationBoardCountToModel(HashMap<EplEmulationTypeV3, Integer> emulationBoardCount)
	{
		// The result is a new map; the caller's map is only read.
		HashMap<EmulationType, Integer> internalEmulationBoardCount = new HashMap<EmulationType, Integer>();
		for (EplEmulationTypeV3 emul: emulationBoardCount.keySet())
		{
			// Unboxing the stored Integer throws NullPointerException if a key maps to null.
			int count = emulationBoardCount.get(emul);
			// Each case targets a different model constant, so no two input keys can overwrite
			// each other in the result, and counts are copied unchanged: {FA=4, DS=2} becomes
			// {FA=4, DS=2} in model types.
			switch (emul) {
				case FA:
					internalEmulationBoardCount.put(EmulationType.FA,count);
					break;
				case FN:
					internalEmulationBoardCount.put(EmulationType.FN,count);
					break;
				case FE:
					internalEmulationBoardCount.put(EmulationType.FE,count);
					break;
				case SE:
					internalEmulationBoardCount.put(EmulationType.SE,count);
					break;
				case RF:
					internalEmulationBoardCount.put(EmulationType.RF,count);
					break;
				case RE:
					internalEmulationBoardCount.put(EmulationType.RE,count);
					break;
				case DS:
					internalEmulationBoardCount.put(EmulationType.DS,count);
					break;
				case DN:
					internalEmulationBoardCount.put(EmulationType.DN,count);
					break;
				case DX:
					internalEmulationBoardCount.put(EmulationType.DX,count);
					break;
				case EF:
					internalEmulationBoardCount.put(EmulationType.EF,count);
					break;
				case EDS:
					internalEmulationBoardCount.put(EmulationType.EDS,count);
					break;
				case IM:
					internalEmulationBoardCount.put(EmulationType.IM,count);
					break;
				case GOS:
					internalEmulationBoardCount.put(EmulationType.GOS,count);
					break;
				case Gos_CS:
					internalEmulationBoardCount.put(EmulationType.Gos_CS,count);
					break;
				case GoS_TOOLS:
					internalEmulationBoardCount.put(EmulationType.GoS_TOOLS,count);
					break;
				case GoS_DM:
					internalEmulationBoardCount.put(EmulationType.GoS_DM,count);
					break;
				case Gos_MGMT:
					internalEmulationBoardCount.put(EmulationType.Gos_MGMT,count);
					break;
				case Gos_SharedCores:
					internalEmulationBoardCount.put(EmulationType.Gos_SharedCores,count);
					break;
				case EFLink:
					internalEmulationBoardCount.put(EmulationType.EFLink,count);
					break;
				// A key with no case here, such as FNOE, is dropped without error, so the result
				// can have fewer entries than the input.
				default:
					break;
			}
		}
		return internalEmulationBoardCount;
	}
	
	/**
	 * Mirror of convertEmulationBoardCountToModel in the other direction, with Double counts kept
	 * as they are, so fractional values like 1.5 survive.
	 */
	public static HashMap<EplEmulationTypeV3, Double> convertEmulationBoardCountToEPL(HashMap<EmulationType, Double> emulationBoardCount)
	{
		HashMap<EplEmulationTypeV3, Double> eplEmulationBoardCount = new HashMap<EplEmulationTypeV3, Double>();
		for (EmulationType emul: emulationBoardCount.keySet())
		{
			// A null Double value fails here on unboxing with NullPointerException.
			double count = emulationBoardCount.get(emul);
			switch (emul) {
				case FA:
					eplEmulationBoardCount.put(EplEmulationTypeV3.FA,count);
					break;
				case FN:
					eplEmulationBoardCount.put(EplEmulationTypeV3.FN,count);
					break;
				case FE:
					eplEmulationBoardCount.put(EplEmulationTypeV3.FE,count);
					break;
				case SE:
					eplEmulationBoardCount.put(EplEmulationTypeV3.SE,count);
					break;
				case RF:
					eplEmulationBoardCount.put(EplEmulationTypeV3.RF,count);
					break;
				case RE:
					eplEmulationBoardCount.put(EplEmulationTypeV3.RE,count);
					break;
				case DS:
					eplEmulationBoardCount.put(EplEmulationTypeV3.DS,count);
					break;
				case DN:
					eplEmulationBoardCount.put(EplEmulationTypeV3.DN,count);
					break;
				case DX:
					eplEmulationBoardCount.put(EplEmulationTypeV3.DX,count);
					break;
				case EF:
					eplEmulationBoardCount.put(EplEmulationTypeV3.EF,count);
					break;
				case EDS:
					eplEmulationBoardCount.put(EplEmulationTypeV3.EDS,count);
					break;
				case IM:
					eplEmulationBoardCount.put(EplEmulationTypeV3.IM,count);
					break;
				case GOS:
					eplEmulationBoardCount.put(EplEmulationTypeV3.GOS,count);
					break;
				case Gos_CS:
					eplEmulationBoardCount.put(EplEmulationTypeV3.Gos_CS,count);
					break;
				case GoS_DM:
					eplEmulationBoardCount.put(EplEmulationTypeV3.GoS_DM,count);
					break;
				case Gos_MGMT:
					eplEmulationBoardCount.put(EplEmulationTypeV3.Gos_MGMT,count);
					break;
				case Gos_SharedCores:
					eplEmulationBoardCount.put(EplEmulationTypeV3.Gos_SharedCores,count);
					break;
				case GoS_TOOLS:
					eplEmulationBoardCount.put(EplEmulationTypeV3.GoS_TOOLS,count);
					break;
				case EFLink:
					eplEmulationBoardCount.put(EplEmulationTypeV3.EFLink,count);
					break;
				// Unlisted model types, FNOE among them, are left out here, although
				// convertEmulationToEpl does map FNOE; the two converters therefore disagree on
				// that type.
				default:
					break;
			}
		}
		return eplEmulationBoardCount;
	}
	
	/**
	 * Keeps input order and duplicates; TOOLS becomes ToolsFast, ENAS becomes NasDm, CS becomes
	 * NasCs, MANAGEMENT becomes Management.
	 */
	public static ArrayList<GuestOsApplication> convertGoSApplicationsToModel(ArrayList<EplGosApplication> guestOsApplications)
	{
		ArrayList<GuestOsApplication> internalGosApps = new ArrayList<GuestOsApplication>();
		for(EplGosApplication application: guestOsApplications)
		{
			switch (application) {
				case TOOLS:
					internalGosApps.add(GuestOsApplication.ToolsFast);
					break;
				case ENAS:
					internalGosApps.add(GuestOsApplication.NasDm);
					break;
				case CS:
					internalGosApps.add(GuestOsApplication.NasCs);
					break;
				case MANAGEMENT:
					internalGosApps.add(GuestOsApplication.Management);
					break;
				// Applications without a case are skipped, so the returned list may be shorter
				// than the input.
				default:
					break;
			}
		}	
		return internalGosApps;
	}
	
	/**
	 * One-to-one version mapping whose inverse is convertUCodeToEPL; a version added to one enum
	 * needs a case in both methods or that method throws.
	 */
	public static UCodeVersion convertUCodeToModel(EplCodeVersion codeVersion)
	{
		switch (codeVersion) {
			case V5977_2015Q1:
				return UCodeVersion.UCode5977_2015Q1;
			case V5977_2015Q3:
				return UCodeVersion.UCode5977_2015Q3;
			case V5977_2016Q1:
				return UCodeVersion.UCode5977_2016Q1;
			case V5977_2016Q3:
				return UCodeVersion.UCode5977_2016Q3;
			case V5977_2017Q2:
				return UCodeVersion.UCode5977_2017Q2;
			case V5978_2018Q1:
				return UCodeVersion.UCode5978_2018Q1;
			case V5978_2018Q3:
				return UCodeVersion.UCode5978_2018Q3;
			case V5978_2019Q3:
				return UCodeVersion.UCode5978_2019Q3;
			case V5978_2020Q2:
				return UCodeVersion.UCode5978_2020Q2;
			case V5978_2021Q1:
				return UCodeVersion.UCode5978_2021Q1;
			case V6079_2022Q2:
				return UCodeVersion.UCode6079_2022Q2;
			case V6079_2023Q1:
				return UCodeVersion.UCode6079_2023Q1;
			case V6079_2023Q3:
				return UCodeVersion.UCode6079_2023Q3;
			case V6079_2024Q2:
				return UCodeVersion.UCode6079_2024Q2;
			case V6079_2024Q4:
				return UCodeVersion.UCode6079_2024Q4;
	        default:
				throw new IllegalArgumentException("Unsupported code version: " + codeVersion);
        }
	}
	
	/**
	 * Uses toV3 = false, so V4 arrays keep their own PowerMax 2500/8500 models.
	 */
	public static VMAXModel getArrayModel(IConfiguration config)
	{
		return getArrayModel(config, false);
	}
	
	public static VMAXModel getArrayModel(IConfiguration config, boolean toV3)
	{
		// The V3 test runs first, and toV3 has no effect for V3 arrays because their models are
		// already V3.
		if (config instanceof IArrayV3)
		{
			return convertArrayModelV3(((IArrayV3)config).getArrayModel());
		}
		
		if (config instanceof IArrayV4)
		{
			// Only the V4 path consults toV3, passing it on so V4 models can be folded onto V3
			// ones.
			return convertArrayModelV4(((IArrayV4)config).getArrayModel(), toV3);
		}
		
		// Reached for any other configuration type and for null, since instanceof is false for
		// null.
		throw new IllegalArgumentException("Couldn't convert array model");
	}
	
	public static VMAXModel convertArrayModelV3(EplArrayModelV3 arrayModel)
	{
		switch(arrayModel)
		{
			case VMAX_100K: return VMAXModel.VMAX_100K;
			case VMAX_250F: return VMAXModel.VMAX_250F;
			case VMAX_250FX: return VMAXModel.VMAX_250FX;
			case VMAX_200K: return VMAXModel.VMAX_200K;
			case VMAX_450F: return VMAXModel.VMAX_450F;
			case VMAX_450FX: return VMAXModel.VMAX_450FX;
			case VMAX_400K: return VMAXModel.VMAX_400K;
			case VMAX_850F: return VMAXModel.VMAX_850F;
			case VMAX_850FX: return VMAXModel.VMAX_850FX;
			// VMAX_950H has no model constant of its own; it falls through and becomes VMAX_950F.
			case VMAX_950F: 
			case VMAX_950H: return VMAXModel.VMAX_950F;
			case VMAX_950FX: return VMAXModel.VMAX_950FX;
			case POWERMAX_2000: return VMAXModel.POWERMAX_2000;
			case POWERMAX_8000: return VMAXModel.POWERMAX_8000;
			default:throw new IllegalArgumentException("Couldn't convert array model "+ arrayModel);
		}
	}
	
	public static VMAXModel convertArrayModelV4(EplArrayModelV4 arrayModel, boolean toV3)
	{
		switch(arrayModel)
		{
			// With toV3 true each V4 model maps to its V3 counterpart: PowerMax2500 gives
			// POWERMAX_2000 and PowerMax8500 gives POWERMAX_8000; with false they give
			// POWERMAX_2500 and POWERMAX_8500.
			case PowerMax2500: return toV3 ? VMAXModel.POWERMAX_2000 : VMAXModel.POWERMAX_2500;
			case PowerMax8500: return toV3 ? VMAXModel.POWERMAX_8000 : VMAXModel.POWERMAX_8500;
			default:throw new IllegalArgumentException("Couldn't convert array model " + arrayModel);
		}
	}
	
	/**
	 * Derives the board type from the array model alone, grouping models: 100K is LAPIS; 250F,
	 * 250FX, POWERMAX_2000 are LUNA; 200K, 450F, 450FX are ALEXANDRITE; 400K, 850F, 850FX are
	 * RUBY; the 950 models and POWERMAX_8000 are THUNDERBOLT.
	 */
	public static EplVmax3Type convertEPLModelToEPLBoardType(IConfiguration config)
	{
		if (config instanceof IArrayV3)
		{
			EplArrayModelV3 arrayModel = ((IArrayV3)config).getArrayModel(); 
			switch (arrayModel)
			{
			case VMAX_100K: return EplVmax3Type.LAPIS;
			case VMAX_250F:
			case VMAX_250FX: 
			case POWERMAX_2000: return EplVmax3Type.LUNA;
			case VMAX_200K:
			case VMAX_450F:
			case VMAX_450FX: return EplVmax3Type.ALEXANDRITE;
			case VMAX_400K:
			case VMAX_850F:
			case VMAX_850FX: return EplVmax3Type.RUBY;
			case VMAX_950F:
			case VMAX_950H:
			case VMAX_950FX:
			case POWERMAX_8000: return EplVmax3Type.THUNDERBOLT;
			// Breaking here leaves the V3 block and drops down to the V4 test and then the final
			// throw, rather than returning a value.
			default:
				break;			
			}
		}
		
		// This V4 branch tests ISimplifiedConfigurationV4, whereas getArrayModel tests IArrayV4,
		// so a configuration is accepted here only if it implements this interface.
		if (config instanceof ISimplifiedConfigurationV4)
		{
			EplArrayModelV4 arrayModel = ((ISimplifiedConfigurationV4)config).getArrayModel(); 
			switch (arrayModel)
			{
			// The V4 models reuse V3 board types: PowerMax2500 shares LUNA with POWERMAX_2000, and
			// PowerMax8500 shares THUNDERBOLT with POWERMAX_8000.
			case PowerMax2500: return EplVmax3Type.LUNA;
			case PowerMax8500: return EplVmax3Type.THUNDERBOLT;
			default:
				break;			
			}
		}
		
		// Thrown for null, for configurations of neither type, and for models with no case above.
		throw new IllegalArgumentException("Couldn't convert array model");
	}
	
	public static EmulationType convertV3EmulationTypeToModel(EplEmulationTypeV3 emulType)
	{
		// Starting from None means an unlisted constant, such as FNOE, returns None instead of
		// throwing; callers must treat None as no mapping.
		EmulationType type = EmulationType.None;
		switch (emulType) {
		case FA:
			type = EmulationType.FA;
			break;
		case FN:
			type = EmulationType.FN;
			break;
		case FE:
			type = EmulationType.FE;
			break;
		case SE:
			type = EmulationType.SE;
			break;
		case RF:
			type = EmulationType.RF;
			break;
		case RE:
			type = EmulationType.RE;
			break;
		case DS:
			type = EmulationType.DS;
			break;
		case DN:
			type = EmulationType.DN;
			break;
		case DX:
			type = EmulationType.DX;
			break;
		case EF:
			type = EmulationType.EF;
			break;
		case EDS:
			type = EmulationType.EDS;
			break;
		case IM:
			type = EmulationType.IM;
			break;
		case GOS:
			type = EmulationType.GOS;
			break;
		case Gos_CS:
			type = EmulationType.Gos_CS;
			break;
		case GoS_TOOLS:
			type = EmulationType.GoS_TOOLS;
			break;
		case GoS_DM:
			type = EmulationType.GoS_DM;
			break;
		case Gos_MGMT:
			type = EmulationType.Gos_MGMT;
			break;
		case Gos_SharedCores:
			type = EmulationType.Gos_SharedCores;
			break;
		case EFLink:
			type = EmulationType.EFLink;
			break;
		default:
			break;
		}
		return type;
	}
	
	
	/**
	 * translate new emulation types to the old ones
	 * @param emulTypeV4
	 * @return - list of old (model) emulation types, or null if there is no mapping
	 */
	public static List<EmulationType> convertV4EmulationTypeToModel(EplEmulationTypeV4 emulTypeV4)
	{
		// One V4 type can stand for two model types: OR becomes [FA, RF] and EM becomes [IM, EDS].
		// The lists from Arrays.asList and singletonList cannot grow, so callers must copy before
		// adding; every other type returns null.
		switch (emulTypeV4)
		{
			case OR: return Arrays.asList(new EmulationType[] {EmulationType.FA, EmulationType.RF});
			case EM: return Arrays.asList(new EmulationType[] {EmulationType.IM, EmulationType.EDS});
			case DN: return Collections.singletonList(EmulationType.DN);
			case EF: return Collections.singletonList(EmulationType.EF);
			case EFLink: return Collections.singletonList(EmulationType.EFLink);
			default: return null;
		}
	}
	
	/**
	 * Helper function, converts Emulation type from epl definitions to
	 * internal model definitions
	 * This function removes the GOS lite emulations and counts them as a
	 * normal GOS
	 * 
	 * @param emulType
	 * @return
	 */
	public static EmulationType convertEmulationTypeToModelNoLite(EplEmulationTypeV3 emulType)
	{
		// Same mapping as convertV3EmulationTypeToModel except for the guest OS variants, and
		// unlisted constants also give None.
		EmulationType type = EmulationType.None;
		switch (emulType) {
		case FA:
			type = EmulationType.FA;
			break;
		case FN:
			type = EmulationType.FN;
			break;
		case FE:
			type = EmulationType.FE;
			break;
		case SE:
			type = EmulationType.SE;
			break;
		case RF:
			type = EmulationType.RF;
			break;
		case RE:
			type = EmulationType.RE;
			break;
		case DS:
			type = EmulationType.DS;
			break;
		case DN:
			type = EmulationType.DN;
			break;
		case DX:
			type = EmulationType.DX;
			break;
		case EF:
			type = EmulationType.EF;
			break;
		case EDS:
			type = EmulationType.EDS;
			break;
		case IM:
			type = EmulationType.IM;
			break;
		// All six guest OS variants collapse to GOS, so Gos_CS and GoS_DM both come back as GOS;
		// counts summed over these results merge them into one GOS total.
		case GOS:
		case Gos_CS:
		case GoS_TOOLS:
		case GoS_DM:
		case Gos_MGMT:
		case Gos_SharedCores:
			type = EmulationType.GOS;
			break;
		case EFLink:
			type = EmulationType.EFLink;
			break;
		default:
			break;
		}
		return type;
	}
	
	public static EplWorkloadProfile convertWorloadProfileToEPL(WorkloadProfile profile)
	{
		// Exact inverse of convertWorloadProfileToModel for the same five profiles.
		switch (profile) {
		case BALANCED:
			return EplWorkloadProfile.BALANCED;
		case FE_CENTRIC:
			return EplWorkloadProfile.FE_CENTRIC;
		case BE_CENTRIC:
			return EplWorkloadProfile.BE_CENTRIC;
		case BALANCED_FE:
			return EplWorkloadProfile.BALANCED_FE;
		case EDS_CENTRIC:
			return EplWorkloadProfile.EDS_CENTRIC;
		default:
			throw new IllegalArgumentException("Unsupported workload profile: " + profile);
		}
	}
	
	public static EplCodeVersion convertUCodeToEPL(UCodeVersion codeVersion)
	{
		// Exact inverse of convertUCodeToModel; a model version with no EPL counterpart throws.
		switch (codeVersion) {
			case UCode5977_2015Q1:
				return EplCodeVersion.V5977_2015Q1;
			case UCode5977_2015Q3:
				return EplCodeVersion.V5977_2015Q3;
			case UCode5977_2016Q1:
				return EplCodeVersion.V5977_2016Q1;
			case UCode5977_2016Q3:
				return EplCodeVersion.V5977_2016Q3;
			case UCode5977_2017Q2:
				return EplCodeVersion.V5977_2017Q2;
			case UCode5978_2018Q1:
				return EplCodeVersion.V5978_2018Q1;
			case UCode5978_2018Q3:
				return EplCodeVersion.V5978_2018Q3;
			case UCode5978_2019Q3:
				return EplCodeVersion.V5978_2019Q3;
			case UCode5978_2020Q2:
				return EplCodeVersion.V5978_2020Q2;
			case UCode5978_2021Q1:
				return EplCodeVersion.V5978_2021Q1;
			case UCode6079_2022Q2:
				return EplCodeVersion.V6079_2022Q2;
			case UCode6079_2023Q1:
				return EplCodeVersion.V6079_2023Q1;
			case UCode6079_2023Q3:
				return EplCodeVersion.V6079_2023Q3;
			case UCode6079_2024Q2:
				return EplCodeVersion.V6079_2024Q2;
			case UCode6079_2024Q4:
				return EplCodeVersion.V6079_2024Q4;
	        default:
				throw new IllegalArgumentException("Unsupported code version: " + codeVersion);
        }
	}
	
	public static EplEmulationTypeV3 convertEmulationToEpl(EmulationType emulation) {
		// Unlike the model-direction converters this one throws on an unlisted constant instead of
		// skipping it or returning None, and it also maps FNOE.
		switch (emulation) {
		case FA:
			return EplEmulationTypeV3.FA;
		case FN:
			return EplEmulationTypeV3.FN;
		case FE:
			return EplEmulationTypeV3.FE;
		case SE:
			return EplEmulationTypeV3.SE;
		case RF:
			return EplEmulationTypeV3.RF;
		case RE:
			return EplEmulationTypeV3.RE;
		case DS:
			return EplEmulationTypeV3.DS;
		case DN:
			return EplEmulationTypeV3.DN;
		case DX:
			return EplEmulationTypeV3.DX;
		case EF:
			return EplEmulationTypeV3.EF;
		case EDS:
			return EplEmulationTypeV3.EDS;
		case IM:
			return EplEmulationTypeV3.IM;
		case GOS:
			return EplEmulationTypeV3.GOS;
		case Gos_CS:
			return EplEmulationTypeV3.Gos_CS;
		case GoS_DM:
			return EplEmulationTypeV3.GoS_DM;
		case Gos_MGMT:
			return EplEmulationTypeV3.Gos_MGMT;
		case Gos_SharedCores:
			return EplEmulationTypeV3.Gos_SharedCores;
		case GoS_TOOLS:
			return EplEmulationTypeV3.GoS_TOOLS;
		case EFLink:
			return EplEmulationTypeV3.EFLink;
		case FNOE:
			return EplEmulationTypeV3.FNOE;
		default:
			// %1$s inserts the emulation's string form, so the message names the constant that
			// failed.
			throw new IllegalArgumentException(String.format("Can't convert emulation:%1$s to EplEmulationType", emulation));
		}
	}
	
	public static ArrayList<EplEmulationTypeV3> convertEmulationListToEPL(ArrayList<EmulationType> emulations)
	{
		// Each element goes through convertEmulationToEpl, so the first unconvertible one throws
		// and no partial list is returned; order and duplicates are kept.
		ArrayList<EplEmulationTypeV3> result = new ArrayList<>();
		for (EmulationType emul: emulations)
		{
			EplEmulationTypeV3 eplEmulation = convertEmulationToEpl(emul);
			result.add(eplEmulation);
		}
		return result;
	}
	
	/**
	 * Reverse of convertGoSApplicationsToModel with the same four pairs, keeping order and
	 * skipping unlisted values.
	 */
	public static ArrayList<EplGosApplication> convertGoSApplicationsToEPL(ArrayList<GuestOsApplication> guestOsList)
	{
		ArrayList<EplGosApplication> eplGosApps = new ArrayList<EplGosApplication>();
		for(GuestOsApplication application: guestOsList)
		{
			switch (application) {
				case ToolsFast:
					eplGosApps.add(EplGosApplication.TOOLS);
					break;
				case NasDm:
					eplGosApps.add(EplGosApplication.ENAS);
					break;
				case NasCs:
					eplGosApps.add(EplGosApplication.CS);
					break;
				case Management:
					eplGosApps.add(EplGosApplication.MANAGEMENT);
					break;
				default:
					break;
			}
		}	
		return eplGosApps;
	}
	
	public static ArrayList<EmulationType> convertEmulationListToModel(ArrayList<EplEmulationTypeV3> list)
	{
		// Unlike convertEmulationToEpl, types with no case here, FNOE among them, are dropped
		// silently, so [FA, FNOE, DS] becomes [FA, DS].
		ArrayList<EmulationType> result = new ArrayList<>();
		for (EplEmulationTypeV3 emul: list)
		{
			switch (emul) {
			case FA:
				result.add(EmulationType.FA);
				break;
			case FN:
				result.add(EmulationType.FN);
				break;
			case FE:
				result.add(EmulationType.FE);
				break;
			case SE:
				result.add(EmulationType.SE);
				break;
			case RF:
				result.add(EmulationType.RF);
				break;
			case RE:
				result.add(EmulationType.RE);
				break;
			case DS:
				result.add(EmulationType.DS);
				break;
			case DN:
				result.add(EmulationType.DN);
				break;
			case DX:
				result.add(EmulationType.DX);
				break;
			case EF:
				result.add(EmulationType.EF);
				break;
			case EDS:
				result.add(EmulationType.EDS);
				break;
			case IM:
				result.add(EmulationType.IM);
				break;
			case GOS:
				result.add(EmulationType.GOS);
				break;
			case Gos_CS:
				result.add(EmulationType.Gos_CS);
				break;
			case GoS_TOOLS:
				result.add(EmulationType.GoS_TOOLS);
				break;
			case GoS_DM:
				result.add(EmulationType.GoS_DM);	
				break;
			case Gos_MGMT:
				result.add(EmulationType.Gos_MGMT);	
				break;
			case Gos_SharedCores:
				result.add(EmulationType.Gos_SharedCores);		
				break;
			case EFLink:
				result.add(EmulationType.EFLink);		
				break;
			default:
				break;
			}
		}
		return result;
	}
	
	public static HashMap<String,ArrayList<EmulationType>> convertEmulationBoardNamesToModel(HashMap<String,ArrayList<EplEmulationTypeV3>> input)
	{
		// Board names are reused as keys unchanged; each board's list goes through
		// convertEmulationListToModel, so a board's list can shrink, and a null list fails with
		// NullPointerException in that loop.
		HashMap<String,ArrayList<EmulationType>> result = new HashMap<>();
		for(String boardName : input.keySet())
		{
			result.put(boardName, convertEmulationListToModel(input.get(boardName)));
		}
		return result;
	}
	
	/**
	 * Reads the per-board integer core mapping from the configuration and hands it to the Map
	 * overload.
	 */
	public static Map<String,Map<EplEmulationTypeV3,Double>> convertVmax3Cores(ISimplifiedConfigurationV3 config) {
		return convertVmax3Cores(config.getCoresMapping());
	}

	/**
	 * Convert Vmax3 Cores mapping to Double mapping
	 * 
	 * @param mapping
	 * @return
	 */
	public static Map<String,Map<EplEmulationTypeV3,Double>> convertVmax3Cores(Map<String,Map<EplEmulationTypeV3,Integer>> mapping) {
		// Both the outer and the per-board maps are new, so later changes to the result do not
		// touch the input; board and emulation keys are shared.
		Map<String,Map<EplEmulationTypeV3,Double>> v3coreMapping = new HashMap<>();
		for (String board: mapping.keySet())
		{
			Map<EplEmulationTypeV3,Integer> boardMapping = mapping.get(board);
			Map<EplEmulationTypeV3,Double> newBoardMapping = new HashMap<>();
			for (EplEmulationTypeV3 emul: boardMapping.keySet())
			{
				// The Integer is unboxed and widened to double, which is exact: 3 becomes 3.0. A
				// null count throws NullPointerException on unboxing.
				newBoardMapping.put(emul, new Double(boardMapping.get(emul)));
			}
			v3coreMapping.put(board, newBoardMapping);
		}
		return v3coreMapping;
	}
	
	/**
	 * Convert Vmax3 Double cores mapping to Integer mapping
	 * 
	 * @param mapping
	 * @return
	 */
	public static Map<String,Map<EplEmulationTypeV3,Integer>> convertVmax3CoresDouble(Map<String,Map<EplEmulationTypeV3,Double>> mapping) {
		// Inverse direction of convertVmax3Cores, again building new outer and inner maps.
		Map<String,Map<EplEmulationTypeV3,Integer>> v3coreMapping = new HashMap<>();
		for (String board: mapping.keySet())
		{
			Map<EplEmulationTypeV3,Double> boardMapping = mapping.get(board);
			Map<EplEmulationTypeV3,Integer> newBoardMapping = new HashMap<>();
			for (EplEmulationTypeV3 emul: boardMapping.keySet())
			{
				// intValue truncates toward zero, so 2.7 becomes 2 and -1.5 becomes -1; converting
				// to Double and back only returns the same counts when they are whole numbers.
				newBoardMapping.put(emul, new Integer(boardMapping.get(emul).intValue()));
			}
			v3coreMapping.put(board, newBoardMapping);
		}
		return v3coreMapping;
	}
}

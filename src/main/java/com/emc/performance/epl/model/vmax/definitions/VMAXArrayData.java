/*
 * Holds performance-model data for one VMAX or PowerMax array: engine count, encryption flag,
 * board type, and the OS and MF weight sets whose entries carry a CostPerCore. The constructor
 * maps the model and microcode version onto core conversion keys and clones the matching weight
 * sets from the shared VMAX3Data table. It then applies encryption and optional 9_0 back-end
 * scaling to those copies, and builds the internal workload converters. Callers pick a weight set
 * or key per system type and a converter per component type. The internal option fields tune the
 * scaling but act only when weights are loaded, at construction or through ChangeConversionData.
 */
package com.emc.performance.epl.model.vmax.definitions;

import com.emc.performance.epl.core.conversions.DAConverterNamesN1;
import com.emc.performance.epl.core.conversions.IWeightSet;
import com.emc.performance.epl.core.conversions.SystemFabric;
import com.emc.performance.epl.core.conversions.SystemInfo;
import com.emc.performance.epl.core.conversions.SystemTypes;
import com.emc.performance.epl.core.conversions.SystemVersion;
import com.emc.performance.epl.core.conversions.VmaxModel;
import com.emc.performance.epl.core.conversions.WeightInfo;
import com.emc.performance.epl.core.conversions.WeightSetN1;
import com.emc.performance.epl.interfaces.vmax.configuration.IConfiguration;
import com.emc.performance.epl.model.vmax.workload.converters.IInternalWorkloadConverter;
import com.emc.performance.epl.model.vmax.workload.converters.InternalWorkloadConverterV3;
import com.emc.performance.epl.modeldata.symmetrix.shared.SymmetrixData;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3Data;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.VMAX3SystemConstants;
import java.util.HashMap;

public class VMAXArrayData extends ArrayData
{

	/**
	 * Runs once when the class loads: VMAX3Data's static tables must be initialized before any
	 * constructor reads VMAX3Data.ConversionInfo, and the shared core-role display names are
	 * filled here for all instances.
	 */
	static
	{
		VMAX3Data.InitializeStaticData();

		CoreRolesDisplayNames = new HashMap<>();
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.DS, "Back End");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.DN, "Back End NVMe");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.DX, "Back End FTS");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.EF, "Front End Ficon");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.EFLink, "Front End Ficon Link");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.FA, "Front End Fibre");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.FE, "Front End FCoE");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.FN, "Front End NVMe");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.SE, "ISCSI");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.RF, "RDF Fiber");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.RE, "RDF GigE");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.EDS, "EDS");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.IM, "IM");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.GUEST_TOOLS, "GoS Tools");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.GUEST_DM, "GoS Data Movers");
		VMAXArrayData.CoreRolesDisplayNames.put(CoreRoles.GUEST_CS, "GoS CS");
	}

	private boolean internalOption_disableInterference = false;

	private boolean internalOption_oldIOSizeForFoxtail = false;

	private boolean internalOption_influenceForFoxtail = false;

	private boolean internalOption_simplifiedBoardUtilization = false;

	/**
	 * This flag and the two backend factors are read only inside
	 * hardCodedConversionDataAdjustments, so setting them after construction changes no weights
	 * until ChangeConversionData runs.
	 */
	private boolean internalOption_force_9_0_weights = false;

	private double internalOption_powermaxBackendFactor = 1.0;

	private double internalOption_vmaxBackendFactor = 1.0;

	public boolean getInternalOption_disableInterference()
	{
		return this.internalOption_disableInterference;
	}

	/**
	 * Also sets the foxtail influence flag to the same value; that flag has no setter of its own,
	 * so this is the only way to change it.
	 */
	public void setInternalOption_disableInterference(boolean internalOption_DisableInterference)
	{
		this.internalOption_disableInterference = internalOption_DisableInterference;
		this.internalOption_influenceForFoxtail = internalOption_DisableInterference;
	}

	public boolean getInternalOption_oldIOSizeForFoxtail()
	{
		return this.internalOption_oldIOSizeForFoxtail;
	}

	public void setInternalOption_oldIOSizeForFoxtail(boolean internalOption_oldIOSizeForFoxtail)
	{
		this.internalOption_oldIOSizeForFoxtail = internalOption_oldIOSizeForFoxtail;
	}

	public boolean getInternalOption_force_9_0_weights()
	{
		return this.internalOption_force_9_0_weights;
	}

	public void setInternalOption_force_9_0_weights(boolean internalOption_force_9_0_weights)
	{
		this.internalOption_force_9_0_weights = internalOption_force_9_0_weights;
	}

	public boolean getinternalOption_influenceForFoxtail()
	{
		return this.internalOption_influenceForFoxtail;
	}

	public boolean HasEncryption()
	{
		return this.hasEncryption;
	}

	/**
	 * Fixed at construction and read by the encryption adjustment each time the weights are
	 * loaded.
	 */
	private final boolean hasEncryption;

	public IConfiguration configuration;

	public final int getNumberOfEngines()
	{
		return this.NumberOfEngines;
	}

	private void setNumberOfEngines(int value)
	{
		NumberOfEngines = value;
	}

	private int NumberOfEngines;

	/**
	 * OS track size from the base class times the fixed tracks-per-cylinder count.
	 */
	public final int getCylinderSizeInKB()
	{
		return this.OSTrackSizeInKB * SymmetrixData.TracksPerCylinder;
	}

	/**
	 * Exactly one engine means fabric-less; getConversionData reads this to pick SystemFabric, so
	 * the engine count must be set before weights are loaded.
	 */
	@Override
	public boolean getIsFabricLess()
	{
		return this.getNumberOfEngines() == 1;
	}

	public VMAXBoardType BoardType;

	/**
	 * Order matters: the engine count and encryption flag must be in place before
	 * getConversionData builds keys and adjusts weights, and BoardType before loadData picks the
	 * logical-core influence factor. Here every internal option still holds its default, so
	 * force_9_0 scaling cannot apply and only the encryption adjustment can change the cloned
	 * weights.
	 */
	public VMAXArrayData(VMAXModel model, int numberOfEngines, UCodeVersion uCodeVersion, SystemType systemType, boolean hasEncryption)
	{
		super(uCodeVersion, VMAX3SystemConstants.OSTrackSizeInKBytes, VMAX3SystemConstants.OSSectorSizeInKBytes,
				VMAX3SystemConstants.MFTrackSizeInKBytes, VMAX3SystemConstants.MFSectorSizeInKBytes, systemType);

		Model = model;
		BoardType = ConvertModelToBoardType(model);
		this.setNumberOfEngines(numberOfEngines);
		this.hasEncryption = hasEncryption;
		this.getConversionData(model, uCodeVersion);

		this.loadData();
	}

	/**
	 * Reloads and re-adjusts both weight sets using the current engine count, encryption flag and
	 * internal options, replacing the earlier sets; Model, BoardType and the converters are left
	 * as they were.
	 */
	public void ChangeConversionData(VMAXModel model, UCodeVersion uCodeVersion)
	{
		this.getConversionData(model, uCodeVersion);
	}

	/**
	 * The OS entry is required and a missing one ends in a RuntimeException; the MF entry is
	 * optional and its set becomes null when absent.
	 */
	private void getConversionData(VMAXModel model, UCodeVersion uCodeVersion)
	{
		try
		{
			var conversionModel = ConvertModelToCoreModel(model);
			var conversionSystem = ConverVersionToCoreVersion(uCodeVersion);
			// ElmSR versions read the Elm weights.
			if (conversionSystem == SystemVersion.ElmSR)
			{
				conversionSystem = SystemVersion.Elm;
			}
			// One-engine arrays use FabricLess keys for both OS and MF.
			var conversionFabric = this.getIsFabricLess() ? SystemFabric.FabricLess : SystemFabric.Fabric;
			var keyOS = SystemInfo.CreateKey(conversionModel, SystemTypes.OS, conversionSystem, conversionFabric);
			var keyMF = SystemInfo.CreateKey(conversionModel, SystemTypes.MF, conversionSystem, conversionFabric);

			if (VMAX3Data.ConversionInfo.WorkloadWeights.containsKey(keyOS))
			{
				// The cloned set, not the table entry, is what the adjustments below receive.
				conversionInfoOS = VMAX3Data.ConversionInfo.WorkloadWeights.get(keyOS).Clone();
				infoKeyOS = keyOS;

				// MF weights are looked up only once OS weights are found for the same key.
				if (VMAX3Data.ConversionInfo.WorkloadWeights.containsKey(keyMF))
				{
					conversionInfoMF = VMAX3Data.ConversionInfo.WorkloadWeights.get(keyMF).Clone();
					infoKeyMF = keyMF;
				}
				else
				{
					conversionInfoMF = null;
				}
			}
			else
			{
				// Models without their own data fall back to a related model's weights
				VmaxModel alternativeModel;

				// Only three models have a fallback, keeping the same version and fabric: 450F
				// borrows 200K weights, 850F and 950F borrow 400K; e.g. a 950F with no entry of
				// its own is priced with the 400K entry.
				if (conversionModel == VmaxModel.Vmax450F)
				{
					alternativeModel = VmaxModel.Vmax200K;
				}
				else if ((conversionModel == VmaxModel.Vmax850F) || (conversionModel == VmaxModel.Vmax950F))
				{
					alternativeModel = VmaxModel.Vmax400K;
				}
				else
				{
					// Any other model without OS weights is treated as fatal rather than guessed.
					throw new RuntimeException("Critical: missing performance data.");
				}

				var alternativeKeyOS = SystemInfo.CreateKey(alternativeModel, SystemTypes.OS, conversionSystem, conversionFabric);
				var alternativeKeyMF = SystemInfo.CreateKey(alternativeModel, SystemTypes.MF, conversionSystem, conversionFabric);

				// The fallback model must itself have OS weights, or loading fails the same way.
				if (!VMAX3Data.ConversionInfo.WorkloadWeights.containsKey(alternativeKeyOS))
				{
					throw new RuntimeException("Critical: missing performance data.");
				}

				conversionInfoOS = VMAX3Data.ConversionInfo.WorkloadWeights.get(alternativeKeyOS).Clone();
				infoKeyOS = alternativeKeyOS;

				if (VMAX3Data.ConversionInfo.WorkloadWeights.containsKey(alternativeKeyMF))
				{
					conversionInfoMF = VMAX3Data.ConversionInfo.WorkloadWeights.get(alternativeKeyMF).Clone();
					infoKeyMF = alternativeKeyMF;
				}
				else
				{
					conversionInfoMF = null;
				}
			}

			// Runs after both sets are chosen so the scaling acts on the copies now held in the
			// fields.
			this.hardCodedConversionDataAdjustments(model, uCodeVersion);
		}
		catch (RuntimeException exc)
		{
			throw exc;
		}
	}

	/**
	 * OS weights; set by every successful load and the default answer of GetConversionInfo.
	 */
	private IWeightSet conversionInfoOS;

	/**
	 * MF weights, or null when the table had no MF entry for the key.
	 */
	private IWeightSet conversionInfoMF;

	/**
	 * Keys actually used for the lookup, which may be a fallback model's key rather than this
	 * array's own.
	 */
	private SystemInfo.InfoKey infoKeyOS;

	private SystemInfo.InfoKey infoKeyMF;

	/**
	 * Multiplier for back-end read costs when encryption is on; the 1.13 below is the one for
	 * write-type costs.
	 */
	public static double getDareBEReadFactor()
	{
		return 1.3;
	}

	public static double getDareBEWriteFactor()
	{
		return 1.13;
	}

	/**
	 * Encryption scaling touches only the OS set and only PowerMax or V4 models: read entries
	 * times 1.3, every write-related entry, ReadFromWrite included, times 1.13. The force_9_0
	 * block then scales back-end entries of both sets; for PowerMax the factor is 0.9 times the
	 * PowerMax option, so with the default 1.0 a CostPerCore of 1000 becomes 900, while other
	 * models use the VMAX option alone. When both steps run they compound, and each truncates to
	 * int.
	 */
	private void hardCodedConversionDataAdjustments(VMAXModel model, UCodeVersion uCodeVersion)
	{
		var BEReadFactor = getDareBEReadFactor();
		var BEWriteFactor = getDareBEWriteFactor();
		if (this.hasEncryption && (VMAXModel.isPowerMax(model) || VMAXModel.isV4(model)))
		{
			// The cast requires the OS set to be a WeightSetN1; any other IWeightSet type throws
			// ClassCastException.
			var weightSetOS = ((WeightSetN1) this.conversionInfoOS);

			this.changeBEWeight(weightSetOS, BEReadFactor, DAConverterNamesN1.BackEndRead);
			this.changeBEWeight(weightSetOS, BEWriteFactor, DAConverterNamesN1.BackEndWrite);
			this.changeBEWeight(weightSetOS, BEWriteFactor, DAConverterNamesN1.BackEndWriteRaid1);
			this.changeBEWeight(weightSetOS, BEWriteFactor, DAConverterNamesN1.BackEndReadFromWrite);

			this.changeBEWeight(weightSetOS, BEReadFactor, DAConverterNamesN1.CompressedBackEndRead);
			this.changeBEWeight(weightSetOS, BEWriteFactor, DAConverterNamesN1.CompressedBackEndWrite);
			this.changeBEWeight(weightSetOS, BEWriteFactor, DAConverterNamesN1.CompressedBackEndWriteRaid1);
			this.changeBEWeight(weightSetOS, BEWriteFactor, DAConverterNamesN1.CompressedBackEndReadFromWrite);
		}

		if (this.getInternalOption_force_9_0_weights())
		{
			double factor;
			if (VMAXModel.isPowerMax(this.Model))
			{
				factor = 0.9 * this.getInternalOption_powermaxBackendFactor();
			}
			else
			{
				factor = this.getInternalOption_vmaxBackendFactor();
			}

			// A factor of exactly 1.0 skips the rewrite, which is what non-PowerMax models get
			// with the default option.
			if (factor != 1.0)
			{
				var weightSet = ((WeightSetN1) this.conversionInfoOS);
				this.changeBackendWeights(factor, weightSet);
				// MF weights are optional, so a null set is skipped.
				weightSet = ((WeightSetN1) this.conversionInfoMF);
				if (weightSet != null)
				{
					this.changeBackendWeights(factor, weightSet);
				}
			}
		}
	}

	/**
	 * Applies one factor to thirteen back-end entries, adding the CompressedBackEndCopy, OptWrite
	 * and Seq entries that the encryption path leaves alone; it also receives the MF set despite
	 * the parameter name.
	 */
	private void changeBackendWeights(double factor, WeightSetN1 weightSetOS)
	{
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.BackEndRead);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.BackEndWrite);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.BackEndWriteRaid1);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.BackEndReadFromWrite);

		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndRead);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndWrite);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndWriteRaid1);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndReadFromWrite);

		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndCopyRead);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndCopyWrite);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndOptWrite);

		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndSeqRead);
		this.changeBEWeight(weightSetOS, factor, DAConverterNamesN1.CompressedBackEndSeqWrite);
	}

	/**
	 * Multiplies one entry's CostPerCore in place and truncates toward zero, so 15 times 0.9 gives
	 * 13, not 13.5; entries absent from the DA map are skipped without error.
	 */
	private void changeBEWeight(WeightSetN1 weightSetOS, double factor, DAConverterNamesN1 fieldName)
	{
		if (weightSetOS.DA.containsKey(fieldName))
		{
			WeightInfo field = weightSetOS.DA.get(fieldName);
			field.CostPerCore = (int) (field.CostPerCore * factor);
		}
	}

	/**
	 * Builds the converters once, from VMAX3Data constants and the OS track size;
	 * ChangeConversionData does not rebuild them.
	 */
	private void loadData()
	{
		// Built from all-zero constants, and reused below as the physical-core converter.
		this.setEmptyConverter(new InternalWorkloadConverterV3(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, this.OSTrackSizeInKB));

		this.setBoardConverter(new InternalWorkloadConverterV3(VMAX3Data.BoardIWConstantsV1(), this.OSTrackSizeInKB));

		this.setChannelConverter(new InternalWorkloadConverterV3(VMAX3Data.ChannelIWConstantsV1(), this.OSTrackSizeInKB));

		// Same instance as the empty converter, not a new one, so physical cores get the zero
		// constants.
		this.setPhysicalCoreConverter(this.getEmptyConverter());

		this.setLogicalCoreConverter(new InternalWorkloadConverterV3(VMAX3Data.LogicalCoreIWConstantsV1(), this.OSTrackSizeInKB));

		// Any board other than these three gets a logical-core influence of 1/6; writing 1.0/6
		// keeps it a double, since 1/6 in integers would be zero.
		if (this.BoardType == VMAXBoardType.Lapis || this.BoardType == VMAXBoardType.Alexandrite || this.BoardType == VMAXBoardType.Ruby)
		{
			// older board types keep the default influence factor
		}
		else
		{

			this.getLogicalCoreConverter().SetInfluenceFactor(1.0 / 6);
		}
	}

	/**
	 * MF returns the MF set when one was loaded and otherwise falls back to the OS set; OS, Mixed
	 * and null all get the OS set. Example: an MF request on a model whose table had no MF entry
	 * still gets OS weights.
	 */
	public final IWeightSet GetConversionInfo(SystemType systemType)
	{
		SystemType type = SystemType.MF;
		if (systemType == type && conversionInfoMF != null)
		{
			return conversionInfoMF;
		}

		return conversionInfoOS;
	}

	/**
	 * Unlike GetConversionInfo there is no fallback: MF returns infoKeyMF even when it is null,
	 * and every other type returns the OS key.
	 */
	public final SystemInfo.InfoKey GetConversionKey(SystemType systemType)
	{
		SystemType type = SystemType.MF;
		if (systemType == type)
		{
			return infoKeyMF;
		}

		return infoKeyOS;
	}

	/**
	 * Each converter getter returns the instance made in loadData; the setters are private, so
	 * only loadData assigns them.
	 */
	public final InternalWorkloadConverterV3 getEmptyConverter()
	{
		return this.EmptyConverter;
	}

	private void setEmptyConverter(InternalWorkloadConverterV3 value)
	{
		this.EmptyConverter = value;
	}

	private InternalWorkloadConverterV3 EmptyConverter;

	public final InternalWorkloadConverterV3 getBoardConverter()
	{
		return this.BoardConverter;
	}

	private void setBoardConverter(InternalWorkloadConverterV3 value)
	{
		this.BoardConverter = value;
	}

	private InternalWorkloadConverterV3 BoardConverter;

	public final InternalWorkloadConverterV3 getChannelConverter()
	{
		return this.ChannelConverter;
	}

	private void setChannelConverter(InternalWorkloadConverterV3 value)
	{
		this.ChannelConverter = value;
	}

	private InternalWorkloadConverterV3 ChannelConverter;

	public final InternalWorkloadConverterV3 getPhysicalCoreConverter()
	{
		return this.PhysicalCoreConverter;
	}

	private void setPhysicalCoreConverter(InternalWorkloadConverterV3 value)
	{
		this.PhysicalCoreConverter = value;
	}

	private InternalWorkloadConverterV3 PhysicalCoreConverter;

	public final InternalWorkloadConverterV3 getLogicalCoreConverter()
	{
		return this.LogicalCoreConverter;
	}

	private void setLogicalCoreConverter(InternalWorkloadConverterV3 value)
	{
		this.LogicalCoreConverter = value;
	}

	private InternalWorkloadConverterV3 LogicalCoreConverter;

	/**
	 * Resolves the component through its toString name, so any object whose string matches a
	 * VMAXComponent constant works, e.g. the string "Board" returns the board converter. A null
	 * argument fails on toString and an unmatched name fails in valueOf; both are caught and give
	 * null, as do constants with no case here such as DxChannel or CPU.
	 */
	@Override
	public <T> IInternalWorkloadConverter GetInternalWorkloadConverter(T componentType)
	{

		try
		{
			var obj = (componentType instanceof Object) ? componentType : null;
			VMAXComponent type = VMAXComponent.valueOf(obj.toString());

			switch (type)
			{
			case Board:
				return this.getBoardConverter();

			case Emulation:
			case LogicalCore:
				return this.getLogicalCoreConverter();

			case FEChannel:
			case BEChannel:
			case RdfChannel:
				return this.getChannelConverter();

			case PhysicalCore:
				return this.getPhysicalCoreConverter();
			}
		}
		catch (Exception ex)
		{
			// unknown or missing component types have no converter
		}

		return null;
	}

	/**
	 * Maps board generations one to one, Alexandrite becoming Alex; NA has no case and throws
	 * IllegalArgumentException, and a null argument fails in the switch itself.
	 */
	public static com.emc.performance.epl.model.vmax.definitions.VMAXCpuType convertVmaxTypeToCpuType(VMAXBoardType vmaxType)
	{
		switch (vmaxType)
		{
		case Lapis:
			return com.emc.performance.epl.model.vmax.definitions.VMAXCpuType.Lapis;
		case Alexandrite:
			return com.emc.performance.epl.model.vmax.definitions.VMAXCpuType.Alex;
		case Ruby:
			return com.emc.performance.epl.model.vmax.definitions.VMAXCpuType.Ruby;
		case Luna:
			return com.emc.performance.epl.model.vmax.definitions.VMAXCpuType.Luna;
		case Thunderbolt:
			return com.emc.performance.epl.model.vmax.definitions.VMAXCpuType.Thunderbolt;
		}

		throw new IllegalArgumentException(String.format("Couldn't convert VMAX type:%1$s to cpu type", vmaxType));
	}

	/**
	 * Models not listed, such as POWERMAX_2000 and POWERMAX_2500, fall to the default and get Luna
	 * boards.
	 */
	public static VMAXBoardType ConvertModelToBoardType(VMAXModel model)
	{
		switch (model)
		{
		case VMAX_100K:
			return VMAXBoardType.Lapis;

		case VMAX_200K:
		case VMAX_450F:
		case VMAX_450FX:
			return VMAXBoardType.Alexandrite;

		case VMAX_400K:
		case VMAX_850F:
		case VMAX_850FX:
			return VMAXBoardType.Ruby;

		case VMAX_950F:
		case VMAX_950FX:
		case POWERMAX_8000:
		case POWERMAX_8500:
			return VMAXBoardType.Thunderbolt;

		default:
			return VMAXBoardType.Luna;
		}
	}

	/**
	 * F and FX variants share one core model; any model without a case maps to Vmax250F.
	 */
	public static VmaxModel ConvertModelToCoreModel(VMAXModel model)
	{
		switch (model)
		{
		case VMAX_100K:
			return VmaxModel.Vmax100K;
		case VMAX_200K:
			return VmaxModel.Vmax200K;
		case VMAX_450F:
		case VMAX_450FX:
			return VmaxModel.Vmax450F;
		case VMAX_400K:
			return VmaxModel.Vmax400K;
		case VMAX_850F:
		case VMAX_850FX:
			return VmaxModel.Vmax850F;
		case VMAX_950F:
		case VMAX_950FX:
			return VmaxModel.Vmax950F;
		case POWERMAX_8000:
			return VmaxModel.PowerMax8000;
		case POWERMAX_8500:
			return VmaxModel.PowerMax8500;
		case POWERMAX_2000:
			return VmaxModel.PowerMax2000;
		case POWERMAX_2500:
			return VmaxModel.PowerMax2500;

		default:
			return VmaxModel.Vmax250F;
		}
	}

	/**
	 * Releases with no case, including NA and UCode5771 through UCode5876, default to JuniperSR;
	 * 2018Q3 returns ElmSR, which getConversionData swaps for Elm.
	 */
	public static SystemVersion ConverVersionToCoreVersion(UCodeVersion uCodeVersion)
	{
		switch (uCodeVersion)
		{
		case UCode5977_2014Q4:
			return SystemVersion.Volga;
		case UCode5977_2015Q1:
			return SystemVersion.Shanon;
		case UCode5977_2015Q3:
			return SystemVersion.Indus;
		case UCode5977_2016Q1:
			return SystemVersion.Hudson;
		case UCode5977_2016Q3:
			return SystemVersion.Trinity;
		case UCode5977_2017Q2:
			return SystemVersion.Cypress;
		case UCode5978_2018Q1_9_0:
			return SystemVersion.Elm9_0;
		case UCode5978_2018Q1:
			return SystemVersion.Elm;
		case UCode5978_2018Q3:
			return SystemVersion.ElmSR;
		case UCode5978_2019Q3_9_0:
			return SystemVersion.Foxtail9_0;
		case UCode5978_2019Q3:
			return SystemVersion.Foxtail;
		case UCode5978_2021Q1:
			return SystemVersion.HickorySR;
		case UCode5978_2020Q2:
			return SystemVersion.Hickory;
		case UCode6079_2022Q2:
			return SystemVersion.Juniper;
		case UCode6079_2023Q1:
			return SystemVersion.JuniperSR;
		case UCode6079_2023Q3:
			return SystemVersion.Laurel;
		case UCode6079_2024Q2:
			return SystemVersion.Magnolia;
		case UCode6079_2024Q4:
			return SystemVersion.Palmetto;

		default:
			return SystemVersion.JuniperSR;
		}
	}

	public boolean isInternalOption_simplifiedBoardUtilization()
	{
		return this.internalOption_simplifiedBoardUtilization;
	}

	public void setInternalOption_simplifiedBoardUtilization(boolean internalOption_simplifiedBoardUtilization)
	{
		this.internalOption_simplifiedBoardUtilization = internalOption_simplifiedBoardUtilization;
	}

	public double getInternalOption_powermaxBackendFactor()
	{
		return this.internalOption_powermaxBackendFactor;
	}

	/**
	 * Takes effect only at the next weight load, and only for PowerMax models with force_9_0 on.
	 */
	public void setInternalOption_powermaxBackendFactor(double internalOption_powermaxBackendFactor)
	{
		this.internalOption_powermaxBackendFactor = internalOption_powermaxBackendFactor;
	}

	public double getInternalOption_vmaxBackendFactor()
	{
		return this.internalOption_vmaxBackendFactor;
	}

	/**
	 * Takes effect only at the next weight load, for non-PowerMax models with force_9_0 on; 1.0
	 * leaves weights untouched.
	 */
	public void setInternalOption_vmaxBackendFactor(double internalOption_vmaxBackendFactor)
	{
		this.internalOption_vmaxBackendFactor = internalOption_vmaxBackendFactor;
	}

	public static double getHbeReadsGlobalFactor()
	{
		return 1.4;
	}

	public static double getHbeWritesGlobalFactor()
	{
		return 2.85;
	}

	/**
	 * Filled once in the static initializer; the map is public, static and mutable, so every
	 * instance and caller sees the same entries.
	 */
	public static HashMap<CoreRoles, String> CoreRolesDisplayNames;

}

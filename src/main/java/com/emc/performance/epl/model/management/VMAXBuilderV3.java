/*
 * Specializes the generic VMAX builder for V3 configurations. It supplies the V3 channel-type sets
 * that split channels into front-end, RDF and back-end groups, and it infers whether a system is
 * open-systems or mainframe by counting front-end channel types. For detailed configurations,
 * VersionSpecificBuild creates board emulations, external disks and DX channels, and
 * VersionSpecificMapping then links those external disks to back-end channels. That mapping reads
 * the disk lookup that BuildEDisks fills, so the build step has to run before the mapping step.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.core.Utils;
import com.emc.performance.epl.interfaces.vmax.configuration.ChannelData;
import com.emc.performance.epl.interfaces.vmax.configuration.EDiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplChannelType;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.EmulationDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IDetailedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ISimplifiedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplChannelTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.FrontEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.RDFChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.ExternalDiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.vmax3.components.systems.DetailedSystemV3;
import com.emc.performance.epl.model.vmax.vmax3.components.systems.ISystemV3;
import com.emc.performance.epl.services.DetailedConfigurationV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VMAXBuilderV3 extends VMAXBuilder {

	@Override
	protected void VersionSpecificBuild(IDetailedConfiguration configuration, VMAXSystem system) {
		// The cast is to the concrete DetailedConfigurationV3, so any other IDetailedConfiguration
		// implementation fails here with a ClassCastException.
		DetailedConfigurationV3 vmax3Configuration = (DetailedConfigurationV3) configuration;
		MapEmulationsToBoards(vmax3Configuration.getBoardEmulations(), system);
		BuildEDisks(vmax3Configuration.getEDisks(), system);
		// DX channels are built with addEmulationFromChannel set to false.
		BuildDxChannels(vmax3Configuration.getDxChannels(), system, false);
	}

	@Override
	protected void VersionSpecificBuild(ISimplifiedConfiguration vmaxConfiguration, SimplifiedVMAXSystem simpleSystem) {
		// NOP
	}

	@Override
	protected void VersionSpecificMapping(IDetailedConfiguration configuration, VMAXSystem system) {
		IDetailedConfigurationV3 vmax3Configuration = (IDetailedConfigurationV3) configuration;
		// Only the external-disk-to-DX links are V3 specific here. The DX channel names are
		// resolved through getBeChannelLookup, so they must already be registered there.
		MapEDisksToDxChannels(vmax3Configuration.getEDiskDxChannels(), system);
	}

	@Override
	protected void SetNvme(VMAXSystem system) {
		// V3 systems are always marked non-NVMe, and the PowerMax subclass overrides this to true.
		system.setNvme(false);
	}

	@Override
	protected Map<String, Map<EplEmulationTypeV3, Double>> getCoreMappingFromConfiguration(
			ISimplifiedConfiguration vmaxConfiguration) {
		return EplInterfaceConverter.convertVmax3Cores((ISimplifiedConfigurationV3) vmaxConfiguration);
	}

	@Override
	protected IEplChannelType getRdfChannelType(EmulationType type) {

		// Only RF emulation selects RDF_FIBER. Every other emulation type falls through to
		// RDF_GIGE, including types that are not RDF.
		return type == EmulationType.RF ? EplChannelTypeV3.RDF_FIBER : EplChannelTypeV3.RDF_GIGE;
	}

	@Override
	protected SystemType detectSystemTypeByChannels(IDetailedConfiguration configuration) {

		List<IChannelData> channels = this.getFeChannels(configuration.getChannels());

		// A configuration with no front-end channels defaults to open systems.
		if (channels == null || channels.size() < 1) {
			return SystemType.OS;
		}

		ArrayList<EplChannelTypeV3> channelTypes = new ArrayList<>();
		for (IChannelData iChannelData : channels) {
			// Every front-end channel must be ChannelDataV3, or this cast throws.
			ChannelDataV3 channel = (ChannelDataV3) iChannelData;
			channelTypes.add(channel.getChannelType());
		}

		// The counts are passed as {openSystems, mainframe}. For example, three FIBRECHANNEL
		// channels and one FICON channel give {3, 1}, and detectSystemTypeByChannelTypes turns
		// that pair into a SystemType.
		return detectSystemTypeByChannelTypes(countOsMfV3(channelTypes));

	}

	@Override
	protected List<IEplChannelType> getFeChannelTypes() {
		// These five types define front-end channels for V3. FICON is counted as mainframe and the
		// other four as open systems in countOsMfV3.
		return Arrays.asList( //
				EplChannelTypeV3.FCOE, //
				EplChannelTypeV3.FN, //
				EplChannelTypeV3.FICON, //
				EplChannelTypeV3.FIBRECHANNEL, //
				EplChannelTypeV3.SCSI);
	}

	@Override
	protected List<IEplChannelType> getRdfChannelTypes() {
		return Arrays.asList(EplChannelTypeV3.RDF_FIBER, EplChannelTypeV3.RDF_GIGE);
	}

	@Override
	protected List<IEplChannelType> getBeChannelTypes() {
		return Collections.singletonList(EplChannelTypeV3.DISK);
	}

	@Override
	protected SystemType detectSystemTypeByChannels(ISimplifiedConfiguration configuration) {

		// Unlike the detailed variant, this collects the types of every channel on every board,
		// RDF and disk channels included. countOsMfV3 ignores those types, so they do not affect
		// the result.
		List<String> boardNames = configuration.getBoardNames();
		List<EplChannelTypeV3> channelTypes = new ArrayList<>();
		for (String boardName : boardNames) {
			for (IChannelData ichannelData : ((ISimplifiedConfigurationV3) configuration)
					.getBoardChannels(boardName)
					.keySet()) {
				// A non-V3 entry is only logged here. The cast on the next line still throws
				// ClassCastException for it.
				if (!(ichannelData instanceof ChannelDataV3)) {
					LoggerManager.getLogger()
							.error("ChannelData must be of type ChannelDataV3 for a V3 system");
				}
				ChannelDataV3 channelData = (ChannelDataV3) ichannelData;
				channelTypes.add(channelData.getChannelType());
			}
		}
		return detectSystemTypeByChannelTypes(countOsMfV3(channelTypes));
	}

	@Override
	protected List<IChannelData> getRdfChannels(List<IChannelData> allChannels) {
		List<IEplChannelType> channelTypeList = getRdfChannelTypes();
		return getChannelsByType(allChannels, channelTypeList);
	}

	@Override
	protected List<IChannelData> getFeChannels(List<IChannelData> allChannels) {
		List<IEplChannelType> channelTypeList = getFeChannelTypes();
		return getChannelsByType(allChannels, channelTypeList);
	}

	/**
	 * Returns a two-element array: index 0 counts FIBRECHANNEL, FCOE, SCSI and FN, and index 1
	 * counts FICON. Types such as RDF_FIBER, DISK or EXTERNAL_DISK count toward neither, so {0, 0}
	 * is possible for a non-empty list.
	 */
	private static int[] countOsMfV3(List<EplChannelTypeV3> channelTypes) {
		int OS_Count = 0;
		int MF_Count = 0;

		for (EplChannelTypeV3 type : channelTypes) {

			if (type == EplChannelTypeV3.FIBRECHANNEL || type == EplChannelTypeV3.FCOE ||
					type == EplChannelTypeV3.SCSI || type == EplChannelTypeV3.FN) {
				OS_Count++;
			}

			if (type == EplChannelTypeV3.FICON) {
				MF_Count++;
			}
		}

		return new int[] { OS_Count, MF_Count };
	}

	/**
	 * Each external disk name in the map is resolved through getDisk and then attached to each of
	 * its listed DX channels, looked up by name among the back-end channels. Disks that are
	 * missing or not external are logged and skipped.
	 */
	private void MapEDisksToDxChannels(Map<String, List<String>> ediskDxChannels, VMAXSystem system) {
		for (String ediskName : ediskDxChannels.keySet()) {
			DiskWithID<VMAXComponent> disk = getDisk(ediskName);
			ExternalDiskWithID<VMAXComponent> edisk;
			try {
				// A disk of another class makes this cast throw, which the catch below handles. A
				// null disk passes the cast, so it needs the explicit null check.
				edisk = (ExternalDiskWithID<VMAXComponent>) disk;
				if (edisk == null) {
					LoggerManager.getLogger()
							.error("[VMAX3Builder] MapEDisksToDxChannels lookup error for edisk " +
									ediskName + ", system " + system.getSerialNumber());
					continue;
				}
			} catch (RuntimeException e) {
				// disk is non-null in this branch, because casting null never throws.
				LoggerManager.getLogger()
						.error("[VMAX3Builder] MapEDisksToDxChannels failed on edisk " + disk.getSpinleIdInDecimal()
								+ ", system " + system.getSerialNumber());
				continue;
			}
			List<String> dxChannels = ediskDxChannels.get(ediskName);
			for (String dxChannelName : dxChannels) {
				BackEndChannel dxChannel = getBeChannelLookup().get(dxChannelName);
				// The system has to be a DetailedSystemV3, since the edisk-to-channel mapping
				// lives only on that type.
				DetailedSystemV3 detailedSystemV3 = (DetailedSystemV3) system;
				detailedSystemV3.MapEDiskToBackEndChannel(edisk, dxChannel);
			}
		}

	}

	/**
	 * Each emulation is created from its V3 type, name and configured core count before the board
	 * is checked. If FindBoard returns null, the emulation is created but attached to no board.
	 */
	private void MapEmulationsToBoards(Map<String, List<EmulationDataV3>> boardEmulations,
			AbstractVMAXSystem system) {

		// Create the configured emulations and attach them to their boards
		for (String board_name : boardEmulations.keySet()) {
			AbstractBoard board = system.FindBoard(board_name);
			for (EmulationDataV3 emulationData : boardEmulations.get(board_name)) {
				Emulation emulation = VMAXComponentFactory.CreateEmulation(system,
						EplInterfaceConverter.convertV3EmulationTypeToModel(emulationData.getEmulType()),
						emulationData.getName());
				emulation.SetConfiguredNumOfCores(emulationData.getNumOfCores());
				if (board != null) {
					board.AddEmulationIfAbsent(emulation);
				}
			}
		}
	}

	/**
	 * An empty list returns early and leaves SetOfEDisks untouched. Otherwise SetOfEDisks is
	 * replaced with a new set before any disks are added.
	 */
	private void BuildEDisks(List<EDiskData> edisks, VMAXSystem system) {
		if (edisks.isEmpty()) {
			return;
		}
		system.SetOfEDisks = VMAXComponentFactory.createSetOfDisks(system);
		for (EDiskData edisk : edisks) {
			// The model is resolved first because ProduceADisk chooses the disk from
			// edisk.getModel().
			DiskModelMatcher.discoverEDiskModelIfNeeded(edisk);
			DiskWithID<VMAXComponent> newDisk = VMAXDiskFactory.ProduceADisk(edisk.getModel(),
					system.getIDAssigner(), edisk.getSpindleId(), edisk.getDiskGroupName(), edisk.isSpare(),
					system.getArrayData(), true);
			ExternalDiskWithID<VMAXComponent> newEDisk;
			try {
				// If the produced disk is not an ExternalDiskWithID, the cast fails. The disk is
				// then logged and skipped, so it is added to neither the set nor the lookups.
				newEDisk = (ExternalDiskWithID<VMAXComponent>) newDisk;
			} catch (RuntimeException e) {
				LoggerManager.getLogger()
						.error("[VMAX3Builder] BuildEDisk failed for the disk " + edisk.getSpindleId() +
								", system " + system.getSerialNumber() + "\n" + Utils.describeException(e));
				continue;
			}
			system.SetOfEDisks.Add(newEDisk);
			// The disk is registered under its spindle ID in the shared disk lookup, which the
			// later edisk-to-DX mapping reads via getDisk.
			getDiskLookup().put(edisk.getSpindleId(), newEDisk);
			addDiskToDgDiskLookup(newEDisk);
		}
	}

	@Override
	protected void initializeSetOfChannelsIfNeeded(AbstractVMAXSystem system) {
		// The system must implement ISystemV3. Each set is created only when absent, so repeated
		// calls keep channels already added.
		ISystemV3 isystemV3 = (ISystemV3) system;

		if (isystemV3.getFeChannels() == null) {
			isystemV3.setFeChannels(
					VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.FEChannel));
		}
		if (isystemV3.getRdfChannels() == null) {
			isystemV3.setRdfChannels(
					VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.RdfChannel));
		}
	}

	@Override
	protected void BuildRdfChannels(List<IChannelData> rdfChannels,
			AbstractVMAXSystem system,
			boolean addEmulationFromChannel) {

		// A null or empty list returns before any channel set is created.
		if (rdfChannels == null || rdfChannels.isEmpty()) {
			return;
		}

		initializeSetOfChannelsIfNeeded(system);
		SetOfChannels channelSet = system.getRdfChannels();

		for (IChannelData iChannel : rdfChannels)
		{
			ChannelData channelData = (ChannelData) iChannel;
			AbstractBoard board = system.FindBoard(channelData.getBoardName());
			// The board comes from the channel's board name, and the emulation is resolved for
			// that board and channel.
			Emulation emulation = this.getEmulation(board, channelData, addEmulationFromChannel);

			AbstractChannel<VMAXComponent> newChannel = AddRdfChannelToBoard(board,
					emulation,
					channelData.getSpeedLimit(),
					channelData.getIndex(),
					channelData.getName(),
					system);
			// Each RDF channel ends up in three places: the board's set (added inside
			// AddRdfChannelToBoard), the system-wide set, and RdfChannelLookup keyed by channel
			// name.
			channelSet.Add(newChannel);
			this.RdfChannelLookup.put(channelData.getName(), newChannel);
		}
	}

	@Override
	protected AbstractChannel<VMAXComponent> AddRdfChannelToBoard(AbstractBoard board,
			Emulation emulation,
			double speed,
			int index,
			String name,
			AbstractVMAXSystem system) {

		// The board's RDF set is created lazily on the first channel, so boards without RDF
		// channels keep a null set.
		if (board.getRdfChannels() == null) {
			board.setRdfChannels(
					VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.RdfChannel));
		}

		RDFChannel rdfChannel = VMAXComponentFactory.CreateRdfChannel(system,
				emulation,
				name);
		rdfChannel.setSpeedLimit(speed);
		rdfChannel.setIndex(index);
		rdfChannel.setBoardName(board.getName());
		board.getRdfChannels().Add(rdfChannel);
		return rdfChannel;
	}

	/**
	 * If the channel data is of type ChannelDataV3, retrieve its channel type and parse.
	 *
	 * @param channel
	 *            fe or rdf channel data
	 * @return parsed emulation type, or null if the channel data is not ChannelDataV3
	 *
	 */
	@Override
	protected EmulationType getEmulationType(ChannelData channel) {
		if (channel instanceof ChannelDataV3) {
			return parseEmulationType(((ChannelDataV3) channel).getChannelType());
		}
		return null;
	}

	@Override
	protected AbstractChannel<VMAXComponent> AddFeChannelToBoard(AbstractBoard board,
			Emulation emulation,
			ChannelData channelData,
			AbstractVMAXSystem system) {

		// As with RDF, the board's front-end set is created on first use only.
		if (board.getFeChannels() == null) {
			board.setFeChannels(
					VMAXComponentFactory.CreateSetOfChannels(system, VMAXComponent.FEChannel));
		}

		FrontEndChannel frontEndChannel = VMAXComponentFactory.CreateFeChannel(system,
				emulation,
				channelData.getName());
		frontEndChannel.setSpeedLimit(channelData.getSpeedLimit());
		frontEndChannel.setIndex(channelData.getIndex());
		// Of the two channel kinds built here, only front-end channels carry the connected flag.
		frontEndChannel.setConnected(channelData.getConnected());
		frontEndChannel.setBoardName(board.getName());
		board.getFeChannels().Add(frontEndChannel);
		return frontEndChannel;
	}

	/**
	 * Maps each V3 channel type to its model emulation type. For example, FCOE yields FE, FICON
	 * yields EF and EXTERNAL_DISK yields DX, and any type without a case stays None.
	 */
	private EmulationType parseEmulationType(EplChannelTypeV3 type) {

		EmulationType emulationType = EmulationType.None;

		switch (type) {
			case FIBRECHANNEL:
				emulationType = EmulationType.FA;
				break;
			case FN:
				emulationType = EmulationType.FN;
				break;
			case FCOE:
				emulationType = EmulationType.FE;
				break;
			case RDF_FIBER:
				emulationType = EmulationType.RF;
				break;
			case RDF_GIGE:
				emulationType = EmulationType.RE;
				break;
			case SCSI:
				emulationType = EmulationType.SE;
				break;
			case FICON:
				emulationType = EmulationType.EF;
				break;
			case DISK:
				emulationType = EmulationType.DS;
				break;
			case EXTERNAL_DISK:
				emulationType = EmulationType.DX;
				break;
		}
		return emulationType;
	}

}

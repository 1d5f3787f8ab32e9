/*
 * Static factory methods that build the objects of a VMAX array model, mostly tied to an owning
 * system object. The system methods pack the model, engine count, microcode version, system type
 * and encryption flag into a VMAXArrayData and choose a V3 or V4 class from the model. Board and
 * data pool methods choose the class from the interfaces the passed system implements. Most
 * component methods draw an ID from that system's ID assigner and pass the system's array data, so
 * a system has to exist before its parts. The collection methods return new empty lists or maps
 * that draw no ID.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.model.vmax.components.DataDevice;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.Fabric;
import com.emc.performance.epl.model.vmax.components.Srp;
import com.emc.performance.epl.model.vmax.components.ThinDevice;
import com.emc.performance.epl.model.vmax.components.VMAX3LogicalCore;
import com.emc.performance.epl.model.vmax.components.VMAX3PhysicalCore;
import com.emc.performance.epl.model.vmax.components.base.CPU;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.SetOfBoards;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.FrontEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.RDFChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfaGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroup;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroup;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroups;
import com.emc.performance.epl.model.vmax.components.disks.FlashDiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.RotatingDiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.SetOfDisks;
import com.emc.performance.epl.model.vmax.components.systems.AbstractBackendVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedBackendVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVMAXSystem;
import com.emc.performance.epl.model.vmax.components.systems.SimplifiedVmaxSystemForSrdfaCalculator;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.ComponentNameType;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.definitions.RDFType;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtection;
import com.emc.performance.epl.model.vmax.vmax3.components.boards.BoardV3;
import com.emc.performance.epl.model.vmax.vmax3.components.boards.SimplifiedBoardV3;
import com.emc.performance.epl.model.vmax.vmax3.components.systems.DetailedSystemV3;
import com.emc.performance.epl.model.vmax.vmax3.components.systems.ISystemV3;
import com.emc.performance.epl.model.vmax.vmax3.components.systems.SimplifiedSystemV3;
import com.emc.performance.epl.model.vmax.vmax4.channels.ORChannel;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.BoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.SimplifiedBoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.datapools.DataPoolV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.DetailedSystemV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.SimplifiedSystemV4;
import com.emc.performance.epl.services.rdfacalculator.RdfaGroupInfo;
import com.emc.performance.epl.services.rdfacalculator.RdfaSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A basic factory for all kinds of {@link VMAXComponent}
 *
 */

public class VMAXComponentFactory {

	/**
	 * Builds the detailed system. DetailedSystemV4 is used when the model is POWERMAX_2500 or
	 * newer by coevalOrNewerThan; every other model gets DetailedSystemV3. The serial number goes
	 * only to the system constructor, not into the array data.
	 */
	public static VMAXSystem createSystem (VMAXModel model, int numberOfEngines, UCodeVersion uCodeVersion, String serNum, SystemType systemType, boolean hasEncryption)
	{
		VMAXArrayData arrayData = new VMAXArrayData (model, numberOfEngines, uCodeVersion, systemType, hasEncryption);
    	if (model.coevalOrNewerThan(VMAXModel.POWERMAX_2500)) {
			return new DetailedSystemV4(arrayData, serNum);
    	}
    		
		return new DetailedSystemV3(arrayData,serNum);
	}
	
	
	public static SimplifiedVMAXSystem createSimpleSystem (VMAXModel model, int numberOfEngines, UCodeVersion uCodeVersion, String serNum, SystemType systemType, boolean hasEncryption) 
	{
		VMAXArrayData arrayData = new VMAXArrayData (model, numberOfEngines, uCodeVersion, systemType, hasEncryption);
		// The simplified variant chooses the class with VMAXModel.isV4 rather than the
		// coevalOrNewerThan test used by createSystem. Either way the result is SimplifiedSystemV4
		// or SimplifiedSystemV3.
		if (VMAXModel.isV4(model)){
		return new SimplifiedSystemV4(arrayData, serNum);
		}
		return new SimplifiedSystemV3(arrayData, serNum);	
				 }
	
	/**
	 * System for the SRDF/A calculator. The system type is fixed to SystemType.OS and encryption
	 * to false, so callers supply only the model, engine count, microcode version and serial
	 * number.
	 */
	public static SimplifiedVmaxSystemForSrdfaCalculator createSimpleSystemWithRdfa(VMAXModel model, int engineCount, UCodeVersion uCodeVersion, String serNum){
	    VMAXArrayData arrayData = new VMAXArrayData(model, engineCount, uCodeVersion, SystemType.OS, false);
		return new SimplifiedVmaxSystemForSrdfaCalculator(arrayData, serNum);
	}
	
	/**
	 * Always builds a SimplifiedBackendVMAXSystem, with no V3 or V4 choice.
	 */
	public static SimplifiedBackendVMAXSystem createSimplifiedBackendSystem(VMAXModel model, int numberOfEngines, UCodeVersion uCodeVersion, String serNum, SystemType systemType, boolean hasEncryption) 
	{
		VMAXArrayData arrayData = new VMAXArrayData (model, numberOfEngines, uCodeVersion, systemType, hasEncryption);
		return new SimplifiedBackendVMAXSystem(arrayData, serNum);
	}
	
	/**
	 * Picks the detailed board class from the system's interfaces. ISystemV4 is checked first, so
	 * a system implementing both interfaces gets a BoardV4. A system implementing neither raises
	 * IllegalArgumentException rather than returning null.
	 */
	public static AbstractBoard createBoard(AbstractVMAXSystem system, BoardFlavor boardFlavor, String boardName) 
	{
		if (system instanceof ISystemV4) {
			 return new BoardV4(boardFlavor, system, boardName);
		}
		if (system instanceof ISystemV3) {
			 return new BoardV3(boardFlavor, system, boardName);
		}
		throw new IllegalArgumentException("System of complex board should be V3 or V4 only");
		
	}
	
	/**
	 * Same dispatch as createBoard but with the simplified board classes, again V4 first and
	 * IllegalArgumentException otherwise.
	 */
	public static AbstractBoard createSimplifiedBoard(AbstractVMAXSystem system, BoardFlavor boardFlavor, String boardName) 
	{
		if (system instanceof ISystemV4){
			 return new SimplifiedBoardV4(boardFlavor, system, boardName);
		}
		if (system instanceof ISystemV3){
			 return new SimplifiedBoardV3(boardFlavor, system, boardName);
		}
		throw new IllegalArgumentException("System of simplified board should be V3 or V4 only");
		
	}
	
	/**
	 * The set is created empty and only carries an ID taken from the system's assigner. Boards are
	 * added to it elsewhere.
	 */
	public static SetOfBoards createSetOfBoards(AbstractVMAXSystem system)
	{
		return new SetOfBoards(system.getIDAssigner().getUniqueID());
	}
	
	/**
	 * Takes a backend system, since disks only exist on systems that model a back end.
	 */
	public static SetOfDisks createSetOfDisks(AbstractBackendVMAXSystem system)
	{
		return new SetOfDisks(system.getIDAssigner().getUniqueID());
	}

	/**
	 * Fresh map with no ID and no link to any system, like the other map and list factories below.
	 */
	public static HashMap<String, ThinDevice> createSetOfThinDevices()
	{
		return new HashMap<String, ThinDevice>();
	}
	

	public static DiskGroups createSetOfDiskGroups(){
		
		return new DiskGroups();
		
	}
	
	/**
	 * Values are passed through unchecked, so a negative disk or spare count reaches DiskGroup as
	 * given.
	 */
	public static DiskGroup createDiskGroup(String name,String driveTech, int diskCount, int spareCount) {
		
		return new DiskGroup(name, driveTech, diskCount,spareCount);
		
	}

		
	public static HashMap<String, DataPool> createSetOfDataPools(){
		
		return new HashMap<String, DataPool>();
	}
	
	public static HashMap<String, DataDevice> createSetOfDataDevices()
	{
		return new HashMap<String, DataDevice>();
	}
	
	/**
	 * Gives the group an ID from the system's assigner and the system's array data, the same
	 * pattern most component factories here follow.
	 */
	public static StorageGroup createStorageGroup(AbstractVMAXSystem system, String name)
	{
		return new StorageGroup(name, system.getIDAssigner().getUniqueID(), system.getArrayData());
	}
	
	/**
	 * The three createRdfGroup overloads differ only in whether an RDF mode and an RDF type are
	 * passed on to the constructor.
	 */
	public static RdfGroup createRdfGroup(AbstractVMAXSystem system, String name,RDFMode mode) 
	{
		return new RdfGroup(name, mode,system.getIDAssigner().getUniqueID(), system.getArrayData());
	}
	public static RdfGroup createRdfGroup(AbstractVMAXSystem system, String name,RDFMode mode,RDFType type) 
	{
		return new RdfGroup(name, mode, type, system.getIDAssigner().getUniqueID(), system.getArrayData());
	}

	public static RdfGroup createRdfGroup(AbstractVMAXSystem system,String aName )
	{
		return new RdfGroup(aName, system.getIDAssigner().getUniqueID(), system.getArrayData());
	}
	
	/**
	 * The RdfaGroupInfo from the calculator service goes straight into the group together with the
	 * RDF type.
	 */
	public static RdfaGroup createRdfaGroup(AbstractVMAXSystem system,String aName, RDFType aRDFType, RdfaGroupInfo aRdfaGroupInfo)
	{
		return new RdfaGroup(aName, aRDFType, system.getIDAssigner().getUniqueID(), system.getArrayData(), aRdfaGroupInfo);
	}
	
	/**
	 * Takes no system, so no ID is drawn. The session number is boxed, so a null passes through to
	 * the constructor.
	 */
	public static RdfaSession CreateRdfaSession(Integer aSessionNumber)
	{
		return new RdfaSession(aSessionNumber);
	}
	
	/**
	 * Unlike most components, the fabric receives the system object itself, along with its new ID
	 * and the ports-per-board count.
	 */
	public static Fabric createFabric(AbstractVMAXSystem abstractVMAXSystem, int portsPerBoard) 
	{
		return new Fabric(abstractVMAXSystem, abstractVMAXSystem.getIDAssigner().getUniqueID(), portsPerBoard);
	}

	/**
	 * The CPU is tagged with VMAXComponent.CPU and gets an ID but no array data.
	 */
	public static CPU<VMAXComponent> CreateCPU (AbstractVMAXSystem system)
	{
		return new CPU<VMAXComponent>(VMAXComponent.CPU, system.getIDAssigner().getUniqueID());
	}

	
	/**
	 * Physical and logical cores are built the same way, each with its own new ID.
	 */
	public static VMAX3PhysicalCore CreatePhysicalCore(AbstractVMAXSystem system)
	{
		return new VMAX3PhysicalCore(system.getIDAssigner().getUniqueID(), system.getArrayData());
	}
	
	public static VMAX3LogicalCore CreateLogicalCore(AbstractVMAXSystem system)
	{
		return new VMAX3LogicalCore(system.getIDAssigner().getUniqueID(), system.getArrayData());
	}

	/**
	 * The front-end, RDF and back-end channel factories differ only in the class created. Each
	 * wraps the given emulation with a new ID, the name and the array data.
	 */
	public static FrontEndChannel CreateFeChannel(AbstractVMAXSystem system, Emulation emul, String name)
	{
		return new FrontEndChannel(emul, system.getIDAssigner().getUniqueID(), name, system.getArrayData());
	}
	
	/**
	 * An OR channel takes a list of host emulation types instead of a single Emulation object.
	 */
	public static ORChannel CreateOrChannel(AbstractVMAXSystem system, String name, List<EmulationType> hostEmulations) {
		return new ORChannel(hostEmulations, system.getIDAssigner().getUniqueID(), name, system.getArrayData());
	}

	public static RDFChannel CreateRdfChannel(AbstractVMAXSystem system, Emulation emul, String name)
	{
		return new RDFChannel(emul, system.getIDAssigner().getUniqueID(), name, system.getArrayData());
	}

	public static BackEndChannel CreateBeChannel(AbstractVMAXSystem system, Emulation emul, String name)
	{
		return new BackEndChannel(emul, system.getIDAssigner().getUniqueID(), name, system.getArrayData());
	}

	public static Emulation CreateEmulation(AbstractVMAXSystem system, EmulationType emulType, String name)
	{
		return new Emulation(system.getIDAssigner().getUniqueID(), emulType, system.getArrayData(), name);
	}
	
	public static ThinDevice CreateThinDevice(VMAXSystem system, String deviceInHex, int sizeInSWCylinders, boolean isMainFrame, boolean isHbe)
	{
		// The assert only runs when assertions are enabled. Without them, a null array data fails
		// with a NullPointerException at getCylinderSizeInKB on the next line.
		assert(system.getArrayData() != null);
		// The device size is given in software cylinders. The cylinder size in KB is read from the
		// array data so the device can work out its capacity for this array.
		return new ThinDevice(deviceInHex, sizeInSWCylinders, system.getArrayData().getCylinderSizeInKB(), isMainFrame, system.getIDAssigner().getUniqueID(), system.getArrayData(), isHbe);
	}

	
	public static DataDevice CreateDataDevice(VMAXSystem system, String deviceInHex)
	{
		return new DataDevice(deviceInHex, system.getIDAssigner().getUniqueID(), system.getArrayData());
	}
	
	public static SetOfChannels CreateSetOfChannels(AbstractVMAXSystem simpleSystem, VMAXComponent type)
	{
		return new SetOfChannels(type, simpleSystem.getIDAssigner().getUniqueID());
	}
	
	/**
	 * Construction is delegated to VMAXDiskFactory with the system's ID assigner, so the disk
	 * factory draws the ID itself. The result is cast, so a disk model that yields another disk
	 * kind fails with ClassCastException.
	 */
	public static FlashDiskWithID<VMAXComponent> CreateFlashDisk(String diskModel, String diskGroupName, boolean isSpare, VMAXSystem system, String spindleIdInHex)
	{
		FlashDiskWithID<VMAXComponent> disk = (FlashDiskWithID<VMAXComponent>) VMAXDiskFactory.ProduceADisk(diskModel, system.getIDAssigner(), spindleIdInHex, diskGroupName, isSpare, 
				system.getArrayData(), false);
		// Registers a Basic name for the new disk under its ID, using its spindle ID in decimal.
		// This has to run after construction because it needs disk.getId().
		system.setComponentName(ComponentNameType.Basic, disk.getId(), String.valueOf(disk.getSpinleIdInDecimal()));
		return disk;
	}
	
	public static RotatingDiskWithID<VMAXComponent> CreateRotatingDisk(String diskModel, String diskGroupName, boolean isSpare, VMAXSystem system, String spindleIdInHex)
	{
		RotatingDiskWithID<VMAXComponent> disk = (RotatingDiskWithID<VMAXComponent>) VMAXDiskFactory.ProduceADisk(diskModel, system.getIDAssigner(), spindleIdInHex, diskGroupName, isSpare, 
				system.getArrayData(), false);
		// Same registration as for flash disks. Both disk methods require a VMAXSystem, because
		// setComponentName is called on it.
		system.setComponentName(ComponentNameType.Basic, disk.getId(), String.valueOf(disk.getSpinleIdInDecimal()));
		return disk;
	}

	public static List<StorageGroup> CreateStorageGroups() {
		
		return new ArrayList<>();
		
	}

	public static Map<Integer, RdfGroup> CreateRdfGroups() {
		return new HashMap<>();
	}

	public static Map<Integer, RdfaGroup> CreateRdfaGroups() {
		return new HashMap<>();
	}
	
	// Placeholder pool with empty names, one group and RAID1 protection
	public static DataPool CreateFakeDataPool(VMAXSystem vmax3System, int trackSizeKB){
		// Passes isOpenSystem as true and the SRP name "SRP". The call goes through
		// CreateDataPool, so a V4 system still gets a DataPoolV4 here.
		return CreateDataPool("", "", 1, VMAXProtection.RAID1, "", vmax3System, true, trackSizeKB, "SRP");
	}

	public static DataPool CreateDataPool(String name, String driveTech, int groupCount, VMAXProtection protection,
			String diskGroupName, AbstractBackendVMAXSystem system, boolean isOpenSystem, int trackSizeKB, String srpName) {
		// A V4 system gets a DataPoolV4. Any other backend system, including one that implements
		// neither interface, gets a plain DataPool.
		if (system instanceof ISystemV4) {
			return new DataPoolV4(name, driveTech, groupCount, protection, diskGroupName,
					system.getIDAssigner().getUniqueID(), isOpenSystem, trackSizeKB, srpName, system.getArrayData());
		}

		return new DataPool(name, driveTech, groupCount, protection, diskGroupName, system.getIDAssigner().getUniqueID(),
				isOpenSystem, trackSizeKB, srpName, system.getArrayData());

	}

	public static Map<String, Srp> CreateSetOfSRPs() {
		return new HashMap<String, Srp>();
	}

	/**
	 * An SRP is built from a name and its data pools, with no ID and no system.
	 */
	public static Srp CreateSRP(String name, ArrayList<DataPool> datapools) {
		return new Srp(name, datapools);
	}

	public static List<RdfaSession> CreateRdfaSessions() {
		return new ArrayList<RdfaSession>();
	}

	/**
	 * A DAE gets a name, a new ID and the system's array data, like the other components.
	 */
	public static Dae createDae(AbstractVMAXSystem system, String name) {
		return new Dae(name, system.getIDAssigner().getUniqueID(), system.getArrayData());
	}

	public static List<Dae> createDaeList() {
		
		return new ArrayList<>();
	}


	
}

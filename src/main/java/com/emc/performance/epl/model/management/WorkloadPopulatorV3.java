/*
 * Fills the V3 workload model from per-category KPI instances and supplies the V3 answers to the
 * hooks that AbstractWorkloadPopulator calls. Front-end channels are filled from FE port
 * instances, and each port gets a derived IO series built from its read and write counts. Cores
 * come from the names of core instances: setCoreRolesFromDcf parses each name into a board, core
 * id and role, and mapCoresFromWorkload then pushes the core roles and emulation types of each
 * board into its BoardV3. Several methods map counter enums to KPI metrics, building a new HashMap
 * on each call.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.core.DoubleArraysUtils;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiCategory;
import com.emc.performance.epl.interfaces.vmax.workload.EplKpiMetric;
import com.emc.performance.epl.interfaces.vmax.workload.KpiInstance;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.EmulationTypeUtils;
import com.emc.performance.epl.model.vmax.definitions.ICoreCounter;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.vmax3.components.boards.BoardV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BaseEmulationWorkload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkloadPopulatorV3 extends AbstractWorkloadPopulator
{

	public WorkloadPopulatorV3(WorkloadTimeStamps wlts, VMAXSystem system)
	{
		super(wlts, system);
	}

	/**
	 * FE port instances are read from this category both when channels are populated and when
	 * derived port IOs are computed.
	 */
	@Override
	protected EplKpiCategory getFePortCategory()
	{
		return EplKpiCategory.FE_DIR_PORT;
	}

	/**
	 * Combines the port's write-count and read-count series through
	 * DoubleArraysUtils.AddDoubleArrays and stores the result as the derived IOs metric on the
	 * same instance. mapFePortCounters maps the IosCount counter to that derived metric.
	 */
	@Override
	protected void calculateDerivedPortIos(KpiInstance feport, HashMap<EplKpiMetric, double[]> values)
	{
		double[] metricToAdd = DoubleArraysUtils.AddDoubleArrays(values.get(EplKpiMetric.fe_dir_port_port_write_count),
		                                                         values.get(EplKpiMetric.fe_dir_port_port_read_count));
		feport.setValues(EplKpiMetric.fe_dir_port_port_derived_ios_count, metricToAdd);
	}

	@Override
	protected KpiInstance PopulateEDSDirectors(Emulation emulation)
	{
		// no EFDS in V3.
		return null;
	}

	/**
	 * Intentionally empty, so the base counters of an emulation workload are not copied into the
	 * KPI instance.
	 */
	@Override
	protected void PopulateEmulationBaseCounters(KpiInstance kpiInstance, BaseEmulationWorkload baseWorkload)
	{
		// No base counters in VMAX3
	}

	@Override
	protected Map<String, KpiInstance> getRdfInstances()
	{
		return getWorkloadTimeStamps().getInstances(EplKpiCategory.RDF_DIR);
	}

	@Override
	protected Map<String, KpiInstance> getFrontEndInstances()
	{
		return getWorkloadTimeStamps().getInstances(EplKpiCategory.FE_DIR);
	}

	/**
	 * Every FE channel in the system is populated from the same map of FE port instances, which is
	 * read once before the loop.
	 */
	@Override
	protected void PopulateFEChannels()
	{
		// get all FE ports information. There is no instances of FE channels
		// in VMAX3. We derived IOs from ports performance metrics
		// ("connectivity instances")
		Map<String, KpiInstance> instances = getWorkloadTimeStamps().getInstances(getFePortCategory());
		for (AbstractChannel<VMAXComponent> channel : getVmaxSystem().getFeChannels())
		{
			populateOneChannel(instances, channel);
		}
	}

	/**
	 * The order matters: core instances are gathered category by category in this order, and when
	 * two instances name the same board and core id, the one met first keeps its role.
	 */
	@Override
	protected List<EplKpiCategory> getCoreCategories()
	{
		return Arrays.asList(EplKpiCategory.CORE_BE, EplKpiCategory.CORE_EDS, EplKpiCategory.CORE_IM, EplKpiCategory.CORE_FE, EplKpiCategory.CORE_RDF, EplKpiCategory.CORE_FICON);
	}

	/**
	 * Builds the per-board core maps first, then visits each board of the system. Boards whose
	 * name does not equal a board number captured from a core name get no roles and are skipped.
	 * For the rest, the supported emulation types are set before mapCores is given the core id to
	 * role map.
	 */
	@Override
	protected void mapCoresFromWorkload()
	{
		Map<String, Map<Integer, CoreRoles>> boardCoresRoles = new HashMap<>();
		Map<String, List<EmulationType>> emulationPerBoard = setCoreRolesFromDcf(boardCoresRoles);

		for (AbstractBoard abstractBoard : getVmaxSystem().Boards)
		{
			IBoard board = (IBoard) abstractBoard;
			String boardName = abstractBoard.getName();
			Map<Integer, CoreRoles> boardCoreRoles = boardCoresRoles.get(boardName);
			if (boardCoreRoles == null)
			{
				// no cores were found on this board.
				continue;
			}

			// The cast throws ClassCastException for any board that is not a BoardV3.
			BoardV3 boardV3 = (BoardV3) board; // can only be v3 board.
			boardV3.SetSupportedEmulationTypes(emulationPerBoard.get(boardName));
			boardV3.mapCores(boardCoreRoles);
		}
	}

	/**
	 * Fills the caller's boardCoresRoles (board number, then core id, then role) as an output
	 * parameter and returns the distinct emulation types per board. Both maps use the board number
	 * exactly as written in the core name, so "01" and "1" are different keys.
	 */
	private Map<String, List<EmulationType>> setCoreRolesFromDcf(Map<String, Map<Integer, CoreRoles>> boardCoresRoles)
	{
		// Collects the instances of all core categories into one list so that a single pass can
		// parse their names.
		List<KpiInstance> cores = new ArrayList<>();
		for (EplKpiCategory eplKpiCategory : getCoreCategories())
		{
			cores.addAll(getWorkloadTimeStamps().getInstances(eplKpiCategory).values());
		}
		// Looking for core regex: <board_num>:<core_num>:<CORE_TYPE>
		String regstr = "^(\\d{1,2}):(\\d{1,3}):(\\w{2})";
		// For example, "1:12:FA" gives board "1", core 12 and role FA. Because find() anchors only
		// at the start, text after the type code is ignored.
		Pattern pattern = Pattern.compile(regstr);
		String regstrFicon = "^(\\d{1,2}):(\\w{2})";
		// A FICON name such as "3:EF" gives board "3" and role EF. This pattern would also accept
		// "1:12:FA", reading "12" as the type code, so the full pattern must be tried first.
		Pattern patternFicon = Pattern.compile(regstrFicon);

		Map<String, List<EmulationType>> emulationPerBoard = new HashMap<String, List<EmulationType>>();
		for (KpiInstance core : cores)
		{
			boolean isFicon = false;

			// ficon core does not have <core_num>.
			Matcher matcher = pattern.matcher(core.getName());

			if (!matcher.find())
			{
				matcher = patternFicon.matcher(core.getName());
				if (!matcher.find())
				{
					// Names that match neither pattern are skipped and add nothing to either map.
					continue;
				}
				isFicon = true;
			}

			String boardNumber = matcher.group(1);
			// Both per-board containers are created before the first core of a board is recorded,
			// so the get calls below never return null for this board.
			boardCoresRoles.putIfAbsent(boardNumber, new HashMap<Integer, CoreRoles>());
			emulationPerBoard.putIfAbsent(boardNumber, new ArrayList<EmulationType>());

			int coreId;
			CoreRoles role;
			if (isFicon)
			{
				// ficon cores are added according to the emulation thread count
				role = getCoreRole(matcher.group(2));
				// Only the first sample of the emulation thread series is used, in addFiconCores.
				double[] ficonCoreCount = core.getValues().get(EplKpiMetric.core_ficon_emulation_threads);
				addFiconCores(boardCoresRoles.get(boardNumber), ficonCoreCount);
			}
			else
			{
				coreId = Integer.parseInt(matcher.group(2));
				role = getCoreRole(matcher.group(3));
				// The first role seen for a board and core id wins, and later duplicates are
				// ignored.
				if (!boardCoresRoles.get(boardNumber).containsKey(coreId))
				{
					boardCoresRoles.get(boardNumber).put(coreId, role);
				}
			}
			// The emulation type comes from the parsed role. For FICON this is the role from the
			// name, even though addFiconCores always records EF for the cores themselves.
			EmulationType emulationType = EmulationTypeUtils.CoreRoleToEmulation(role);
			// The list keeps each emulation type once, in the order it is first seen on the board.
			if (!emulationPerBoard.get(boardNumber).contains(emulationType))
			{
				emulationPerBoard.get(boardNumber).add(emulationType);
			}
		}
		return emulationPerBoard;
	}

	/**
	 * Adds one EF core per thread, with ids counting up from 1000. A count of 2.0 gives ids 1000
	 * and 1001. A fractional count such as 2.5 gives three cores, because the loop runs while i <
	 * 2.5. A count of 0 adds none. A second FICON instance on the same board overwrites the same
	 * ids rather than adding new ones.
	 */
	private void addFiconCores(Map<Integer, CoreRoles> boardCoresRoles, double[] ficonCoreCount)
	{
		// ficon cores get ids starting at 1000
		for (int i = 0; i < ficonCoreCount[0]; i++)
		{
			boardCoresRoles.put(1000 + i, CoreRoles.EF);
		}
	}

	/**
	 * Builds four maps, one for each core family (DA, FA, EDS and RDF). Each map pairs a core time
	 * counter with the KPI metric of that family's core category.
	 */
	@Override
	protected void systemSpecificInit()
	{
		// DA Cores - VMAX3
		Map<ICoreCounter, EplKpiMetric> countersMappingDACores = new HashMap<>();
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.CDI, EplKpiMetric.core_be_cdi_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.CopyReads, EplKpiMetric.core_be_total_copy_reads_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.CopyWrites, EplKpiMetric.core_be_total_copy_writes_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.IVTOC, EplKpiMetric.core_be_ivtoc_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.LpTask, EplKpiMetric.core_be_lp_task_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.Management, EplKpiMetric.core_be_managment_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.Other, EplKpiMetric.core_be_other_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.Prefetch, EplKpiMetric.core_be_total_prefetch_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.Rebuild, EplKpiMetric.core_be_rebuild_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.SoftwareCompression, EplKpiMetric.core_be_software_compression_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.SymmKTotal, EplKpiMetric.core_be_symmk_total_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.Syscall, EplKpiMetric.core_be_syscalls_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.TimeStamp, EplKpiMetric.core_be_time_stamp);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.TotalReadMisses, EplKpiMetric.core_be_total_read_misses_time);
		countersMappingDACores.put(CounterNames.Vmax.Core.TimeDA.TotalWrites, EplKpiMetric.core_be_total_writes_time);

		// FA Cores - VMAX3
		Map<ICoreCounter, EplKpiMetric> countersMappingFACores = new HashMap<>();
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.CDI, EplKpiMetric.core_fe_cdi_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.LinkPort, EplKpiMetric.core_fe_link_port_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.LpTask, EplKpiMetric.core_fe_lp_task_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.Management, EplKpiMetric.core_fe_managment_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.ODXVaaiLock, EplKpiMetric.core_fe_odx_vaai_lock_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.ODXVaaiWriteSame, EplKpiMetric.core_fe_odx_vaai_write_same_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.ODXVaaiXCopy, EplKpiMetric.core_fe_odx_vaai_xcopy_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.SymmKTotal, EplKpiMetric.core_fe_symmk_total_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.Syscalls, EplKpiMetric.core_fe_syscalls_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.TimeStamp, EplKpiMetric.core_fe_time_stamp);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.TotalReads, EplKpiMetric.core_fe_total_reads_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.TotalWrites, EplKpiMetric.core_fe_total_writes_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.XRCReplication, EplKpiMetric.core_fe_xrc_replication_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.ZHPFReads, EplKpiMetric.core_fe_zhpf_reads_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.ZHPFWrites, EplKpiMetric.core_fe_zhpf_writes_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.GOS, EplKpiMetric.core_fe_gos_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.ORS, EplKpiMetric.core_fe_ors_time);
		countersMappingFACores.put(CounterNames.Vmax.Core.TimeFA.Io_Idle, EplKpiMetric.core_fe_io_idle_time);

		// EDS Cores - VMAX3
		Map<ICoreCounter, EplKpiMetric> countersMappingEDSCores = new HashMap<>();
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.AllocSplit, EplKpiMetric.core_eds_allocation_split_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.CopyScanner, EplKpiMetric.core_eds_copy_scanner_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Emulation, EplKpiMetric.core_eds_emulation_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Fsm, EplKpiMetric.core_eds_fsm_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Housekeeping, EplKpiMetric.core_eds_housekeeping_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.IOMachine, EplKpiMetric.core_eds_io_machine_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.LpIoMachine, EplKpiMetric.core_eds_lp_io_machine_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.LrepControl, EplKpiMetric.core_eds_lrep_control_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Pyramids, EplKpiMetric.core_eds_pyramid_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.RemoteReplication, EplKpiMetric.core_eds_remote_replication_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Scan, EplKpiMetric.core_eds_scan_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.SnowSpillover, EplKpiMetric.core_eds_snow_spillover_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.SymmkTotal, EplKpiMetric.core_eds_symmk_total_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Syscalls, EplKpiMetric.core_eds_syscalls_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.TimeStamp, EplKpiMetric.core_eds_time_stamp);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Vp, EplKpiMetric.core_eds_vp_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.Watchdog, EplKpiMetric.core_eds_watchdog_time);
		// The hardware and software compression times map to the totals metrics of the EDS core
		// category.
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.HWCompressionTime,
		                            EplKpiMetric.core_eds_total_hw_compression_time);
		countersMappingEDSCores.put(CounterNames.Vmax.Core.TimeEDS.SWCompressionTime,
		                            EplKpiMetric.core_eds_total_sw_compression_time);

		// RDF Cores
		Map<ICoreCounter, EplKpiMetric> countersMappingRDFCores = new HashMap<>();
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.LinkManagement, EplKpiMetric.core_rdf_link_management_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.LpTask, EplKpiMetric.core_rdf_lp_task_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.Other, EplKpiMetric.core_rdf_other_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.SoftwareCompression, EplKpiMetric.core_rdf_software_compression_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.SymmKTotal, EplKpiMetric.core_rdf_symmk_total_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.Syscalls, EplKpiMetric.core_rdf_syscalls_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.TimeStamp, EplKpiMetric.core_rdf_time_stamp);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.TotalCopyReads, EplKpiMetric.core_rdf_total_copy_reads_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.TotalCopyWrites, EplKpiMetric.core_rdf_total_copy_writes_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.TotalReads, EplKpiMetric.core_rdf_total_reads_time);
		countersMappingRDFCores.put(CounterNames.Vmax.Core.TimeRF.TotalWrites, EplKpiMetric.core_rdf_total_writes_time);
	}

	/**
	 * Only the two random writes to WP slots counters are mapped for front-end directors. The
	 * Mbytes counter maps to the derived Mbytes metric.
	 */
	@Override
	protected Map<CounterNames.Vmax.Emulation.FrontEnd, EplKpiMetric> mapFeDirCounters()
	{
		// Front End - VMAX3
		Map<CounterNames.Vmax.Emulation.FrontEnd, EplKpiMetric> countersMappingFEDir = new HashMap<>();
		countersMappingFEDir.put(CounterNames.Vmax.Emulation.FrontEnd.RandomWritesToWpSlots,
		                         EplKpiMetric.fedir_random_writes_to_wp_slots);
		countersMappingFEDir.put(CounterNames.Vmax.Emulation.FrontEnd.RandomWritesToWpSlotsMbytes,
		                         EplKpiMetric.fedir_derived_random_writes_to_wp_slots_mbytes);

		return countersMappingFEDir;
	}

	/**
	 * Maps five RDF director counters, covering kilobytes sent and received, copy IO count and
	 * kilobytes, and SRDF/S write count.
	 */
	@Override
	protected Map<CounterNames.Vmax.Emulation.RDF, EplKpiMetric> mapRdfDirCounters()
	{
		Map<CounterNames.Vmax.Emulation.RDF, EplKpiMetric> countersMappingRDFDir = new HashMap<>();
		// RDF Directors counters - VMAX3
		countersMappingRDFDir.put(CounterNames.Vmax.Emulation.RDF.NumKbytesReceived, EplKpiMetric.rdfdir_numKbytesRecvd);
		countersMappingRDFDir.put(CounterNames.Vmax.Emulation.RDF.NumKbytesSent, EplKpiMetric.rdfdir_numKbytesSent);
		countersMappingRDFDir.put(CounterNames.Vmax.Emulation.RDF.TotalCopyIOCount,
		                          EplKpiMetric.rdfdir_total_copy_io_count);
		countersMappingRDFDir.put(CounterNames.Vmax.Emulation.RDF.TotalCopyIOKBytes,
		                          EplKpiMetric.rdfdir_total_copy_io_kbytes);
		countersMappingRDFDir.put(CounterNames.Vmax.Emulation.RDF.TotalSRDFSWriteCount,
		                          EplKpiMetric.rdfdir_total_srdfs_write_count);
		return countersMappingRDFDir;
	}

	/**
	 * The only FE port counter is IosCount, and it maps to the metric that calculateDerivedPortIos
	 * writes.
	 */
	@Override
	protected Map<CounterNames.Vmax.Ports, EplKpiMetric> mapFePortCounters()
	{
		// FE ports Counters (VMAX3 and others)
		Map<CounterNames.Vmax.Ports, EplKpiMetric> countersMappingFEPorts = new HashMap<>();
		countersMappingFEPorts.put(CounterNames.Vmax.Ports.IosCount,
		                           EplKpiMetric.fe_dir_port_port_derived_ios_count);

		return countersMappingFEPorts;
	}

	/**
	 * Turns the two-character type code from a core name into a CoreRoles value. The code "DF"
	 * maps to CoreRoles.DS and "ED" maps to CoreRoles.EDS, while the other codes map to the
	 * constant of the same name. Any other code throws a RuntimeException, which ends
	 * setCoreRolesFromDcf and with it mapCoresFromWorkload for all boards.
	 */
	private CoreRoles getCoreRole(String role)
	{
		switch (role)
		{
		case "DN":
			return CoreRoles.DN;
		case "DF":
			return CoreRoles.DS;
		case "DX":
			return CoreRoles.DX;
		case "FE":
			return CoreRoles.FE;
		case "FN":
			return CoreRoles.FN;
		case "FA":
			return CoreRoles.FA;
		case "SE":
			return CoreRoles.SE;
		case "RE":
			return CoreRoles.RE;
		case "RF":
			return CoreRoles.RF;
		case "IM":
			return CoreRoles.IM;
		case "ED":
			return CoreRoles.EDS;
		case "EF":
			return CoreRoles.EF;
		default:
			throw new RuntimeException("No role found for core");
		}
	}

	/**
	 * The channel name is returned unchanged as the back-end channel name.
	 */
	@Override
	protected String getBeChannelName(AbstractChannel<VMAXComponent> channel)
	{
		return channel.getName();
	}
}

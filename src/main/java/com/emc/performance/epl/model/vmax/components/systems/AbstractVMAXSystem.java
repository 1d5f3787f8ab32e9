/*
 * Models a storage array that takes a list of per-timestamp user workloads and turns it into
 * workload and utilization for front-end channels, RDF groups, data pools, boards and disks, then
 * answers metric queries from the results. processWorkload is the main entry point. It builds
 * storage groups from the front-end channels grouped by host protocol and sizes every workload
 * series to the number of timestamps. It then sends regular and detailed application workloads
 * down separate push paths, converts front-end counters into back-end pool workload, propagates
 * everything to boards, computes utilizations and can run a growth-factor search. The search works
 * on bare clones, one per timestamp, and repeats processing until a GrowthScore converges. The
 * metric getters read results back by category and instance, by board, by system metric or by
 * parameter object, and return {-1.0} when nothing matches.
 */
package com.emc.performance.epl.model.vmax.components.systems;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.core.datastructures.DefaultDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.ICoreData;
import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricHelper;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IHaveId;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IHaveScope;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IMetricParam;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IParameter;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricWithEmulation;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricWithGroupName;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricWithPortSpeed;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricWithScope;
import com.emc.performance.epl.interfaces.vmax.configuration.ISimplifiedConfiguration;
import com.emc.performance.epl.interfaces.vmax.definitions.EplAggregation;
import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;
import com.emc.performance.epl.interfaces.vmax.definitions.Results;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IDetailedApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.management.VMAXComponentFactory;
import com.emc.performance.epl.model.management.growthfactor.GrowthFactorMutator;
import com.emc.performance.epl.model.management.growthfactor.GrowthScore;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.Fabric;
import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;
import com.emc.performance.epl.model.vmax.components.Srp;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.components.base.LogicalCore;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.boards.SetOfBoards;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.IHostChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.RdfaGroup;
import com.emc.performance.epl.model.vmax.components.devicegroups.StorageGroup;
import com.emc.performance.epl.model.vmax.components.disks.Disk;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroup;
import com.emc.performance.epl.model.vmax.components.disks.DiskGroups;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.disks.ExternalDiskWithID;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.DefinitionUtils;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.RDFMode;
import com.emc.performance.epl.model.vmax.definitions.RDFType;
import com.emc.performance.epl.model.vmax.definitions.SingleRole;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXProtection;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.systems.ISystemV4;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.RequestsUtilities;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFGroupWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.services.SystemFactory;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.UtilizationThresholds;
import com.emc.performance.epl.services.growthfactor.GrowthFactorEstimator;
import com.emc.performance.epl.services.growthfactor.GrowthFactorResult;
import com.emc.performance.epl.utilities.common.base.Doubles;
import com.emc.performance.epl.utilities.common.base.NotImplementedException;
import com.emc.performance.epl.utilities.conversion.ConversionUtils;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class AbstractVMAXSystem extends AbstractBackendVMAXSystem implements ISystem {
	/**
	 * When true, and the timestamp's workload contains no DetailedApplicationWorkload,
	 * processWorkloadFindMaxGF hands the search to GrowthFactorEstimator instead of running its
	 * own GrowthScore loop. The field is static, so the choice applies to every instance at once.
	 */
	public static boolean temporaryNewGfFlag = true;

	/**
	 * Maps pool name to BE channel name to weight. processWorkload fills it from
	 * getPoolToBEChannelsMapping before any workload is pushed. calculateBoardsBackendThroughput
	 * and propagateUserWorkload read it, and both need it to be set by then. A board's share of a
	 * pool is the sum of the weights of its own BE channels.
	 */
	protected HashMap<String, HashMap<String, Double>> weigthedPoolToBeChannelsMapping;
	public Fabric Fabric;
	public DiskGroups DiskGroups;

	public Map<String, Srp> SRPs;
	public List<StorageGroup> StorageGroups;
	public SetOfBoards Boards;
	public SetOfChannels BeChannels;
	public SetOfChannels DxChannels;
	private GfInfo gfInfo;

	/**
	 * Keyed by the integer group number. Code that holds a group name as a string looks it up
	 * through Integer.parseInt, so a non-numeric name cannot match any group.
	 */
	public Map<Integer, RdfGroup> RdfGroups;
	/**
	 * Filled through MapRdfGroupToChannel. propagateUserWorkload passes each group its channel
	 * set, and rdfGroupIsRelatedToBoard uses it to find the boards behind a group.
	 */
	public Mapper<RdfGroup, AbstractChannel<VMAXComponent>> RdfGroupChannels;
	/**
	 * Maps storage group name to the FE channels that serve the application's host protocol.
	 * prepareStorageGroups builds it. The FE and RDF push paths split a storage group's workload
	 * evenly over these channels, and a group with no entry is skipped on both paths.
	 */
	public Map<String, List<AbstractChannel<VMAXComponent>>> StorageGroupsFEChannels;
	public Map<String, Map<String, Integer>> BoardDisksDistribution = new HashMap<String, Map<String, Integer>>();	
	private boolean nvme;
	/**
	 * Chosen by the subclass from the engine count in the constructor. getDualMemoryBoard asks it
	 * for the paired board id.
	 */
	private final IDualMemoryMapping dualMemoryMapping;

	/**
	 * Maps engine number to the boards registered on that engine. addBoardToEngine fills it and
	 * getOtherEngineBoard reads it.
	 */
	private final Map<Integer, List<AbstractBoard>> boardEngineLookup;	

	/**
	 * Gets the system's calculated max growth factor.
	 * @return system's GF information.
	 */
	public GfInfo getGfInfo()
	{
		// Stays null until calculateMaxGF or the iterative path of processWorkloadFindMaxGF
		// records a result.
		return gfInfo;
	}
/**
 * 
 * @return The VMAX FE channels
 */
public abstract SetOfChannels getFeChannels();

/**
 * 
 * @return The VMAX RDF channels
 */
public abstract SetOfChannels getRdfChannels();

/**
 * @return the amount of engines in the current array (-1 if no array data is configured)
 */
public final int getEngineCount()
{
	if (getArrayData()!=null)
		return getArrayData().getNumberOfEngines();
	return -1;
}

/**
 * Map from board type processors naming in vmax2
 */
public final BoardFlavor getBoardType()
{
	// The assert runs only when assertions are enabled. Without them, missing array data fails on
	// the BoardType read below.
	assert getArrayData() != null;
	// Any board type not listed here maps to Megatron, the same flavor as Alexandrite.
	switch(getArrayData().BoardType)
	{
	case Lapis:
		return BoardFlavor.MegatronLite;
	case Alexandrite:
		return BoardFlavor.Megatron;
	case Ruby:
		return BoardFlavor.MegatronHeavy;
	case Luna:
		return BoardFlavor.Luna;
	case Thunderbolt:
		return BoardFlavor.Thunderbolt;

	default:
		return BoardFlavor.Megatron;
	}
}


public AbstractVMAXSystem(VMAXArrayData arrayData, String serNum)
	{
		super(arrayData, serNum);
		StorageGroupsFEChannels = new HashMap<>();
		RdfGroupChannels = new Mapper<>();
		// getDualMemoryMapping is abstract and is called from this constructor, so an override
		// runs before the subclass's own field initializers and constructor body. It may rely only
		// on the engine count it is given. The count is -1 when arrayData is null.
		this.dualMemoryMapping = getDualMemoryMapping(getEngineCount());
		this.boardEngineLookup = new HashMap<>();
	}

	protected abstract IDualMemoryMapping getDualMemoryMapping(int engineCount);

	/**
	 * Linear scan by exact name that returns the first match, or null when there is none. Board
	 * ids are compared as their decimal string form, for example "3".
	 */
	public final AbstractBoard FindBoard(String boardName)
	{
		for (AbstractBoard board : Boards)
			if (board.getName().equals(boardName))
					return board;
		return null;
	}

	public Integer getDualMemoryBoard(Integer myBoard)
	{
		return dualMemoryMapping.getPairedBoardId(myBoard);
	}

	/**
	 * Order matters here. Back-end throughput per disk model must be set on the boards before each
	 * board computes its utilizations. Disks are computed only when the options ask for them and
	 * representatives exist. Systems that implement ISystemV4 also compute DAE utilization.
	 */
	protected void CalculateUtilization(ProcessOptions options)
	{
		this.calculateBoardsBackendThroughput();
		for(AbstractBoard board : this.Boards)
		{
			board.CalculateUtilizations();
		}
		if (options.getDisks() && diskRepresentatives != null) {
			calculateDiskUtilization(options);
		}
		if (this instanceof ISystemV4)
		{
			((ISystemV4) this).calculateDaeUtilization();
		}
	}

	@Override
	public void distributeAndConvertWorkload()
	{
		// Four passes run over all boards, and each pass finishes on every board before the next
		// one starts. propagateUserWorkload calls this method as its last step, after RDF and pool
		// workloads have reached the channels.
		calculateEmulationFractions();
		distributeWorkload();
		convertWorkloadToIW();
		distributeInternalWorkload();
	}

	private void distributeWorkload()
	{
		for (AbstractBoard board : Boards)
			board.distributeWorkload();
	}

	public static <T> List<T> iterableToList(Iterable<T> iter)
	{
		// Copies the iterable into a new ArrayList, so getChildren can append to the result
		// without touching the parent's collection.
		List<T> list = new ArrayList<>();
		iter.forEach(list::add);
		return list;
	}

	@Override
	public Iterable<Component<VMAXComponent>> getChildren()
	{
		// The parent's children come first, then boards, fabric, RDF groups and storage groups.
		// Fabric, RDF groups and storage groups are skipped when null. Boards are not
		// null-checked, so Boards must be set before this is called.
		List<Component<VMAXComponent>> list = iterableToList(super.getChildren());

		for (AbstractBoard board : Boards)
			list.add(board);

		if (Fabric != null)
			list.add(Fabric);

		if (RdfGroups != null)
			list.addAll(RdfGroups.values());

		if (StorageGroups != null)
			list.addAll(StorageGroups);
		
		return list;
	}

	private void convertWorkloadToIW()
	{
		for(AbstractBoard board : Boards)
			board.convertWorkloadToIW();
	}

	private void calculateEmulationFractions()
	{
		for(AbstractBoard board : Boards)
			board.calculateEmulationFractions();
	}

	@Override
	public double getMetric(int timeStampIndex, Results.ResultCategory category, String InstanceID, Results.ResultType metricEnum)
	{
		// Delegates to the array form and picks one slot. An unknown instance gives {-1.0}, so
		// index 0 yields -1.0 and any larger index also yields -1.0 through the length check.
		double[] result = getMetric(category, InstanceID, metricEnum);
		return returnResult(timeStampIndex, result);
	}

	@Override
	public double[] getMetric(Results.ResultCategory category, String InstanceID, Results.ResultType metricEnum) {

		// Builds the lookup key as category, "@", instance id. For example, category BOARD and
		// instance "3" give "BOARD@3".
		String concat = String.format("%1$s@%2$s", category, InstanceID);

		VMAXArrayData arrayData = this.getArrayData();

		// Without array data the result is null rather than {-1.0}. returnResult turns null into
		// -1.0 for the single-value callers.
		if (arrayData == null)
			return null;

		// Unknown keys fall back to the disk representatives for the DISK and DISK_GROUP
		// categories. DISK ignores InstanceID and returns the maximum over all groups'
		// representatives. DISK_GROUP returns the representative of the group named by InstanceID.
		// Any other category, or any other metric for these two, returns {-1.0}.
		if (!arrayData.UniqueNameToIDMapping.containsKey(concat))
		{
			if(category == Results.ResultCategory.DISK) {
				if (metricEnum == Results.ResultType.Utilization) {
					return getMaxDiskUtilization();
				} else if (metricEnum == Results.ResultType.ResponseTime) {
					return getMaxDiskResponseTime();
				} else if (metricEnum == Results.ResultType.Iops) {
					return getMaxDiskIops();
				} else if (metricEnum == Results.ResultType.ThroughputMb) {
					return getMaxDiskThroughputMb();
				}
			}
			
			if(category == Results.ResultCategory.DISK_GROUP) {
				if (metricEnum == Results.ResultType.Utilization) {
					return getMaxDiskUtilizationByDiskGroup(InstanceID);
				} else if (metricEnum == Results.ResultType.ResponseTime) {
					return getMaxDiskResponseTimeByDiskGroup(InstanceID);
				} else if (metricEnum == Results.ResultType.Iops) {
					return getMaxDiskIopsByDiskGroup(InstanceID);
				} else if (metricEnum == Results.ResultType.ThroughputMb) {
					return getMaxDiskThroughputMbByDiskGroup(InstanceID);
				}
			}

			return new double[] { -1.0 };
		}

		// The mapping can hold several ids for one key, but only the first one the iteration
		// yields is used.
		int ID = -1;
		for (Integer iD : arrayData.UniqueNameToIDMapping.get(concat)) {
			ID = iD;
			break;
		}

		if (!this.getComponentID().containsKey(ID))
			return new double[] { -1.0 };

		Component<VMAXComponent> comp = this.getComponentID().get(ID);

		double[] result;
		// Only Utilization is served from a component. Any other metric type for a known component
		// returns {-1.0}.
		switch (metricEnum) {
		case Utilization:
			result = GetUtilizationFromComponent(comp, category, metricEnum);
			break;
		default:
			result = new double[] { -1.0 };
			break;
		}

		return result;
	}

	/**
	 * Turns a per-disk series into a disk-group total by multiplying each slot by the group's disk
	 * count. For example, 120 IOPS per representative disk in a group of 8 disks gives 960.
	 */
	private double[] totalDiskGroupMetric(Integer diskCount, double[] metricValues) {
		double[] result = new double[metricValues.length];
		
		for (int i = 0; i < metricValues.length; i++) {
			result[i] = metricValues[i] * diskCount;
		}

		return result;
	}

	@Override
	public final double getMetric(int timeStampIndex, String boardName, IBoardMetric boardMetric)
	{
		double[] result = getMetric(boardName, boardMetric);
		return returnResult(timeStampIndex, result);
	}

	@Override
	public final double[] getMetric(String boardName, IBoardMetric boardMetric)
	{
		// Utilization is read from the same component lookup as getMetric(BOARD, boardName,
		// Utilization). The V3 and V4 constants are treated the same way.
		if (boardMetric == BoardMetricV3.UTILIZATION || boardMetric == BoardMetricV4.UTILIZATION)
		{
			return getMetric(Results.ResultCategory.BOARD, boardName, Results.ResultType.Utilization);
		}
		else if (boardMetric == BoardMetricV3.DISK_UTILIZATION || boardMetric == BoardMetricV4.DISK_UTILIZATION)
		{
			return getMaxDiskUtilization();
		}
		else
		{
			// Any other metric comes straight from the named board. An unknown board, or a board
			// with no series for the metric, gives {-1.0}.
			AbstractBoard board = FindBoard(boardName);
			if (board != null)
			{
				DoubleSeriesOT result = board.getMetric(boardMetric);
				if (result != null)
					return com.emc.performance.epl.utilities.common.base.Doubles.toPrimitive(result.ToArray());
			}
		}

		return new double[] { -1.0 };
	}

	@Override
	public final double getMetric(int timeStampIndex, ISystemMetric metric)
	{
		double[] metricUtilization = getMetric(metric);
		return returnResult(timeStampIndex, metricUtilization);
	}

	@Override
	public final double[] getMetric(ISystemMetric metric)
	{
		// System metrics without an explicit aggregation combine the boards' values with
		// DoubleSeriesOT::Max.
		DoubleSeriesOT result = getMetric(metric, DoubleSeriesOT::Max);
		if (result == null)
			return new double[] { -1.0 };
		return com.emc.performance.epl.utilities.common.base.Doubles.toPrimitive(result.ToArray());
	}

	private DoubleSeriesOT getMetric(ISystemMetric metric,BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function)
	{
		// A non-null version-specific result takes precedence. The board fold below runs only when
		// the subclass returns null.
		DoubleSeriesOT versionSpecificMetric = getVersionSpecificMetric(metric, function);
		if (versionSpecificMetric != null) {
			return versionSpecificMetric;
		}

		// The system metric is turned into its board counterpart. Boards that return null are
		// skipped, and the fold starts from a Clone of the first non-null value. The result is
		// null when no board has the metric.
		IBoardMetric iBoardMetric = metric.toBoardMetric();
		DoubleSeriesOT result = null;
		for (AbstractBoard board : Boards)
		{
			DoubleSeriesOT boardValue = board.getMetric(iBoardMetric, function);
			if (boardValue == null)
				continue;

			if (result == null)
			{
				result = boardValue.Clone();
			}
			else
			{
				result = function.apply(result, boardValue);
			}
		}

		return result;
	}

	/**
	 * Subclasses return null for any metric they do not handle themselves, which sends the lookup
	 * to the per-board fold.
	 */
	protected abstract DoubleSeriesOT getVersionSpecificMetric(ISystemMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function);

	@Override
	public double[] getMetric(IMetricParam metric)
	{
		// The parameter object must implement IParameter, and for board-level metrics also
		// IHaveId. Otherwise the casts throw ClassCastException.
		IParameter parameter = (IParameter)metric;

		DoubleSeriesOT result = null;
		switch(parameter.getParent())
		{
		case system: {
			result = getSystemMetric(metric);
			break;
		}
		case board: {
			IHaveId haveId = (IHaveId)metric;
			result = this.getBoardMetric(metric, haveId.getId());
			break;
		}
		default: {
			System.out.println("Wrong top level - through an exception later");
		}
		}

		// A null result from either branch, including a parent that is neither system nor board,
		// becomes {-1.0}.
		if (result == null)
			return new double[] { -1.0 };
		return Doubles.toPrimitive(result.ToArray());
	}

	private DoubleSeriesOT getSystemMetric(IMetricParam metricParam) {
		
		// MaxGF picks the growth-factor metric of the system's generation and reads it through the
		// version-specific path or the board fold. It does not need a scope.
		if (metricParam.getMetricName() == MetricName.MaxGF) {
			ISystemMetric gfMetric = getGrowthFactorMetric();
			return getMetric(gfMetric, DoubleSeriesOT::Max);
		} else {
			// Every other metric must carry a scope. A scope not listed below returns null, and
			// the caller turns that into {-1.0}.
			IHaveScope metricWithScope = (IHaveScope)metricParam;

			switch(metricWithScope.getMetricScope())
			{
				case Directors:
					return getDirectorMetric(metricParam);

				case Ports:
					return getPortMetric(metricParam);
				
				case Disks:
					return getDiskMetric(metricParam);

				case Boards:
					return getBoardMetric(metricParam);

				case DiskGroup:
					return getDiskGroupMetric(metricParam);
			}
		}
			
		return null;
	}

	private ISystemMetric getGrowthFactorMetric() {
		return (this instanceof ISystemV4) ?
				SystemMetricV4.MAX_GROWTH_FACTOR :
				SystemMetricV3.MAX_GROWTH_FACTOR;
	}

	/**
	 * Reads disk-group values from the group's representative disk through getMetric with the
	 * DISK_GROUP category, so each value is per disk.
	 */
	private DoubleSeriesOT getDiskGroupMetric(IMetricParam metricParam) {
		double[] result;
		MetricWithGroupName metricWithGroupName = (MetricWithGroupName)metricParam;
		EplAggregation aggregation = metricWithGroupName.getAggregation();
		String diskGroupName = metricWithGroupName.getGroupName();
		
		switch(metricWithGroupName.getMetricName())
		{
			case Utilization: {
				 result = getMetric(Results.ResultCategory.DISK_GROUP, diskGroupName, Results.ResultType.Utilization);
				 // Utilization and response time always use Max, whatever aggregation was
				 // requested, so they are never multiplied by the disk count.
				 aggregation = EplAggregation.Max;
				 break;
			}

			case IOps: {
				result = getMetric(Results.ResultCategory.DISK_GROUP, diskGroupName, Results.ResultType.Iops);
				break;
			}

			case Throughput: {
				result = getMetric(Results.ResultCategory.DISK_GROUP, diskGroupName, Results.ResultType.ThroughputMb);
				break;
			}

			case ResponseTime: {
				result = getMetric(Results.ResultCategory.DISK_GROUP, diskGroupName, Results.ResultType.ResponseTime);
				aggregation = EplAggregation.Max;
				break;
			}
			
			default:
				throw new IllegalArgumentException("Illegal disk group metric:" + metricParam.getMetricName());
		}
		
		// Only Sum turns the per-disk value into a group total. For a group name that DiskGroups
		// does not know, the per-disk value is returned unchanged.
		if (aggregation == EplAggregation.Sum) {
			DiskGroup diskGroup = DiskGroups.get(diskGroupName);
			if (diskGroup!=null)
				result = totalDiskGroupMetric(diskGroup.getDiskCount(), result);
		}
		
		return DefaultDoubleOTFactory.getInstance().Create(result, true);
	}

	private DoubleSeriesOT getDiskMetric(IMetricParam metricParam) {
		throw new NotImplementedException();
	}

	private DoubleSeriesOT getBoardMetric(IMetricParam metricParam) {

		// Only Utilization is supported at board scope. It is the maximum of the generation's
		// board-utilization metric over all boards.
		if (metricParam.getMetricName() == MetricName.Utilization)
		{
			ISystemMetric systemMetric = getBoardUtilizationMetric();
			return getMetric(systemMetric, DoubleSeriesOT::Max);
		}

		throw new IllegalArgumentException("Couldn't find the boards metric " + metricParam.getMetricName().toString());
	}

	private ISystemMetric getBoardUtilizationMetric() {
		return (this instanceof ISystemV4) ?
				SystemMetricV4.BOARD_UTILIZATION :
				SystemMetricV3.BOARD_UTILIZATION;
	}

	private DoubleSeriesOT getDirectorMetric(IMetricParam metricParam) {
		// Takes, for each requested emulation type, the maximum of the matching director metric
		// over the boards, and then the maximum across emulation types. Types with no value are
		// skipped, and the result is null when none has one.
		MetricWithEmulation metricWithEmulation = (MetricWithEmulation)metricParam;
		List<IEplEmulationType> emulationTypeList = metricWithEmulation.getEmulationType();
		MetricName metricName = metricParam.getMetricName();

		DoubleSeriesOT maxValue = null;
		for (IEplEmulationType emulationType : emulationTypeList)
		{
			ISystemMetric systemMetric = GetMetricHelper.findSystemDirectorMetric(emulationType, metricName);
			DoubleSeriesOT currentValue = getMetric(systemMetric, DoubleSeriesOT::Max);

			if (currentValue == null)
				continue;

			if (maxValue == null)
				maxValue = currentValue;
			else
				maxValue = DoubleSeriesOT.Max(maxValue, currentValue);
		}

		return maxValue;
	}

	private DoubleSeriesOT getPortMetric(IMetricParam metricParam) {
		// Unlike the director path, this path combines emulation types with the requested
		// aggregation. For example, with Sum, port throughput for two emulation types is added
		// rather than maxed.
		MetricWithPortSpeed metricWithPortSpeed = (MetricWithPortSpeed)metricParam;
		List<IEplEmulationType> emulationTypeList = metricWithPortSpeed.getEmulationType();
		MetricName metricName = metricParam.getMetricName();

		DoubleSeriesOT aggregationValue = null;
		for (IEplEmulationType emulationType : emulationTypeList)
		{
			ISystemMetric systemMetric = GetMetricHelper.findPortSystemMetric(emulationType, metricName);
			int speed = metricWithPortSpeed.getSpeed();

			DoubleSeriesOT currentValue = getPortMetricWithSpeed(systemMetric, speed, metricWithPortSpeed.getAggregation());
			if (currentValue == null)
				continue;


			if (aggregationValue == null)
			{
				aggregationValue = currentValue;
			}
			else
			{
				BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function = EplAggregation.toDoubleOTMethod(metricWithPortSpeed.getAggregation());
				aggregationValue = function.apply(aggregationValue, currentValue);
			}
		}

		return aggregationValue;
	}

	private DoubleSeriesOT getPortMetricWithSpeed(ISystemMetric systemMetric, int portSpeedInGb, EplAggregation aggregation)
	{
		// ALL_PORT_SPEEDS skips the speed filter and goes through the general board fold with the
		// requested aggregation. Any other speed is checked and filtered per board.
		if (portSpeedInGb == GetMetricParams.ALL_PORT_SPEEDS)
		{
			return getMetric(systemMetric, EplAggregation.toDoubleOTMethod(aggregation));
		}
		else
		{
			return getPortMetric(systemMetric, portSpeedInGb, aggregation);
		}
	}
    private DoubleSeriesOT getPortMetric(ISystemMetric systemMetric, int portSpeedInGb, EplAggregation aggregation)
    {
        IBoardMetric boardMetric = systemMetric.toBoardMetric();
        // Rejects a speed the board metric's emulation type cannot have, by throwing
        // IllegalArgumentException before any board is read.
        if(!AbstractBoard.validPortSpeed(boardMetric.getEmulationType(), portSpeedInGb))
        {
            throw new IllegalArgumentException("Ports speed " + portSpeedInGb + " is not valid for " + systemMetric.toString());
        }

        DoubleSeriesOT aggregatedValue = null;
        // Folds the per-board port values with the requested aggregation, starting from a Clone of
        // the first non-null board value. It returns null when no board has ports of that speed.
        for (AbstractBoard board : this.Boards) {
        	DoubleSeriesOT boardValue = board.getPortMeric(boardMetric, portSpeedInGb, aggregation);
        	if(boardValue== null)
        		continue;
        	if(aggregatedValue == null)
        	{
        		aggregatedValue = boardValue.Clone();
        		continue;
        	}
        	BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function = EplAggregation.toDoubleOTMethod(aggregation);
        	aggregatedValue = function.apply(boardValue, aggregatedValue);
        }
        return aggregatedValue;
    }

	/**
	 * Board names are the decimal form of the id, so 3 looks up "3". Unscoped Utilization is
	 * read as the board utilization metric of the system's generation.
	 */
	private DoubleSeriesOT getBoardMetric(IMetricParam metricParam, int boardInt) {
		// The board is found by linear name search, so board id 7 must belong to a board named
		// exactly "7".
		String boardId =String.format("%d",boardInt);
		AbstractBoard board = FindBoard(boardId);
		assert (board != null);
		// A scoped Utilization parameter, or any other metric name, is delegated to the board's
		// own parameter lookup.
		if (metricParam.getMetricName() == MetricName.Utilization && !(metricParam instanceof MetricWithScope))
		{
			return board.getMetric(getBoardUtilizationMetric().toBoardMetric());
		}
		else
		{
			return board.getBoardMetric(metricParam);
		}
	}

	@Override
	public double getMetric(int timeStampIndex, IMetricParam metric)
	{
		double[] result = getMetric(metric);
		return returnResult(timeStampIndex, result);
	}
	
	public final Map<String, Map<EplEmulationTypeV3, Double>> getCoresMapping() {
		// Maps board name to that board's cores per emulation type. cloneBareSystem and
		// getCoreData take it from here, and setCoresMapping applies it back board by board.
		Map<String, Map<EplEmulationTypeV3, Double>> coresMapping = new HashMap<>();
		for(AbstractBoard board : this.Boards) {
			String boardName = board.getName();
			coresMapping.put(boardName, board.getCoresMapping());
		}
		return coresMapping;
	}
	
	public final void MapRdfGroupToChannel(AbstractChannel<VMAXComponent> rdfChannel, RdfGroup rdfGroup)
	{
		// Records one group-to-channel link. propagateUserWorkload later reads the full channel
		// set of each group.
		this.RdfGroupChannels.AddConnection(rdfGroup, rdfChannel);
	}

	/**
	 * Compares both names as integers, so group "05" matches group 5 and board "03" matches board
	 * "3". A non-numeric group name, an unknown group or a group with no mapped channels gives
	 * false. The first channel whose board name does not parse also ends the search with false.
	 */
	public boolean rdfGroupIsRelatedToBoard(String rdfGroupName, String boardName)
	{
		int groupNum;
		try {
			groupNum = Integer. parseInt( rdfGroupName );
		} catch (Exception e) {
			return false;
		}
		RdfGroup rdfGroup = RdfGroups.getOrDefault(groupNum, null);
		if (rdfGroup == null)
			return false;
		Set<AbstractChannel<VMAXComponent>> channels = RdfGroupChannels.getOrDefault(rdfGroup, null);
		if (channels == null)
			return false;
		for (AbstractChannel<VMAXComponent> channel : channels)
		{
			String chanBoardName = channel.getBoardName();
			try {
				if (Integer. parseInt( chanBoardName ) == Integer.parseInt( boardName ))
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Extracts the metric at the given time stamp index.
	 * @param timeStampIndex time stamp index.
	 * @param result result vector including metric values for all time stamps.
	 * @return when "result" is invalid, -1, otherwise the value in the given time stamp index.
	 */
	private static double returnResult(int timeStampIndex, double[] result) {
		// A null result or an index past the end gives -1.0. A negative index is not checked and
		// throws ArrayIndexOutOfBoundsException.
		if (result == null || timeStampIndex >= result.length)
			return -1.0;
		return result[timeStampIndex];
	}

	public double[] GetUtilizationFromComponent(Component<VMAXComponent> comp
			, Results.ResultCategory category, Results.ResultType metricEnum)
	{
		// rval stays null until a series is found. iosComp is set for the board, core, disk and
		// port categories, which share the generic utilization read below.
		Double[] rval = null;

		IOsComponent<VMAXComponent,?> iosComp = null;
		switch(category) {
			case BOARD:
				iosComp = (AbstractBoard) comp;
				 break;
			case CORE:
				iosComp = (LogicalCore) comp;
				break;
			case DISK:
				iosComp = (DiskWithID) comp;
				break;
			case EMULATION: {
				// Emulations are read here directly. If reportingOptions names a counter for this
				// category, that counter is used; otherwise the default Utilization counter is
				// used. iosComp stays null, so an emulation with no series falls through to
				// {-1.0}.
				Emulation dir = (Emulation) comp;
				Utilization dirUtil = dir.getMyUtilization();
				if (dirUtil != null && metricEnum == Results.ResultType.Utilization) {
					if (this.reportingOptions.containsKey(category)) {

						rval = (dirUtil.get(this.reportingOptions.get(category)) == null ? null
								: dir.getMyUtilization().get(this.reportingOptions.get(category)).ToArray());
					}
					else {
						// The utilization series can be null for some emulations; -1 is returned then
						DoubleSeriesOT dot = dirUtil.get(InternalCounters.Utilizations.Utilization);
						if (dot != null) {
							rval = dot.ToArray();
						}
					}
				}
				break;
			}
			case PORT:
				iosComp = (AbstractChannel<VMAXComponent>) comp;
				break;

			default:
		}

		// Reached for board, core, disk and port components, and only when the emulation branch
		// did not already produce values.
		if (rval == null && iosComp!=null) {

			Utilization util = iosComp.getMyUtilization();
			if (util != null) {
				rval = util.get(InternalCounters.Utilizations.Utilization).ToArray();
			}
		}
			
			// Unknown categories, components with no utilization and emulations with no matching
			// counter all end up as {-1.0}.
			if(rval == null) {
				rval = new Double [] {-1.0};
			}
		return Doubles.toPrimitive(rval);
	}

	@Override
	public void addStorageGroup(String name, List<String> ports, String srpName)
	{
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public void removeStorageGroup(String name)
	{
		throw new UnsupportedOperationException("TODO");
	}

	public void setCoresMapping(Map<String, Map<EplEmulationTypeV3, Double>> coresMapping)
	{
		// Each board takes the entry under its own name. A board missing from the map is passed
		// null.
		for (AbstractBoard board : Boards) {
			Map<EplEmulationTypeV3, Double> boardMapping = coresMapping.get(board.getName());
			board.setCoresMapping(boardMapping);
		}
	}
	
	@Override
	protected void ProcessWorkload() {
		// Disk representatives are filled lazily before the base processing, so disks added after
		// the first run are not picked up automatically.
		if (diskRepresentatives == null)
			initializeDiskRepresentatives();
		
		super.ProcessWorkload();

	}

	@Override
	public void processWorkload(List<ISystemWorkload> userWorkload, ProcessOptions options) {

		// Same lazy initialization as ProcessWorkload. The representatives must exist before
		// calculateDiskUtilization runs at the end.
		if (diskRepresentatives == null)
			initializeDiskRepresentatives();

		// Hook for subclasses, run before the base processing and before any workload is pushed.
		handleVersionSpecificOptions(options);

		super.ProcessWorkload();

		// Each list element is one timestamp, so a list of 24 workloads makes every series created
		// below 24 long.
		NumberOfTimestamps = userWorkload.size();
		// Must come before the pushes, because it builds StorageGroupsFEChannels, which the FE and
		// RDF splits depend on.
		prepareTheSystem(userWorkload);

		// Fetched before any workload is pushed, because both propagateUserWorkload and
		// calculateBoardsBackendThroughput read this mapping.
		this.weigthedPoolToBeChannelsMapping = getPoolToBEChannelsMapping();
		initializeWorkloads(userWorkload.size());

		updateSystemPropertiesFromUserWorkload(userWorkload);

		// Front-end channel and RDF workload is pushed first. Pool workload follows, converted
		// into back-end counters.
		pushUserWorkloadToSystemInputs(userWorkload);

		convertAndPushUserWorkloadToPools(userWorkload);

		// BE request ratios are set only when some detailed application carries FE channel
		// weights.
		if (hasDetailedWorkloadWithFEWeights(userWorkload))
		{
			DetailedApplicationWorkload.setBeChannelsRequestRatios(this, userWorkload);
		}

		setDiskChannelCounts();

		setDiskRatioPerBoard();

		// Spreads RDF and pool workload to channels and boards, and ends with
		// distributeAndConvertWorkload, so utilization is computed only after all workload is in
		// place.
		propagateUserWorkload();

		CalculateUtilization(options);

		// calculateMaxGF turns off CalculateMaxGF while it runs, so the processWorkload calls it
		// triggers on clones do not start another search.
		if (options.getCalculateMaxGF())
			calculateMaxGF(options, userWorkload);

		workloadProcessedSuccessfully();
	}

	protected abstract void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> userWorkload);

	protected void handleVersionSpecificOptions(ProcessOptions options) {
	}

	/**
	 * Splits every timestamp into two SystemWorkloads: one with the IDetailedApplicationWorkload
	 * applications and one with the rest. Both lists keep one entry per timestamp, even an empty
	 * one, so list positions stay aligned with timestamp indices. Each path runs only if at least
	 * one application of its kind appears in any timestamp.
	 */
	private void pushUserWorkloadToSystemInputs(List<ISystemWorkload> userWorkload) {

		boolean hasRegular = false;
		boolean hasDetailed = false;

		List<ISystemWorkload> regularList = new ArrayList<>();
		List<ISystemWorkload> detailedList = new ArrayList<>();

		for (ISystemWorkload iSystemWorkload : userWorkload) {
			SystemWorkload regularSystemWorkload = new SystemWorkload();
			SystemWorkload detailedSystemWorkload = new SystemWorkload();

			for (IApplicationWorkload app : iSystemWorkload.getApplicationWorkloads()) {
				if (app instanceof IDetailedApplicationWorkload) {
					detailedSystemWorkload.addApplicationWorkload(app);
					hasDetailed = true;
				}
				else {
					regularSystemWorkload.addApplicationWorkload(app);
					hasRegular = true;
				}
			}

			regularSystemWorkload.SetTimestamp(iSystemWorkload.getTimeStamp());
			detailedSystemWorkload.SetTimestamp(iSystemWorkload.getTimeStamp());

			regularList.add(regularSystemWorkload);
			detailedList.add(detailedSystemWorkload);
		}

		if (hasRegular)
			pushUserWorkloadFEPortsRDFGroups(regularList);

		if (hasDetailed)
		    pushDetailedUserWorkloadFEPortsRDFGroups(detailedList);
	}

	public void addBoardToEngine(AbstractBoard board)
	{
		// Boards are appended without a duplicate check, so registering a board twice lists it
		// twice under its engine.
		int engine = board.getEngine();
		boardEngineLookup.putIfAbsent(engine, new ArrayList<>());
		boardEngineLookup.get(engine).add(board);
	}

	public AbstractBoard getOtherEngineBoard(AbstractBoard board)
	{
		// The board's engine must have been registered through addBoardToEngine. The method
		// returns the first board on that engine whose name differs, and throws
		// IllegalArgumentException when the engine holds no other board.
		List<AbstractBoard> boards = boardEngineLookup.get(board.getEngine());
		for (AbstractBoard currentBoard : boards)
		{
			if (!currentBoard.getName().equals(board.getName()))
				return currentBoard;
		}

		throw new IllegalArgumentException("Couldn't find other board for board " + board.getName());
	}

	public abstract double getFiberPortThroughput();

	/**
	 * Creates a clone system, only with HW configurations, without any applied workloads
	 * @return a system cloned from this one.
	 */
	protected ISystem cloneBareSystem()
	{
		ISimplifiedConfiguration config = null;
		// Only an ISimplifiedConfiguration can be rebuilt. For any other configuration the method
		// returns null, and calculateMaxGF records -1.0 for that timestamp.
		if (this.getArrayData().configuration instanceof ISimplifiedConfiguration)
			config = (ISimplifiedConfiguration) this.getArrayData().configuration;
		
		if (config == null)
			return null;
		
		AbstractVMAXSystem system = (AbstractVMAXSystem)SystemFactory.Create(config, null);
		// The clone is given this system's current cores per emulation per board, so its
		// utilization matches this system's core allocation.
		system.setCoresMapping(getCoresMapping());
		return system;
	}

	/**
	 * Calculates the max GF (growth factor) for every time stamp of the workload.
	 * @param options - is Array of:
	 * 			- CalculateMaxGF - indicates whether method should calculate MaxGF at all or not (if not - code would not reach this method call)
	 * 			- UtilizationThreshold - utilization limit (per utilization type) describing capacity limit
	 * @param userWorkload - IO description
	 */
	protected void calculateMaxGF(ProcessOptions options, List<ISystemWorkload> userWorkload) {
		
		boolean oldCalculateMaxGF = options.getCalculateMaxGF();
		boolean oldUseCoreAllocationFromWorkload = options.getUseCoreAllocationFromWorkload();
		
		// Both flags stay off while the clones process and are restored from the saved values at
		// the end. With CalculateMaxGF off, the processWorkload calls on clones cannot call
		// calculateMaxGF again.
		options.setCalculateMaxGF(false);
		options.setUseCoreAllocationFromWorkload(false);
		
		IUtilizationThresholds utilizationThreshold = options.getUtilizationThreshold();
		// When no threshold is supplied, a default UtilizationThresholds sets the capacity limit.
		if (utilizationThreshold == null)
			utilizationThreshold = new UtilizationThresholds();

		// One slot per timestamp, prefilled with -1.0. gfInfo gets the same number of slots.
		DoubleSeriesOT gf = SeriesOTFactories.getDoubleOTFactory().<Double>Create(userWorkload.size(), -1.0);
		gfInfo = new GfInfo(userWorkload.size());

		for (int tsIdx = 0; tsIdx < userWorkload.size(); tsIdx++) {
			// A fresh bare clone per timestamp keeps one timestamp's search from affecting the
			// next. Each search sees only that timestamp's ISystemWorkload.
			AbstractVMAXSystem system = (AbstractVMAXSystem)cloneBareSystem();
			if(system == null) {
				gf.set(tsIdx, -1.0);
			}
			else {
				double val = system.processWorkloadFindMaxGF(userWorkload.get(tsIdx), utilizationThreshold, options);
				gf.set(tsIdx, val);
				// Copies the clone's single-slot GfInfo into slot tsIdx. A clone that took the
				// estimator path has no gfInfo, and update then leaves the slot unchanged.
				gfInfo.update(tsIdx, system.gfInfo);
			}
			
		}

		// The growth factors are written under MaxGrowthFactor in the system-wide workload of the
		// default role. The flags are restored only after that.
		SystemWideWorkloadVs sysWorkload = (SystemWideWorkloadVs) getWorkloads().get(SingleRole.Default);

		sysWorkload.set(CounterNames.Vmax.SystemWide.MaxGrowthFactor, gf);
		options.setCalculateMaxGF(oldCalculateMaxGF);
		options.setUseCoreAllocationFromWorkload(oldUseCoreAllocationFromWorkload);
	}

	protected void setDiskChannelCounts() {
	}
    
    /**
     * Builds a per-disk workload for each disk group: each pool's workload is scaled by one over
     * its disk count, and the results are summed over the pools of the same group. For example,
     * pool A with 100 IOPS on 10 disks and pool B with 60 IOPS on 20 disks in one group give 10 +
     * 3 = 13 IOPS per disk. One representative disk per group then computes utilization for that
     * load.
     */
    protected void calculateDiskUtilization(ProcessOptions options) {
    	HashMap<String, DataPoolWorkloadV3> diskGroupWorkloadPerDisk = new HashMap<>();
    	if (this.DataPools != null)
    	{
    		for (DataPool dataPool : this.DataPools.values())
    		{
    			DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) dataPool.getDefaultWorkload();
    			// The scaling is done on a Clone of the pool's default workload. The first pool of
    			// a group is stored as a further Clone, and later pools are added into it.
    			DataPoolWorkloadV3 w = poolWorkload.Clone();
    			w.Multiply(1.0/dataPool.getDiskCount());
    			if(!diskGroupWorkloadPerDisk.containsKey(dataPool.getDiskGroupName()))
    			{
    				diskGroupWorkloadPerDisk.put(dataPool.getDiskGroupName(), w.Clone());
    			}
    			else
    			{
    				diskGroupWorkloadPerDisk.get(dataPool.getDiskGroupName()).Add(w);
    			}
    				
    		}
    	}
    	for (Entry<String, DataPoolWorkloadV3> entry : diskGroupWorkloadPerDisk.entrySet()) {
    		Disk<VMAXComponent> d = this.getDiskRepresentative(entry.getKey());
    		// External disks get no utilization from this calculation.
    		if(d instanceof ExternalDiskWithID)
    			continue;
    		// Null options fall back to the default queue depth. The representative must exist for
    		// every group that has a pool, as the assert states.
    		int diskQueueLength = options != null ? options.getDiskQueueDepth() : ProcessOptions.DEFAULT_DISK_QUEUE_LENGTH;
    		assert d != null;
    		d.CalcUtil(entry.getValue(), false, false, diskQueueLength);
    	}
    }
	
	/**
	 * Maps disk group name to one disk that stands for every disk in that group. It stays null
	 * until the first disk is set, and the disk metric getters treat null or empty as no data.
	 */
	private HashMap<String, Disk<VMAXComponent>> diskRepresentatives;

	public final void setDiskRepresentative(String diskGroupName, Disk<VMAXComponent> disk)
	{
		if(diskRepresentatives == null)
			diskRepresentatives = new HashMap<>();
		diskRepresentatives.put(diskGroupName, disk);
	}

	public final Disk<VMAXComponent> getDiskRepresentative(String diskGroupName)
	{
		if (this.diskRepresentatives == null)
			return null;

		return diskRepresentatives.getOrDefault(diskGroupName, null);
	}

	protected final double[] getMaxDiskValue(Function<Disk<VMAXComponent>, DoubleSeriesOT> getter)
	{
		// Returns the element-wise combination, through DoubleSeriesOT.Max, of the getter's series
		// over all representatives. Disks with no utilization object are skipped. The result is
		// {-1.0} when there are no representatives or none has utilization.
		if (diskRepresentatives == null || diskRepresentatives.isEmpty()) {
			return new double[] { -1.0 };
		} else {
			DoubleSeriesOT val = null;
			for (Disk<VMAXComponent> d : diskRepresentatives.values()) {
				if(d.getMyUtilization() == null) {
					continue;
				}
				DoubleSeriesOT val2 = getter.apply(d);
				if (val == null) {
					val = val2;
				} else {
					val = DoubleSeriesOT.Max(val, val2);
				}
			}
			if (val == null) {
				return new double[] { -1.0 };
			}
			return Doubles.toPrimitive(val.ToArray());
		}
	}

	private DoubleSeriesOT getUtilizationValue(Disk<VMAXComponent> d)
	{
		// A disk that has not had CalcUtil run has no utilization object, and this returns null
		// for it.
		Utilization myUtil = d.getMyUtilization();
		if (myUtil != null)
		{
			return myUtil.get(InternalCounters.Utilizations.Utilization);
		}
		else
		{
			return null;
		}
	}

	protected final double[] getMaxDiskUtilization() {
		return getMaxDiskValue(this::getUtilizationValue);
	}

	protected final double[] getMaxDiskResponseTime()
	{
		return getMaxDiskValue(Disk::getResponseTime);
	}

	protected final double[] getMaxDiskIops()
	{
		return getMaxDiskValue(Disk::getIops);
	}

	protected final double[] getMaxDiskThroughputMb()
	{
		return getMaxDiskValue(Disk::getThroughputMb);
	}


	protected final double[] getMaxDiskValueByDiskGroup(String diskGroup, Function<Disk<VMAXComponent>, DoubleSeriesOT> getter)
	{
		// Reads the one representative of the named group, so there is nothing to take a maximum
		// over. An unknown group, a missing map or a null series gives {-1.0}.
		if (diskRepresentatives != null) {
			Disk<VMAXComponent> d = diskRepresentatives.getOrDefault(diskGroup, null);
			if (d != null) {
				DoubleSeriesOT val = getter.apply(d);
				if (val != null) {
					return Doubles.toPrimitive(val.ToArray());
				}
			}
		}

		return new double[] { -1.0 };
	}
	
	protected final double[] getMaxDiskUtilizationByDiskGroup(String diskGroup) {
		return getMaxDiskValueByDiskGroup(diskGroup, this::getUtilizationValue);
    }

    protected final double[] getMaxDiskResponseTimeByDiskGroup(String diskGroup) {
		return getMaxDiskValueByDiskGroup(diskGroup, Disk::getResponseTime);
    }

    protected final double[] getMaxDiskIopsByDiskGroup(String diskGroup) {
		return getMaxDiskValueByDiskGroup(diskGroup, Disk::getIops);
    }

    protected final double[] getMaxDiskThroughputMbByDiskGroup(String diskGroup) {
		return getMaxDiskValueByDiskGroup(diskGroup, Disk::getThroughputMb);
    }

	/**
	 * For each pool whose disk group is known and that has a workload, splits the pool's back-end
	 * throughput among boards. A board's share is the sum of the weights of its BE channels in
	 * that pool's channel weights. For example, 400 throughput with board channel weights 0.25 and
	 * 0.25 gives that board 200 under the group's disk model. DataPools and
	 * weigthedPoolToBeChannelsMapping must both be set before this runs.
	 */
	public void calculateBoardsBackendThroughput()
	{
        Map<AbstractBoard, Map<String, DoubleSeriesOT>> diskModelThroughputPerBoard = new HashMap<>();
        for (DataPool pool : this.DataPools.values())
		{
			DiskGroup diskGroup = this.DiskGroups.get(pool.getDiskGroupName());
			if (diskGroup == null) {
				continue;
			}

            String diskModel = diskGroup.getDiskModel();
			DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) pool.getDefaultWorkload();
			if(poolWorkload == null)
				continue;
			
			DoubleSeriesOT poolThroughput = poolWorkload.getBackendThroughput();
			
			for (AbstractBoard board : this.Boards)
			{
				// A pool with no entry in the weight mapping adds nothing to any board.
				Map<String, Double> channelWeights = weigthedPoolToBeChannelsMapping.get(pool.getPoolName());
				if(channelWeights == null)
					continue;
				
				// A board none of whose BE channels appear in the weights still gets an entry for
				// this disk model, scaled by 0.
				double boardWeight = 0;
				for (AbstractChannel<VMAXComponent> chan : board.getBeChannels())
				{
					if(channelWeights.containsKey(chan.getName()))
					{
						boardWeight += channelWeights.get(chan.getName());
					}
				}
				
				// Each board scales its own Clone of the pool series. The first series for a disk
				// model is stored directly, and later pools of the same model are added into it.
				DoubleSeriesOT boardThroughput = poolThroughput.Clone();
				boardThroughput.Multiply(boardWeight);

                diskModelThroughputPerBoard.putIfAbsent(board, new HashMap<>());
                Map<String, DoubleSeriesOT> throughputPerDiskModel = diskModelThroughputPerBoard.get(board);
                DoubleSeriesOT diskModelThroughput = throughputPerDiskModel.get(diskModel);
                if (diskModelThroughput == null) {
                	throughputPerDiskModel.put(diskModel, boardThroughput);
				} else {
					diskModelThroughput.Add(boardThroughput);
				}
			}
		}

		// Only boards reached by at least one pool receive a per-disk-model map.
		for (AbstractBoard board : diskModelThroughputPerBoard.keySet())
		{
			board.setBackendThroughputByDiskModel(diskModelThroughputPerBoard.get(board));
		}
	}

    @Override
    public double processWorkloadFindMaxGF(ISystemWorkload workload, IUtilizationThresholds utilizationLimits, ProcessOptions options)
    {
		// Any detailed application in this timestamp forces the iterative search below, even when
		// the flag is on.
		boolean anyDetailed = workload.getApplicationWorkloads().stream()
				.anyMatch(w -> w instanceof DetailedApplicationWorkload);
		if (temporaryNewGfFlag && !anyDetailed)
		{
			// The estimator path returns its growth factor without recording gfInfo.
			GrowthFactorResult result = GrowthFactorEstimator.findMaxGF(this, getArrayData().configuration, workload, utilizationLimits, options);
			return result.GrowthFactor;
		}

		boolean printProgress = false;
		boolean showUtilizationDependencyOnGf = false;
		boolean verifyGf = false;

		double nextGrowthFactor = 1.0;
		int iterCount = 0;
		GrowthScore score = new GrowthScore(printProgress);
		double lastGrowthFactor = Double.NaN;

		Instant start = Instant.now();

		// The growth factor is applied to the result of GrowthFactorMutator.copy, not to the
		// caller's workload. The first pass uses a growth factor of 1.0, and at most 1000 passes
		// run.
		ISystemWorkload mutableWorkload = GrowthFactorMutator.copy(workload);
		while (iterCount++ < 1000) {

			GrowthFactorMutator.setGrowthFactor(mutableWorkload, nextGrowthFactor);
			// Each pass clears this system's workload and reprocesses it at the new growth factor,
			// so the method replaces whatever state the system held before. calculateMaxGF
			// therefore calls it only on bare clones.
			processWorkloadForGf(mutableWorkload, options);
			score.update(this, nextGrowthFactor, utilizationLimits);
            GrowthScore.Iteration iteration = score.getLatsIteration();

            // Checks in initial iterations
			if (iterCount == 1 && iteration.score < 1.0e-14)
			{
				LoggerManager.getLogger().error("GF calculation failure because of utilization being zero");

				// gfInfo is recorded even on failure, so calculateMaxGF can copy the iteration
				// count and bottlenecks into this timestamp's slot.
				gfInfo = new GfInfo(start, iterCount, Double.NaN, score.reportBottlenecks());
				return Double.NaN;
			}
			// The finish test needs two growth-factor estimates. lastGrowthFactor stays NaN until
			// a pass gives a finite score.
			if (!Double.isNaN(lastGrowthFactor)) {
				if (detectFinishCondition(score, lastGrowthFactor))
				{
					gfInfo = new GfInfo(start, iterCount, score.growthFactor, score.reportBottlenecks());
					LoggerManager.getLogger().info(gfInfo.toString(0));

					if (showUtilizationDependencyOnGf)
					{
						showUtilizationDependencyOnGf(workload, utilizationLimits, options, score.growthFactor);
					}

					if (verifyGf)
					{
						verifyGf(workload, utilizationLimits, options, score.growthFactor);
					}

					return score.growthFactor;
				}
			} else if (iteration != null && Double.isNaN(score.growthFactor)) {

				// Utilization already over capacity in initial GF
				break;
			}

			// Passes with an infinite score do not replace the previous estimate, so the
			// relative-change test compares only finite-score estimates.
			if (iteration != null && !Double.isInfinite(iteration.score))
				lastGrowthFactor = score.growthFactor;

			// if stopped above, then new GF is already chosen
			nextGrowthFactor = score.suggestedNextGrowthFactor;
		}

		// Reached when the loop leaves through the initial over-capacity break or after 1000
		// passes. Both cases record and return NaN.
		gfInfo = new GfInfo(start, iterCount, Double.NaN, score.reportBottlenecks());
		LoggerManager.getLogger().error("GF calculation failure because of iteration max count exceeded");

		if (verifyGf)
		{
			throw new IllegalStateException("GF failure");
		}

		return Double.NaN;
	}

	@Override
	public double processWorkloadFindMaxGF(ISystemWorkload workload, IUtilizationThresholds utilizationLimits,
										   ProcessOptions options, double boostFactor)
	{
		// The boost is applied to the result, so a NaN growth factor stays NaN.
		return processWorkloadFindMaxGF(workload, utilizationLimits, options) * boostFactor;
	}

	/**
	 * Clears all workload first, so counters do not build up from one pass to the next.
	 * CalculateMaxGF is off during the inner processWorkload so it does not start its own search,
	 * and it is restored afterward. The workload is processed as a single timestamp.
	 */
	private void processWorkloadForGf(ISystemWorkload workload, ProcessOptions options) {
		ClearWorkloadOptions clearWorkloadOptions = new ClearWorkloadOptions();
		this.clearWorkload(clearWorkloadOptions);

		boolean oldCalculateMaxGF = options.getCalculateMaxGF();
		options.setCalculateMaxGF(false);
		this.processWorkload(Arrays.asList(workload), options);
		options.setCalculateMaxGF(oldCalculateMaxGF);
	}

	private boolean detectFinishCondition(GrowthScore score, double lastGrowthFactor)
	{
		// An infinite score never ends the search. Both exit conditions below need a finite score.
		if (Double.isInfinite(score.getLastScore()))
			return false;

		// Check if stop condition is reached
		if (Math.abs(score.getLastScore() - 1.0) < 5.0e-3)
			return true;

		// Check if already reached "as close as possible" to the expected score
		if (Math.abs(2.0 * (lastGrowthFactor - score.growthFactor) / (lastGrowthFactor + score.growthFactor)) < 1.0e-3)
		{
			LoggerManager.getLogger().warn("GF may be inconsistent: score goal not achieved: " + score.getLastScore());
			return true;
		}

		return false;
	}

	/**
	 * Steps the growth factor from maxGf/100 up to maxGf in 100 equal steps. At each step it
	 * reprocesses the system and prints a report line once the report keys are collected.
	 */
	private void showUtilizationDependencyOnGf(ISystemWorkload workload, IUtilizationThresholds utilizationLimits, ProcessOptions options, double maxGf)
	{
		GrowthScore score = new GrowthScore(true);

		int iterCount = 100;
		ISystemWorkload mutableWorkload = GrowthFactorMutator.copy(workload);
		for (int i = 1; i < iterCount + 1; i++) {
			double gf = i * maxGf / iterCount;
			GrowthFactorMutator.setGrowthFactor(mutableWorkload, gf);
			processWorkloadForGf(mutableWorkload, options);
			score.update(this,gf,utilizationLimits);
            GrowthScore.Iteration iteration = score.getLatsIteration();
			if(score.collectKeysIfNeeded(iteration))
				System.out.println(score.getReportCaptions());
			if(score.keysAreCollected())
				System.out.println(score.report());
		}
	}

	/**
	 * Processes the workload once at the given growth factor and returns GrowthScore's estimate
	 * for this system's resulting state.
	 */
	private double getScore(ISystemWorkload workload, IUtilizationThresholds limits, ProcessOptions options, double gf)
	{
		ISystemWorkload mutableWorkload = GrowthFactorMutator.copy(workload);
		GrowthFactorMutator.setGrowthFactor(mutableWorkload, gf);
		processWorkloadForGf(mutableWorkload, options);
		return GrowthScore.estimateScore(this, limits);
	}

	/**
	 * Checks that the growth factor is a boundary. At 99 percent of maxGf the score must fall
	 * strictly between 0 and 1; at 101 percent it must not. Either failure throws
	 * IllegalStateException.
	 */
	private void verifyGf(ISystemWorkload workload, IUtilizationThresholds limits, ProcessOptions options, double maxGf)
	{
		double gf1 = maxGf * 0.99;
		double gf2 = maxGf * 1.01;

		double score1 = getScore(workload, limits, options, gf1);
		if (!(score1 > 0.0 && score1 < 1.0))
		{
			throw new IllegalStateException("GF verification failure: score1=" + score1);
		}

		double score2 = getScore(workload, limits, options, gf2);
		if (score2 > 0.0 && score2 < 1.0)
			throw new IllegalStateException("GF verification failure: score2=" + score2);
	}

	/**
	 * Information collected while calculating max GF, per time stamp.
	 */
	public static class GfInfo
	{
		long[] millis;
		int[] iterCount;
		double[] gf;
		String[] bottlenecks;

		GfInfo(int tsCount)
		{
			millis = new long[tsCount];
			iterCount = new int[tsCount];
			gf = new double[tsCount];
			bottlenecks = new String[tsCount];
		}

		GfInfo(Instant start, int iterCount, double gf, String bottlenecks)
		{
			// A single search result occupies slot 0. update later copies slot 0 into a
			// multi-timestamp instance.
			this(1);
			// The elapsed time runs from the search start to the moment the result is built.
			millis[0] = Duration.between(start, Instant.now()).toMillis();
			this.iterCount[0] = iterCount;
			this.gf[0] = gf;
			this.bottlenecks[0] = bottlenecks;
		}

		public String toString(int tsIdx)
		{
			// Formats one slot, for example "time in ms:=120, iterations=7, GrowthFactor=2.35,
			// Utilization at max: ..." with the growth factor rounded to two decimals.
			return String.format("time in ms:=%d, iterations=%d, GrowthFactor=%.2f, Utilization at max: %s", millis[tsIdx], iterCount[tsIdx], gf[tsIdx], bottlenecks[tsIdx]);
		}

		public long getMillis(int tsIdx) {
			return millis[tsIdx];
		}

		public int getIterCount(int tsIdx) {
			return iterCount[tsIdx];
		}

		public double getGf(int tsIdx) {
			return gf[tsIdx];
		}

		public String getBottlenecks(int tsIdx) {
			return bottlenecks[tsIdx];
		}

		public void update(int tsIdx, GfInfo gfInfo)
		{
			// A null source leaves the slot at its constructor defaults.
			if (gfInfo == null)
				return;

			this.millis[tsIdx] = gfInfo.millis[0];
			this.iterCount[tsIdx] = gfInfo.iterCount[0];
			this.gf[tsIdx] = gfInfo.gf[0];
			this.bottlenecks[tsIdx] = gfInfo.bottlenecks[0];
		}
	}

	/**
	 * The first disk seen for each group becomes its representative. Internal disks are scanned
	 * before external ones, so an external disk represents only groups that have no internal disk.
	 * Groups that already have a representative keep it.
	 */
	protected void initializeDiskRepresentatives() {	
		if (SetOfDisks != null) {
			for (Disk<VMAXComponent> d : SetOfDisks) {
				if (this.getDiskRepresentative(d.getDiskGroupName()) == null)
				{					
					this.setDiskRepresentative(d.getDiskGroupName(), d);
				}
			}
		}
		if (SetOfEDisks!=null) {
		for (Disk<VMAXComponent> d : SetOfEDisks) {
			if (this.getDiskRepresentative(d.getDiskGroupName()) == null)
			{					
				this.setDiskRepresentative(d.getDiskGroupName(), d);
			}
		}	
		}
	}
	
    protected void prepareTheSystem(List<ISystemWorkload> userWorkload) {
		// Groups FE channels by host protocol first, because each storage group takes the channel
		// list for its application's protocol.
		Map<EplHostProtocol, List<AbstractChannel<VMAXComponent>>>  hostProtocols = this.prepareHostPorts();
		this.prepareStorageGroups(userWorkload, hostProtocols);		
	}

	/**
	 * Creates one StorageGroup for each distinct application name that has no FE channel entry
	 * yet. Only the protocol of the first application seen with that name counts. A protocol that
	 * no FE channel serves stores null, and the FE and RDF pushes then skip that storage group.
	 */
	private void prepareStorageGroups(List<ISystemWorkload> userWorkload, Map<EplHostProtocol, List<AbstractChannel<VMAXComponent>>> hostProtocols)
	{
		List<String> sgCreated = new ArrayList<String>(); 
		if(this.StorageGroups==null)
		{
			this.StorageGroups = VMAXComponentFactory.CreateStorageGroups();			
		}
		if(this instanceof SimplifiedVMAXSystem)
		{
			// For SimplifiedVMAXSystem the FE channel map is emptied on every run, so every
			// application name gets its channels assigned again from the current protocols.
			this.StorageGroupsFEChannels.clear();
		}
		for (ISystemWorkload system : userWorkload)
		{
			for (IApplicationWorkload application : system.getApplicationWorkloads())
			{
				String newSGName = application.getName();
				if (!sgCreated.contains(newSGName) && !(this.StorageGroupsFEChannels.containsKey(newSGName)))
				{
					StorageGroup currentStorageGroup = VMAXComponentFactory.createStorageGroup(this, application.getName());
					this.StorageGroups.add(currentStorageGroup);

					EplHostProtocol protocol = application.getHostProtocol();
					StorageGroupsFEChannels.put(newSGName, hostProtocols.get(protocol));
					sgCreated.add(newSGName);
				}
			}
		}
	}

	/**
	 * Each FE channel must implement IHostChannel. A channel with several host emulations is
	 * listed under each of their protocols.
	 */
	private Map<EplHostProtocol, List<AbstractChannel<VMAXComponent>>> prepareHostPorts() {
		Map<EplHostProtocol, List<AbstractChannel<VMAXComponent>>> mapping = new HashMap<>();
		
		for(AbstractChannel<VMAXComponent> chan : this.getFeChannels())
		{
			IHostChannel hostChannel = (IHostChannel)chan;
			List<EmulationType> emulationTypes = hostChannel.myHostEmulations();
			for (EmulationType emulationType : emulationTypes)
			{
				EplHostProtocol protocol = ConversionUtils.convertEmulationTypeToHostProtocol(emulationType);
				if (!mapping.containsKey(protocol))
				{
					mapping.put(protocol, new ArrayList<>());
				}
				mapping.get(protocol).add(chan);
			}
		}

		return mapping;
	}

	protected HashMap<String, HashMap<String, Double>> getPoolToBEChannelsMapping() {		
		throw new UnsupportedOperationException();
	}

	/**
	 * The system's default workload is created only when missing. Boards, storage groups and DAEs
	 * are always reinitialized to numberOfTS slots. Pools and RDF groups are initialized only when
	 * they have no workloads yet. RDF groups use their own roles, and every other component uses
	 * SingleRole.Default.
	 */
	protected final void initializeWorkloads(int numberOfTS)
	{
		if(this.getDefaultWorkload() == null) {
			this.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)),
					numberOfTS);
		}

		for (AbstractBoard board : this.Boards)
		{
			board.InitializeBoardAndChannelsAndCoresWorkload(numberOfTS);
		}

		if(this.StorageGroups != null) {
			for(StorageGroup sg : this.StorageGroups) {
				sg.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), numberOfTS);
			}
		}

		if(this.DataPools != null) {
			for(Map.Entry<String, DataPool> pool : this.DataPools.entrySet()) {
				if(pool.getValue().getWorkloads() == null)
					pool.getValue().setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), numberOfTS);
			}
		}

		if(this.RdfGroups != null)
		{			
			for(RdfGroup group : this.RdfGroups.values())
			{
				if(group.getWorkloads() == null)
					group.setRolesAndInitializeWorkload(group.getRoles(), numberOfTS);
			}
		}

		if (this instanceof ISystemV4) {
			ISystemV4 systemV4 = (ISystemV4) this;
			for (Dae dae : systemV4.getDaeList()) {
				dae.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(SingleRole.Default)), numberOfTS);
			}
		}
	}

	protected void propagateUserWorkload() {
		// RDF groups get the workloads of their mapped channels before each board's RDF impact is
		// updated. Pools then spread their BE workload with the weights fetched in
		// processWorkload, and the board passes run last.
		if(this.RdfGroups != null)
		{
			for(RdfGroup rdfGroup : RdfGroups.values()) {
				if(this.RdfGroupChannels.containsKey(rdfGroup))
					rdfGroup.propagateRdfChannelWorkloads(this.RdfGroupChannels.get(rdfGroup));
			}
			for (AbstractBoard abstractBoard : this.Boards)
			{
				if(abstractBoard instanceof IBoard)
				{
					IBoard board = (IBoard)abstractBoard;
					board.updateRdfImpact(null);
				}
			}
		}
		if (this.DataPools != null) {
			for(DataPool pool : this.DataPools.values()) {
				pool.propagateBeChannelWorkloads(this.weigthedPoolToBeChannelsMapping.get(pool.getPoolName()), this.Boards);
			}
		}

		this.distributeAndConvertWorkload();
	}

	/**
	 * An empty map passes. Otherwise the ratios must add up to 1.0 within 1e-4; for example, {A:
	 * 0.6, B: 0.3} sums to 0.9 and throws IllegalArgumentException naming the workload.
	 */
	private void checkDistribution(Map<String, Double> distributionRatiosByPools, String workloadName) {
		if (distributionRatiosByPools.size() == 0) {
			return;
		}

		double totalRatio = 0.0;

		for(String poolName : distributionRatiosByPools.keySet()) {
			totalRatio += distributionRatiosByPools.get(poolName);
		}

		if(Math.abs(totalRatio - 1.0) > 1e-4) {
			throw new IllegalArgumentException(
					String.format("ratio of workload %1$s doesn't add up to 1. The sum of all ratios is %2$s", workloadName, totalRatio));
		}

	}
	
	/**
	 * For each timestamp and application, front-end counters are built at that timestamp's index
	 * and added to each pool scaled by the application's ratio for that pool. Snap activity and
	 * copy reads and writes go straight to back-end counters. After every timestamp has been
	 * added, each pool converts its front-end workload into back-end workload once.
	 */
	protected void convertAndPushUserWorkloadToPools(List<ISystemWorkload> userWorkload) {
		if (this.DataPools == null) {
			return;
		}

		int numberOfTS = userWorkload.size();
		int currentTSIndex = 0;		
		// Copy IO types map to plain back-end copy counters, or to the compressed variants when
		// the pool is compressed.
		HashMap<EplIoType, CounterNames.Vmax.BackEnd> Copies =  new HashMap<EplIoType, CounterNames.Vmax.BackEnd> ();
		Copies.put(EplIoType.COPY_READ, CounterNames.Vmax.BackEnd.CopyRead);
		Copies.put(EplIoType.COPY_WRITE, CounterNames.Vmax.BackEnd.CopyWrite);
		HashMap<EplIoType, CounterNames.Vmax.BackEnd> compressedCopies =  new HashMap<EplIoType, CounterNames.Vmax.BackEnd> ();
		compressedCopies.put(EplIoType.COPY_READ, CounterNames.Vmax.BackEnd.CompressedCopyRead);
		compressedCopies.put(EplIoType.COPY_WRITE, CounterNames.Vmax.BackEnd.CompressedCopyWrite);
		
		for (ISystemWorkload sysWL : userWorkload) {
			List<IApplicationWorkload> applWLs = sysWL.getApplicationWorkloads();
			for (IApplicationWorkload appWL : applWLs) {	
				
				// The growth factor scales the counts of both the front-end counters and the copy
				// counters below. Sizes are not scaled.
				double growthFactor = appWL.getGrowthFactor();
				
				List<IWorkloadComponent> comps = appWL.getWorkloadComponents();
				Map<String, Double> distributionRatiosByPools = getDistributionRatiosByPools(appWL);
				Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> currentQs = convertWorkloadComponentsToFrontEndCounters(
						numberOfTS, currentTSIndex, comps, growthFactor);
			
				for (DataPool pool : this.DataPools.values()) {

					// snap activity
					if (appWL.hasSnap()) {
						// Snap LRU writes are scaled by the pool's ratio. Detailed applications
						// also pass their EDS redirect-on-write and copy-on-write values, scaled
						// by the same ratio.
						double poolWeight = distributionRatiosByPools.getOrDefault(pool.getPoolName(), 0.0);
						IWorkloadComponent lruComponent = appWL.getWorkloadComponent(EplIoType.LRU_WRITE);
						if (poolWeight>0.0 && lruComponent != null) {
							double lruWrites = lruComponent.getCount() * poolWeight; 
							if (appWL instanceof DetailedApplicationWorkload) {
								DetailedApplicationWorkload detailedAppWl = (DetailedApplicationWorkload)appWL;
								pool.addSnapActivity(lruWrites, detailedAppWl.getEdsRedirectOnWrite() * poolWeight, 
										detailedAppWl.getEdsCopyOnWrite() * poolWeight,	currentTSIndex, numberOfTS);
							} else {
								// Regular apps don't have EDS ratios
								pool.addSnapActivity(lruWrites, currentTSIndex, numberOfTS);
							}
						}
					}
					// Pools not named in the application's distribution get no front-end or copy
					// workload from it.
					if (!distributionRatiosByPools.containsKey(pool.getPoolName())) {
						continue;
					}
					Double ratio = distributionRatiosByPools.get(pool.getPoolName());

					for (Entry<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> kvp : currentQs.entrySet()) {
						pool.AddFEWorkloadWithFactor(kvp.getValue(), ratio, kvp.getKey());
					}
					
					//add copies
					HashMap<EplIoType, CounterNames.Vmax.BackEnd> thPoolCopies = pool.getIsCompressed()? compressedCopies : Copies; 
					// Each copy series has only currentTSIndex set, holding count times growth
					// factor, and the size series holds the component size at that index.
					for (Entry<EplIoType, CounterNames.Vmax.BackEnd> kvp : thPoolCopies.entrySet()) {						
						IWorkloadComponent comp = appWL.getWorkloadComponent(kvp.getKey());
						if (comp != null) {
							DoubleSeriesOT copy = newCounter(numberOfTS);
							DoubleSeriesOT copySize = newCounter(numberOfTS);
							copy.set(currentTSIndex, comp.getCount() * growthFactor);
							copySize.set(currentTSIndex, comp.getSize());
							DoubleSeriesOT copyQuantity = DoubleSeriesOT.Multiply(copy, distributionRatiosByPools.get(pool.getPoolName()));
							pool.AddBEWorkload(copyQuantity, copySize, kvp.getValue());
							
							//Add XOR if the pool is raid 5 or raid 6
							if (kvp.getValue()==CounterNames.Vmax.BackEnd.CopyWrite) {
								// Copy writes to RAID 5 pools add the same quantity again as
								// DaXor. RAID 6 pools add twice that quantity as DaXor.
								if (VMAXProtection.isRaid5(pool.getProtection())) {
									pool.AddBEWorkload(copyQuantity, copySize, CounterNames.Vmax.BackEnd.DaXor);									
								} else if (VMAXProtection.isRaid6(pool.getProtection())) {
									pool.AddBEWorkload(DoubleSeriesOT.Multiply(copyQuantity, 2.0), copySize, CounterNames.Vmax.BackEnd.DaXor );									
								}
							}
						}
					}
					
				}
			}

			// Runs once per timestamp and resets every pool's ratio each time, so after the loop
			// the pools hold the ratio computed from the last timestamp's applications.
			this.calculatePoolsDeduplicationRatio(applWLs);

			currentTSIndex++;
		}

		for (DataPool pool : this.DataPools.values()) {
			pool.ConvertFrontEndToBackEndWorkload();
		}
	}
	
	/**
	 * With no distribution from the application, there must be at most one pool, and every pool
	 * gets a ratio of 1.0. With more than one pool, it throws IllegalArgumentException. Either
	 * way, the ratios are validated by checkDistribution.
	 */
	private Map<String, Double> getDistributionRatiosByPools(IApplicationWorkload appWL) {
		
		Map<String, Double> distributionRatiosByPools = appWL.getDataPoolWorkloadDistribution();
		if (distributionRatiosByPools == null) {
			if (this.DataPools.size()>1)
				throw new IllegalArgumentException("Need to specify data pool workload distribution. There is more than one data pool");
			distributionRatiosByPools = new HashMap<String, Double>();
			for (String dataPoolName : this.DataPools.keySet()) {
				distributionRatiosByPools.put(dataPoolName, 1.0);	
			}
		}
		checkDistribution(distributionRatiosByPools, appWL.getName());
		return distributionRatiosByPools;
	}

	/**
	 * Computes each pool's deduplication ratio as the average of the applications' ratios,
	 * weighted by the writes each sends to the pool. Writes are LRU write counts plus sequential
	 * write bytes counted in tracks. For example, 100 writes at ratio 2.0 and 300 writes at ratio
	 * 1.0 give (200 + 300) / 400 = 1.25. FICON applications are left out.
	 */
	private void calculatePoolsDeduplicationRatio(List<IApplicationWorkload> applWLs) {

		// bytes_before_deduplication / bytes_after_deduplication
        // we need number of writes
		Map<String, Double> totalPoolWrites = new HashMap<>();
		Map<String, Double> deduplicationWrites = new HashMap<>();

		for (IApplicationWorkload appWL : applWLs)
		{
			double deduplicationRatio = appWL.getDeduplicationRatio();
			if (appWL.getHostProtocol() == EplHostProtocol.FICON)
				continue;

			Map<String, Double> workloadDistribution = getDistributionRatiosByPools(appWL);
			IWorkloadComponent lruComponent = appWL.getWorkloadComponent(EplIoType.LRU_WRITE);
			IWorkloadComponent seqWriteComponent = appWL.getWorkloadComponent(EplIoType.SEQUENTIAL_WRITE);

			for (String poolName : workloadDistribution.keySet())
			{
				double poolWeight = workloadDistribution.getOrDefault(poolName, 0.0);
				if (poolWeight>0.0) {
					double lruWrites = lruComponent != null ? lruComponent.getCount() * poolWeight : 0.0;
					double seqWritesRequests = seqWriteComponent == null ? 0.0 :
							seqWriteComponent.getCount() * seqWriteComponent.getSize() /
									(appWL.getHostProtocol() == EplHostProtocol.FICON ? MyArrayData.MFTrackSizeInKB : MyArrayData.OSTrackSizeInKB);
					double seqWrites = seqWritesRequests * poolWeight;

					totalPoolWrites.putIfAbsent(poolName, 0.0);
					totalPoolWrites.put(poolName, totalPoolWrites.get(poolName) + lruWrites + seqWrites);

					deduplicationWrites.putIfAbsent(poolName, 0.0);
					deduplicationWrites.put(poolName, deduplicationWrites.get(poolName) + (lruWrites + seqWrites) * deduplicationRatio);
				}
			}
		}

		// Every pool is reset to 0.0 first. A pool keeps 0.0 unless it is deduplicated and
		// received a positive write volume.
		for (DataPool pool : this.DataPools.values())
		{
			pool.setDeduplicationRatio(0.0);
			String poolName = pool.getPoolName();
			if (pool.getDeduplicated() && totalPoolWrites.containsKey(poolName) && totalPoolWrites.get(poolName) > 0.0){
				double poolDeduplicationRatio = deduplicationWrites.get(poolName) / totalPoolWrites.get(poolName);
				pool.setDeduplicationRatio(poolDeduplicationRatio);
			}
		}
	}

	/**
	 * Weights each FE host channel by how well its board is provided with cores relative to the
	 * whole system for the channel's emulations: (board cores / board ports) × total ports / total
	 * cores. For example, 4 cores and 2 ports on the board against 16 cores and 16 ports overall
	 * gives 2 × 16 / 16 = 2.0. A board with no cores for those emulations gets 1.0.
	 */
	private HashMap<String, Double> getChannelWeights()
	{
		HashMap<String, Double> weights = new HashMap<>();
		HashMap<String, HashMap<EplEmulationTypeV3, Double>> coresPerBoard = new HashMap<>();
		HashMap<String, HashMap<EplEmulationTypeV3, Integer>> portsPerBoard = new HashMap<>();
		HashMap<EplEmulationTypeV3, Double> totalCores = new HashMap<>();
		HashMap<EplEmulationTypeV3, Integer> totalPorts = new HashMap<>();

		// count ports and cores per board and generally	    	
		for(AbstractBoard board : this.Boards)
		{
			String boardName = board.getName();
			HashMap<EplEmulationTypeV3, Integer> portsInBoard = board.countPortsPerEplEmulation();
			HashMap<EplEmulationTypeV3, Double> coresInBoard = board.countConnectedCoresPerEplEmulation();
			portsPerBoard.put(boardName, portsInBoard);
			coresPerBoard.put(boardName, coresInBoard);
			// Totals include only emulation types that appear in some board's port count, and
			// their cores are summed from the same boards.
			for (EplEmulationTypeV3 emul : portsInBoard.keySet())
			{
				totalPorts.put(emul, totalPorts.getOrDefault(emul, 0) + portsInBoard.get(emul));
				totalCores.put(emul, totalCores.getOrDefault(emul, 0.0) + coresInBoard.getOrDefault(emul, 0.0));
			}
		}

		//calculate weights
		for (AbstractBoard board : Boards)
		{
			HashMap<EplEmulationTypeV3, Double> coresInBoard = coresPerBoard.get(board.getName());
			HashMap<EplEmulationTypeV3, Integer> portsInBoard = portsPerBoard.get(board.getName());
			for (AbstractChannel<VMAXComponent> chan : board.getFeChannels())
			{
				if (!(chan instanceof IHostChannel))
					continue;
				List<EmulationType> emulationTypes = ((IHostChannel) chan).myHostEmulations();
				double hostEmulationBoardCores = 0;
				double hostEmulationBoardPorts = 0;
				double hostEmulationTotalCores = 0;
				double hostEmulationTotalPorts = 0;
				// A channel serving several host emulations sums the board and system counts over
				// all of them before dividing.
				for (EmulationType emulationType : emulationTypes)
				{
					EplEmulationTypeV3 emulationTypeV3 = EplInterfaceConverter.convertEmulationToEpl(emulationType);
					hostEmulationTotalCores += totalCores.get(emulationTypeV3);
					double boardCoreCount = coresInBoard.getOrDefault(emulationTypeV3, 0.0);
					hostEmulationBoardCores += boardCoreCount;
					hostEmulationBoardPorts += portsInBoard.get(emulationTypeV3);
					hostEmulationTotalPorts += totalPorts.get(emulationTypeV3);
				}
				
				double weight;
				if (hostEmulationBoardCores == 0)
				{
					// Board without cores for the emulation gets a neutral weight
					weight = 1.0;
				}
				else // Board has cores and this will not produce 0/0 values
				{
					weight = (hostEmulationBoardCores / hostEmulationBoardPorts) * hostEmulationTotalPorts / hostEmulationTotalCores;
				}
				
				weights.put(chan.getName(), weight);
			}
		}

		return weights;
	}

	/**
	 * Detailed path: the channels are the FE channels named in the workload's channel weights.
	 * When none match, or the workload has no weights, all FE channels are used, and channels
	 * missing from the weights get 1.0.
	 */
	private void pushUserWorkloadToFEPorts(
			Map<String, Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT>> feQuantitySizes,
			int numberOfTS, Map<String,Double> chanWeights) {

		for(String sgName : feQuantitySizes.keySet())
		{
			// Channels are rebuilt for each storage group from the weight names, so the selection
			// is the same for every group within one call.
			List<AbstractChannel<VMAXComponent>> channels = new ArrayList<>();
			
			Set<String> chanNames = chanWeights != null ? chanWeights.keySet() : Collections.emptySet();
			for(AbstractChannel<VMAXComponent> channel : this.getFeChannels())
			{
				if(chanNames.contains(channel.getName()))
					channels.add(channel);
			}
			
			if(channels.size() == 0)
			{
				for(AbstractChannel<VMAXComponent> channel : this.getFeChannels())
				{					
					channels.add(channel);
				}	
			}
		
			// The storage group's total is split evenly over the chosen channels. Each channel
			// then adds its share times its weight, or the plain share when there are no weights.
			// For example, 1000 IOPS over 4 channels gives 250 each, and a channel weighted 1.2
			// gets 300.
			FrontEndChannelWorkloadV3 workloadPerChan = getWorkloadPerChannel(feQuantitySizes, numberOfTS, sgName, channels);

			for (AbstractChannel<VMAXComponent> gen_chan : channels)
			{
				FrontEndChannelWorkloadV3 workload = (FrontEndChannelWorkloadV3)gen_chan.getWorkloads().get(ChannelRoles.FE);
				if(chanWeights != null)
				{
					double weight = chanWeights.getOrDefault(gen_chan.getName(), 1.0);
					workload.AddWithFactor(workloadPerChan,weight);
				}
				else
				{
					workload.Add(workloadPerChan);
				}
			}
		}
	}

	/**
	 * Divides every front-end counter of the storage group by the channel count. It also sets the
	 * matching request counter to quantity times tracks per IO, derived from the IO size and the
	 * OS track size, for example a large IO spanning several tracks counts as several requests.
	 */
	private FrontEndChannelWorkloadV3 getWorkloadPerChannel(Map<String, Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT>> feQuantitySizes, int numberOfTS, String sgName, List<AbstractChannel<VMAXComponent>> channels) {
		Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> quantitySizes = feQuantitySizes.get(sgName);		
		
		int numberOfChans = channels.size();

		FrontEndChannelWorkloadV3 workloadPerChan = new FrontEndChannelWorkloadV3(numberOfTS);
		for (Entry<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> kvp : quantitySizes.entrySet())
		{
			QuantitySizeSeriesOT current = kvp.getValue().Clone();
			current.Multiply(1.0 / numberOfChans);

			workloadPerChan.set(kvp.getKey(), current);
			
			DoubleSeriesOT tracksCount = RequestsUtilities.ConvertToRequestsDoubleSeriesOT(current.getSize(), this.getArrayData().OSTrackSizeInKB);
			workloadPerChan.set(DefinitionUtils.FECountersToRequest(kvp.getKey()),DoubleSeriesOT.Multiply(current.getQuantity(),tracksCount));
		}
		return workloadPerChan;
	}
	
	private void pushUserWorkloadToFEPorts(
			Map<String, Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT>> feQuantitySizes,
			int numberOfTS) {
		// No FE channels means no FE push, and the RDF push that follows still runs.
		if (this.getFeChannels()==null)
			return;
		
		// Weights come from board core and port counts, not from the workload, so the regular path
		// always applies them, with 1.0 for channels missing from the map.
		HashMap<String, Double> chanWeights = this.getChannelWeights();

		for(String sgName : feQuantitySizes.keySet())
		{
			List<AbstractChannel<VMAXComponent>> channels = this.StorageGroupsFEChannels.get(sgName);
					
			// A storage group whose protocol had no FE channel has no list here and gets no FE
			// workload.
			if(channels == null)
				continue;
			
			FrontEndChannelWorkloadV3 workloadPerChan = getWorkloadPerChannel(feQuantitySizes, numberOfTS, sgName, channels);

			// Add the weighted per-channel share to each channel of the storage group
			for (AbstractChannel<VMAXComponent> gen_chan : channels)
			{
				FrontEndChannelWorkloadV3 workload = (FrontEndChannelWorkloadV3)gen_chan.getWorkloads().get(ChannelRoles.FE);
				double weight = chanWeights.getOrDefault(gen_chan.getName(), 1.0);
				// The share is cloned before scaling, because Multiply's result is not returned
				// and the same share is reused for the next channel.
				FrontEndChannelWorkloadV3 w = workloadPerChan.Clone();
				w.Multiply(weight);
				workload.Add(w);
				
			}
		}
	}
	
	/**
	 * Sums each storage group's write misses, write hits and sequential writes, then adds them to
	 * every RDF group the storage group is mapped to. The group's total is updated, and so is each
	 * of the storage group's FE channels. Each board's FrontEndRDF workload is updated with a
	 * factor equal to how many of those channels it holds.
	 */
	private void pushUserWorkloadToRdf(
			Map<String, Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT>> sgQuantitySizes,
			Map<String, Map<String, EplRdfType>> StorageGroupRDFGroupsMapping, int numberOfTS) {

		if(this.RdfGroups == null || this.RdfGroups.isEmpty()) {
			return;
		}
		for(String storageGroupName : sgQuantitySizes.keySet()) {

			// Storage groups with no RDF mapping are skipped before any series is built.
			int nbOfRDFGroups = StorageGroupRDFGroupsMapping.containsKey(storageGroupName)
					? StorageGroupRDFGroupsMapping.get(storageGroupName).size() : 0;
			if(nbOfRDFGroups == 0)
				continue;

			QuantitySizeSeriesOT wm = newQsCounter(numberOfTS);
			QuantitySizeSeriesOT wp = newQsCounter(numberOfTS);
			QuantitySizeSeriesOT sw = newQsCounter(numberOfTS);

			if (sgQuantitySizes.get(storageGroupName).containsKey(CounterNames.Vmax.FrontEnd.WriteMiss)) {
				wm.Add(sgQuantitySizes.get(storageGroupName).get(CounterNames.Vmax.FrontEnd.WriteMiss));
			}

			if (sgQuantitySizes.get(storageGroupName).containsKey(CounterNames.Vmax.FrontEnd.WriteHit)) {
				wp.Add(sgQuantitySizes.get(storageGroupName).get(CounterNames.Vmax.FrontEnd.WriteHit));
			}

			if (sgQuantitySizes.get(storageGroupName).containsKey(CounterNames.Vmax.FrontEnd.SequentialWrite)) {
				sw.Add(sgQuantitySizes.get(storageGroupName).get(CounterNames.Vmax.FrontEnd.SequentialWrite));
			}
			
			//set requests
			QuantitySizeSeriesOT totalWrites = wm.Clone();
			totalWrites.Add(wp);
			totalWrites.Add(sw);
			
			Map<String, EplRdfType> rdfGroupsInfo = StorageGroupRDFGroupsMapping.get(storageGroupName);

			for(String rdfGroupName : rdfGroupsInfo.keySet()) {
				// The RDF group name must parse as an integer that is a key of RdfGroups.
				RdfGroup rdfGroup = RdfGroups.get(Integer.parseInt(rdfGroupName));
				List<RDFType> roles = rdfGroup.getRoles();
				
				if(roles == null)
				{
					continue;
				}
				// Supporting single mode devices, so here I pay attention that in the case of mix of SRDF modes I record
				// only the activity on the mode that the group is defined with.
				Map<RDFType, IWorkload> workloads = rdfGroup.getWorkloads();

				// Only the workload of the group's first role is updated, so a group defined with
				// mixed modes records activity under that single role.
				RDFGroupWorkloadV3 rdfGroupWorkload = (RDFGroupWorkloadV3)workloads.get(roles.get(0));
				if(rdfGroupWorkload == null)
				{
					continue;
				}
				RDFGroupWorkloadV3 workloadFromCurrentSG = new RDFGroupWorkloadV3(rdfGroupWorkload.getNumberOfTimestamps());

				EplRdfType rdfType = rdfGroupsInfo.get(rdfGroupName);
				// R1 writes land in the asynchronous or synchronous counters according to the
				// group's mode. R1 groups in any other mode add an empty delta.
				if(rdfType == EplRdfType.R1)
				{
					if(rdfGroup.getRdfMode() == RDFMode.Asynchronous)
					{
						workloadFromCurrentSG.get(CounterNames.Vmax.RDF.AsyncWriteHits, QuantitySizeSeriesOT.class).Add(wp);
						workloadFromCurrentSG.get(CounterNames.Vmax.RDF.AsyncLRUWrites, QuantitySizeSeriesOT.class).Add(wm);
						workloadFromCurrentSG.get(CounterNames.Vmax.RDF.AsyncSeqWrites, QuantitySizeSeriesOT.class).Add(sw);
					}
					else if(rdfGroup.getRdfMode() == RDFMode.Synchronous)
					{
						workloadFromCurrentSG.get(CounterNames.Vmax.RDF.SyncWriteHits, QuantitySizeSeriesOT.class).Add(wp);
						workloadFromCurrentSG.get(CounterNames.Vmax.RDF.SyncLRUWrites, QuantitySizeSeriesOT.class).Add(wm);
						workloadFromCurrentSG.get(CounterNames.Vmax.RDF.SyncSeqWrites, QuantitySizeSeriesOT.class).Add(sw);
					}
				}
				else if(rdfType == EplRdfType.R2)
				{
					// An RdfaGroup set to ignore R2 writes skips the storage group entirely,
					// including its channels and boards.
					if(rdfGroup instanceof RdfaGroup) {
						if (((RdfaGroup) rdfGroup).getIgnoreR2Writes()) {
							continue;
						}
					}
					workloadFromCurrentSG.get(CounterNames.Vmax.RDF.R2Writes, QuantitySizeSeriesOT.class).Add(totalWrites);
				}								

				// The group total is updated before the channel check, so a storage group without
				// FE channels still counts toward the group.
				rdfGroupWorkload.Add(workloadFromCurrentSG);
				
				RDFGroupWorkloadV3 workloadPerChan = workloadFromCurrentSG.Clone();
				
				List<AbstractChannel<VMAXComponent>> sgChannels = this.StorageGroupsFEChannels.get(storageGroupName);
						
				if(sgChannels == null)
					continue;
				
				// Each SG channel receives an equal share. For example, with 4 channels the share
				// is a quarter of the delta.
				workloadPerChan.Multiply(1.0/sgChannels.size());
	
				HashMap<String,Integer> channelCount = new HashMap<>();

				// Add the per-channel share to each channel and count channels per board
				for (AbstractChannel<VMAXComponent> channel : sgChannels) {
					String boardName = channel.getBoardName();
					channelCount.putIfAbsent(boardName, 0);
					int boardChannelCount = channelCount.get(boardName);
					channelCount.put(boardName, boardChannelCount + 1);
					channel.getWorkloads().get(ChannelRoles.FE).Add(workloadPerChan);
				}
				for (AbstractBoard board : this.Boards)
				{
					if(!channelCount.containsKey(board.getName()))
						continue;
					// A board holding 3 of the 4 channels adds the per-channel share times 3, that
					// is three quarters of the delta.
					board.getWorkloads().get(BoardRoles.FrontEndRDF).AddWithFactor(workloadPerChan, channelCount.get(board.getName()));
				}
			}
		}
	}
	/**
	 * Detailed RDF counters are added to every RDFGroupWorkloadV3 role of the group. Channels are
	 * picked by name from the FE channel weights, without the fallback to all channels, so a
	 * workload without weights updates only the group totals.
	 */
	private void pushDetailedUserWorkloadToRDFGroups(
			Map<String, Map<CounterNames.Vmax.RDF, QuantitySizeSeriesOT>> rdfQsMap,
			Map<String, List<String>> rdfGroupsMapping, int numberOfTS, Map<String,Double> chanWeights) {
		
		if(this.RdfGroups == null || this.RdfGroups.isEmpty() || rdfQsMap == null) {
			return;
		}
		
		for(String storageGroupName : rdfQsMap.keySet()) {

			// rdfGroupsMapping holds the first RDF group list seen for each storage group across
			// all timestamps.
			int nbOfRDFGroups = rdfGroupsMapping.containsKey(storageGroupName)
					? rdfGroupsMapping.get(storageGroupName).size() : 0;
			if(nbOfRDFGroups <= 0)
				continue;

			// Unlike the FE path, only channels named in the weights are used. An empty result
			// still updates the group totals and then skips the channel and board updates.
			List<AbstractChannel<VMAXComponent>> sgChannels = new ArrayList<>();
			
			Set<String> chanNames = chanWeights != null ? chanWeights.keySet() : Collections.emptySet();
			for(AbstractChannel<VMAXComponent> channel : this.getFeChannels())
			{
				if(chanNames.contains(channel.getName()))
					sgChannels.add(channel);
			}

			for (String groupName : rdfGroupsMapping.get(storageGroupName)) {
				RdfGroup rdfGroup = RdfGroups.get(Integer.parseInt(groupName));
				HashMap<RDFType, IWorkload> workloads = rdfGroup.getWorkloads();

				if (workloads == null) {
					continue;
				}

				// Every RDFGroupWorkloadV3 role of the group receives the full delta. The delta is
				// not split between roles.
				for (IWorkload w : workloads.values()) {
					if (!(w instanceof RDFGroupWorkloadV3)) {
						continue;
					}

					RDFGroupWorkloadV3 groupWorkload = (RDFGroupWorkloadV3) w;

					RDFGroupWorkloadV3 groupWorkloadDelta = new RDFGroupWorkloadV3(groupWorkload.getNumberOfTimestamps());

					Map<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> appRdfQsMap = rdfQsMap.get(storageGroupName);

					if (appRdfQsMap == null) {
						continue;
					}

					for(Entry<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> e : appRdfQsMap.entrySet()) {
						// Counters missing from the delta are created with numberOfTS slots before
						// the application's series is added.
						if(!groupWorkloadDelta.FuzzyContainsKey(e.getKey()))
							groupWorkloadDelta.set(e.getKey(), newQsCounter(numberOfTS));
						QuantitySizeSeriesOT qs = (QuantitySizeSeriesOT) groupWorkloadDelta.get(e.getKey());
						assert qs != null;
						qs.Add(e.getValue());
					}

					groupWorkload.Add(groupWorkloadDelta);

					RDFGroupWorkloadV3 workloadPerChan = groupWorkloadDelta.Clone();

					// The group total has already been updated, so skipping here leaves channels
					// and boards without this delta.
					if (sgChannels.size() == 0)
						continue;

					workloadPerChan.Multiply(1.0 / sgChannels.size());

					HashMap<String, Integer> channelCount = new HashMap<>();

					// Add the per-channel share to each channel and count channels per board
					for (AbstractChannel<VMAXComponent> channel : sgChannels) {
						String boardName = channel.getBoardName();
						if(!channelCount.containsKey(boardName))
							channelCount.put(boardName, 0);
						int boardChannelCount = channelCount.get(boardName);
						channelCount.put(boardName, boardChannelCount + 1);
						channel.getWorkloads().get(ChannelRoles.FE).Add(workloadPerChan);
					}
					for (AbstractBoard board : this.Boards) {
						if (!channelCount.containsKey(board.getName()))
							continue;
						board.getWorkloads().get(BoardRoles.FrontEndRDF).AddWithFactor(workloadPerChan, channelCount.get(board.getName()));
					}
				}
			}
		}
	}
	
	/**
	 * True when any detailed application in any timestamp has a non-empty FE channel weight map.
	 * processWorkload uses it to decide whether BE channel request ratios are set.
	 */
	public static boolean hasDetailedWorkloadWithFEWeights(List<ISystemWorkload> userWorkload)
	{
		for (ISystemWorkload sysWL : userWorkload) {
			for (IApplicationWorkload appWL : sysWL.getApplicationWorkloads()) {
				if (appWL instanceof IDetailedApplicationWorkload) {
					IDetailedApplicationWorkload w = (IDetailedApplicationWorkload)appWL;
					if (w.getFeChannelIosWeights() != null && w.getFeChannelIosWeights().size()>0)
						return true;
				}
			}	
		}
		return false;
	}
	

	/**
	 * Aggregates all timestamps into series per storage group, each timestamp writing its own
	 * index, and then pushes FE and RDF workload once for the whole list. The RDF mapping of a
	 * storage group is taken from its first application that has RDF groups.
	 */
	protected void pushUserWorkloadFEPortsRDFGroups(List<ISystemWorkload> userWorkload) {

		int numberOfTS = userWorkload.size();
		int currentTSIndex = 0;

		Map<String, Map<String, EplRdfType>> StorageGroupRDFGroupsMapping = new HashMap<>();
		Map<String, Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT>> sgQuantitySizes = new HashMap<>();

		for (ISystemWorkload sysWL : userWorkload) {
			List<IApplicationWorkload> applWLs = sysWL.getApplicationWorkloads();
			for (IApplicationWorkload appWL : applWLs) {
				String storageGroupName = appWL.getName();
				double growthFactor = appWL.getGrowthFactor();

				if(appWL.getRdfGroups() != null) {
					if(!StorageGroupRDFGroupsMapping.containsKey(storageGroupName))
						StorageGroupRDFGroupsMapping.put(storageGroupName,appWL.getRdfGroupsType());
					// A skipped application still registers its storage group's RDF mapping, but
					// adds nothing to the front-end or RDF counters.
					if (shouldSkipR2Write(appWL)) {
						continue;
					}
				}

				if(!sgQuantitySizes.containsKey(storageGroupName))
					sgQuantitySizes.put(storageGroupName, new HashMap<>());

				List<IWorkloadComponent> comps = appWL.getWorkloadComponents();
				Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> currentQuantities = convertWorkloadComponentsToFrontEndCounters(
						numberOfTS, currentTSIndex, comps, growthFactor);
				for (Entry<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> kvp : currentQuantities.entrySet()) {
					if(!sgQuantitySizes.get(storageGroupName).containsKey(kvp.getKey()))
						sgQuantitySizes.get(storageGroupName).put(kvp.getKey(),newQsCounter(numberOfTS));
					sgQuantitySizes.get(storageGroupName).get(kvp.getKey()).Add(kvp.getValue());
				}
			}
			
			currentTSIndex++;
		}

		pushUserWorkloadToFEPorts(sgQuantitySizes, numberOfTS);
		pushUserWorkloadToRdf(sgQuantitySizes, StorageGroupRDFGroupsMapping, numberOfTS);
	}

	/**
	 * Hook for subclasses. The default never skips, so every application's writes are counted.
	 */
	protected boolean shouldSkipR2Write(IApplicationWorkload applWLs) {
		return false;
	}

	/**
	 * Unlike the regular path, each detailed application is pushed on its own, per timestamp, with
	 * its own FE channel weights. The FE, RDF group and RDF emulation updates all use series that
	 * hold only that application's values at the current index.
	 */
	private void pushDetailedUserWorkloadFEPortsRDFGroups(List<ISystemWorkload> userWorkload) {

		int numberOfTS = userWorkload.size();
		int currentTSIndex = 0;	
		

		Map<String, List<String>> SGRDFGroups = new HashMap<>();
		
		// This code assumes each SG has a set of RDFags. It then considers the first defined set of RDFags in the workload for all subsequent TS 
		for (ISystemWorkload sysWL : userWorkload) {
			List<IApplicationWorkload> applWLs = sysWL.getApplicationWorkloads();
			for (IApplicationWorkload appWL : applWLs) {	
				String nameSG = appWL.getName();
				if (appWL.getRdfGroups() != null && !SGRDFGroups.containsKey(nameSG)) {
					SGRDFGroups.put(nameSG, appWL.getRdfGroups());
				}
			}
		}
				
		for (ISystemWorkload sysWL : userWorkload) {
			List<IApplicationWorkload> applWLs = sysWL.getApplicationWorkloads();
			for (IApplicationWorkload appWL : applWLs) {	
				String nameSG = appWL.getName();
				double growthFactor = appWL.getGrowthFactor();
			
				// Fresh maps per application mean the FE and RDF pushes below see only this
				// application's values.
				Map<String, Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT>> sgQuantitySizes = new HashMap<>();
				Map<String, Map<CounterNames.Vmax.RDF, QuantitySizeSeriesOT>> rdfQsMap = new HashMap<>();
				
				if (appWL.getRdfGroups()!= null && !SGRDFGroups.containsKey(nameSG)) {
					SGRDFGroups.put(nameSG, appWL.getRdfGroups());
				}

				sgQuantitySizes.put(nameSG, new HashMap<>());
				rdfQsMap.put(nameSG, new HashMap<>());
				
				List<IWorkloadComponent> comps = appWL.getWorkloadComponents();			
				Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> currentQs = convertWorkloadComponentsToFrontEndCounters(
						numberOfTS, currentTSIndex, comps, growthFactor);
				for (Entry<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> kvp : currentQs.entrySet()) {
					if(!sgQuantitySizes.get(nameSG).containsKey(kvp.getKey()))
						sgQuantitySizes.get(nameSG).put(kvp.getKey(),newQsCounter(numberOfTS));
					sgQuantitySizes.get(nameSG).get(kvp.getKey()).Add(kvp.getValue());
				}	
				if(!(appWL instanceof DetailedApplicationWorkload))
				{					
					System.out.println("Error: All app workloads should be detailed");
				}
								
				// The cast requires the concrete DetailedApplicationWorkload class, not only the
				// detailed interface.
				DetailedApplicationWorkload detailedAppWl = (DetailedApplicationWorkload)appWL;	
				if(rdfQsMap.containsKey(nameSG))
				{						
					HashMap<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> currentRdfQuantities = extractRdfWorkloadQs(
							numberOfTS, currentTSIndex, detailedAppWl.getRdfComponents(),growthFactor);
					for (Entry<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> kvp : currentRdfQuantities.entrySet()) {
						if(!rdfQsMap.get(nameSG).containsKey(kvp.getKey()))
							rdfQsMap.get(nameSG).put(kvp.getKey(),newQsCounter(numberOfTS));
						rdfQsMap.get(nameSG).get(kvp.getKey()).Add(kvp.getValue());
					}
				}				
								
				pushUserWorkloadToFEPorts(sgQuantitySizes, numberOfTS, detailedAppWl.getFeChannelIosWeights());
				pushDetailedUserWorkloadToRDFGroups(rdfQsMap,SGRDFGroups,numberOfTS, detailedAppWl.getFeChannelIosWeights());
				
				// handling R1 emulation throughput
				HashMap<String, DoubleSeriesOT> rdfKbytesSentPerBoard = extractEmulationRdfWorkloadDs(
						numberOfTS, currentTSIndex, detailedAppWl);
				// Adds this application's RDF kilobytes sent, scaled by its growth factor, to the
				// emulation throughput of each named board.
				pushDetailedUserWorkloadToRDFEmulations(detailedAppWl, currentTSIndex, rdfKbytesSentPerBoard, numberOfTS);
			}
			
			currentTSIndex++;
		}
	}

	private void pushDetailedUserWorkloadToRDFEmulations(
			DetailedApplicationWorkload detailedAppWl, int tsIdx,
			HashMap<String, DoubleSeriesOT> rdfKbytesSentPerBoard, int numberOfTS) {

		// Entries whose names match no board are ignored. The value at tsIdx is passed with the
		// series length.
		for (AbstractBoard b : this.Boards)
		{
			if(!rdfKbytesSentPerBoard.containsKey(b.getName()))
				continue;
			
			double val = rdfKbytesSentPerBoard.get(b.getName()).get(tsIdx);
			b.addRdfEmulationThroughput(val, tsIdx, rdfKbytesSentPerBoard.get(b.getName()).getCount());
		}
	}

	/**
	 * Turns each application component into a front-end counter at currentTSIndex, with count
	 * times growth factor as quantity and the component size as size. For example, READ_HIT with
	 * count 500 and growth factor 1.5 gives quantity 750. Components of the same counter type are
	 * added together, and IO types without a front-end counter are skipped.
	 */
	protected static Map<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> convertWorkloadComponentsToFrontEndCounters(
			int numberOfTS, int currentTSIndex, List<IWorkloadComponent> componentWorkloadList, double growthFactor) {

		HashMap<CounterNames.Vmax.FrontEnd, QuantitySizeSeriesOT> result = new HashMap<>();

		for (IWorkloadComponent compWL : componentWorkloadList) {
			EplIoType eplIoType = compWL.getIoType();
			CounterNames.Vmax.FrontEnd counterIoType = convertEplToCounter(eplIoType);
			if (counterIoType == null)
				continue;
			
			double iops = compWL.getCount() * growthFactor;
			switch (eplIoType) {
				case READ_HIT :				
				case READ_MISS :				
				case SEQUENTIAL_READ :				
				case LRU_WRITE :				
				case WRITE_PENDING_WRITE :				
				case SEQUENTIAL_WRITE :	
					result.putIfAbsent(counterIoType, newQsCounter(numberOfTS));
					QuantitySizeSeriesOT addition =  newQsCounter(numberOfTS);
					addition.getQuantity().set(currentTSIndex, iops);
					addition.getSize().set(currentTSIndex, compWL.getSize());
					result.get(counterIoType).Add(addition);
				default:
					continue;
			}				
		}

		return result;
	}


	/**
	 * Keeps only components whose IO type is an RDF counter, scaled like the front-end counters by
	 * count times growth factor at currentTSIndex. A null component list gives an empty map.
	 */
	protected static HashMap<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> extractRdfWorkloadQs(
			int numberOfTS, int currentTSIndex, List<DetailedApplicationWorkload.IAdditionalWorkloadComponent> comps,
			double growthFactor) {
		HashMap<CounterNames.Vmax.RDF, QuantitySizeSeriesOT> result = new HashMap<>();
		if (comps == null)
			return result;

		for (DetailedApplicationWorkload.IAdditionalWorkloadComponent compWL : comps) {
			Enum<?> ioType = compWL.getIoType();

			if (!(ioType instanceof CounterNames.Vmax.RDF)) {
				continue;
			}

			CounterNames.Vmax.RDF counterIoType = (CounterNames.Vmax.RDF) ioType;

			double iops = compWL.getIops() * growthFactor;

			result.putIfAbsent(counterIoType, newQsCounter(numberOfTS));
			QuantitySizeSeriesOT addition =  newQsCounter(numberOfTS);
			addition.getQuantity().set(currentTSIndex, iops);
			addition.getSize().set(currentTSIndex, compWL.getSize());
			result.get(counterIoType).Add(addition);
		}

		return result;
	}

	/**
	 * Maps each director name to a series in which only tsIdx is written, holding kilobytes sent
	 * times the application's growth factor. Applications without that data give an empty map.
	 */
	protected static HashMap<String, DoubleSeriesOT> extractEmulationRdfWorkloadDs(
			int numberOfTS, int tsIdx, DetailedApplicationWorkload applicationWorkload) {

		HashMap<String, DoubleSeriesOT> result = new HashMap<>();
		if (applicationWorkload.getRdfDirectorKbytesSent() == null)
			return result;

		for (Entry<String, Double> e : applicationWorkload.getRdfDirectorKbytesSent().entrySet()) {
			result.putIfAbsent(e.getKey(), newCounter(numberOfTS));
			double val = result.get(e.getKey()).get(tsIdx);
			val +=e.getValue() * applicationWorkload.getGrowthFactor();
			result.get(e.getKey()).set(tsIdx, val);
		}

		return result;
	}

	/**
	 * LRU writes count as write misses and write-pending writes as write hits. Every IO type not
	 * listed returns null and is left out of front-end counters.
	 */
	private static CounterNames.Vmax.FrontEnd convertEplToCounter(EplIoType eplIoType) {
		switch (eplIoType) {
			case READ_HIT :
				return CounterNames.Vmax.FrontEnd.ReadHit;
			case READ_MISS :
				return CounterNames.Vmax.FrontEnd.ReadMiss;
			case SEQUENTIAL_READ :
				return CounterNames.Vmax.FrontEnd.SequentialRead;
			case LRU_WRITE :
				return CounterNames.Vmax.FrontEnd.WriteMiss;
			case WRITE_PENDING_WRITE :
				return CounterNames.Vmax.FrontEnd.WriteHit;
			case SEQUENTIAL_WRITE :
				return CounterNames.Vmax.FrontEnd.SequentialWrite;
			default :
		}

		return null;
	}

	private static DoubleSeriesOT newCounter(int numberOfTS) {
		return SeriesOTFactories.getDoubleOTFactory().<Double>Create(numberOfTS);
	}
	
	public void setNvme(boolean value) {
		nvme = value;
	}
	
	private static QuantitySizeSeriesOT newQsCounter(int numberOfTS) {
		return SeriesOTFactories.getQuantitySizeOTFactory().<Double>Create(numberOfTS);
	}

	public boolean isNvme() {
		return nvme;
	}

	/**
	 * Subclasses supply the disk count per board and pass it to the protected overload.
	 */
	public abstract void setDiskRatioPerBoard();

	protected void setDiskRatioPerBoard(Map<String, Double> diskCountPerBoard) {
		// Each board's ratio is its disk count over the total. For example, {"1": 30, "2": 10}
		// gives 0.75 and 0.25. Boards missing from the map get 0, and a total below 1 sets every
		// ratio to 0.
		Double totalDisks = diskCountPerBoard.values().stream().mapToDouble(Double::doubleValue).sum();
		for (AbstractBoard board : Boards) {
			Double boardDiskCount = diskCountPerBoard.get(board.getName());
			if(boardDiskCount == null)
				boardDiskCount = 0.0;
			board.setDiskRatio(totalDisks.doubleValue() < 1.0 ? 0 : boardDiskCount /totalDisks);
		}
	}
	
	/**
	 * Carries the board-to-emulation core mapping between systems. setCoreData accepts only this
	 * private type.
	 */
	private class CoreData implements ICoreData
	{
		public CoreData(Map<String, Map<EplEmulationTypeV3, Double>> coreMapping)
		{
			this.coreMapping = coreMapping;
		}

		public Map<String, Map<EplEmulationTypeV3, Double>> coreMapping;
	}

	@Override
	public ICoreData getCoreData() {
		// Builds the mapping from the boards' current core counts each time it is called.
		return new CoreData(getCoresMapping());
	}

	@Override
	public void setCoreData(ICoreData coreData) {
		// Null, a foreign ICoreData implementation or an empty mapping leaves the current core
		// allocation unchanged.
		if (coreData != null && coreData instanceof CoreData)
		{
			CoreData coreMapping = (CoreData)coreData;
			if (coreMapping.coreMapping == null)
				return;
			setCoresMapping(coreMapping.coreMapping);
		}
	}

}

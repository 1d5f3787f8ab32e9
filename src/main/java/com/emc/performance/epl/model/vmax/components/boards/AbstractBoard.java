/*
 * Models one storage-array board: it holds the front-end, back-end and RDF channel sets and the
 * emulations hosted on the board, spreads summed channel workload onto those emulations, and
 * derives board metrics and inter-board throughput. distributeWorkload is the main path. Channel
 * workloads are summed per emulation type, adjusted, added into the board's FrontEnd and BackEnd
 * workloads, turned into CMI interference series, and then split onto each emulation by its entry
 * in emulationWorkloadFractions. One of the Initialize methods must run first, because
 * distribution and interference read the board workloads by BoardRoles key. Metric queries route
 * by scope and kind to port aggregation over filtered channel sets, to core utilization maxima, or
 * to a subclass hook. The throughput helpers combine this board's workloads with those of the
 * other boards in the shared vmaxSystem.
 */
package com.emc.performance.epl.model.vmax.components.boards;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.system.metrics.PrivateBoardPortMetric;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricHelper;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.GetMetricParams;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IHaveScope;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.IMetricParam;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricName;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricWithEmulation;
import com.emc.performance.epl.interfaces.system.metrics.metricparams.MetricWithPortSpeed;
import com.emc.performance.epl.interfaces.vmax.definitions.EplAggregation;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.management.VMAXComponentFactory;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.base.BoardTmp;
import com.emc.performance.epl.model.vmax.components.base.Component;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.IChannel;
import com.emc.performance.epl.model.vmax.components.channels.IHostChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.ChannelRoles;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.DefinitionUtils;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.EmulationTypeUtils;
import com.emc.performance.epl.model.vmax.definitions.IHaveCoreMetrics;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.RoleDefinitions;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.WorkloadUtilities;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndChannelWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.utilities.common.base.NotImplementedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Subclasses supply the version-specific pieces: extra workload initialization, adjustments before
 * distribution, the emulation FE workload, back-end channel utilization, EPL utilization, the
 * backend throughput limit per disk model, RDF emulation types of a channel, and non-port metrics.
 */
public abstract class AbstractBoard extends BoardTmp<VMAXComponent>
{
	/**
	 * Compared with BoardFlavor.Thunderbolt when counting EF link cores and when capping EF
	 * executor cores.
	 */
	public BoardFlavor MyBoardType;
	/**
	 * Share of the board workload that each emulation type receives in
	 * DistributeWorkloadToEmulations. A type with no entry is skipped and receives no workload at
	 * all. This class only reads this map and clears it in reset.
	 */
	protected HashMap<EmulationType, Double> emulationWorkloadFractions;
	/**
	 * The owning system. It supplies unique IDs, array data, the board list, engine count, fabric,
	 * the smart-RAID flag and the system-wide workload that several calculations read.
	 */
	protected AbstractVMAXSystem vmaxSystem;

	/**
	 * The ID comes from the system's ID assigner, so it is unique among components of that system.
	 * The three channel sets start empty and are filled through AddChannelForEmulation.
	 */
	public AbstractBoard(BoardFlavor boardType, AbstractVMAXSystem system, String boardName)
	{
	    super(VMAXComponent.Board, system.getIDAssigner().getUniqueID(), system.getArrayData());
		MyBoardType = boardType;
		vmaxSystem = system;
		supportedEmulations = new ArrayList<>();
		feChannels = VMAXComponentFactory.CreateSetOfChannels(vmaxSystem, VMAXComponent.FEChannel);
		beChannels = VMAXComponentFactory.CreateSetOfChannels(vmaxSystem, VMAXComponent.BEChannel);
		rdfChannels = VMAXComponentFactory.CreateSetOfChannels(vmaxSystem, VMAXComponent.RdfChannel);
		emulationWorkloadFractions = new HashMap<>();
		setName(boardName);
	}

	/**
	 * Emulations hosted on the board, in insertion order. FindEmulation returns the first match,
	 * and AddEmulationIfAbsent keeps at most one emulation per type when it is used for adding.
	 */
	private final List<Emulation> supportedEmulations;

	private SetOfChannels feChannels;
	private SetOfChannels beChannels;
	private SetOfChannels rdfChannels;
	/**
	 * Engine number. Boards sharing it are treated as engine partners in
	 * getThroughputBetweenBoards and getCmiConnectedBoards.
	 */
	private int engine;
	/**
	 * Built once by the static initializer. Maps an emulation type to the letter appended to the
	 * emulation name in getEmulationAddIfAbsent. Several types share a letter, and a type missing
	 * from the map gets "NA".
	 */
	private static HashMap<EmulationType, String> defaultEmulationMap = null;
	/**
	 * Fraction used in the throughput formulas. getOthersDiskRatioForRead takes 1 minus it, so a
	 * ratio of 0.25 leaves 0.75 for the other boards.
	 */
	private double diskRatio;
	/**
	 * Backend throughput series keyed by disk model. While it is null,
	 * getBoardUtilizationByDiskModel returns null.
	 */
	private Map<String, DoubleSeriesOT> backendThroughputByDiskModel;
	/**
	 * Only stored and read back by this class.
	 */
	private boolean simulateEpl_9_0_numbers;

	static
	{
		buildDefaultEmulationMap();
	}

	/**
	 * Replaces the whole map on each call. It runs once, from the static block, before any
	 * instance can ask for an emulation name.
	 */
	private static void buildDefaultEmulationMap()
	{
		defaultEmulationMap = new HashMap<>();
		defaultEmulationMap.put(EmulationType.IM, "A");
		defaultEmulationMap.put(EmulationType.EDS, "B");
		defaultEmulationMap.put(EmulationType.DS, "C");
		defaultEmulationMap.put(EmulationType.DN, "C");
		defaultEmulationMap.put(EmulationType.FA, "D");
		defaultEmulationMap.put(EmulationType.DX, "E");
		defaultEmulationMap.put(EmulationType.FE, "F");
		defaultEmulationMap.put(EmulationType.EF, "F");
		defaultEmulationMap.put(EmulationType.SE, "F");
		defaultEmulationMap.put(EmulationType.FN, "F");
		defaultEmulationMap.put(EmulationType.RE, "G");
		defaultEmulationMap.put(EmulationType.RF, "G");
	}

	/**
	 * The order of steps matters. adjustBEWorkload rescales the per-emulation BE sums in place
	 * before they are added to the board totals, so the totals carry the rescale. Interference is
	 * computed only after the totals are filled, because calculateCMIInterference reads the board
	 * FrontEnd and BackEnd workloads. The casts assume the Initialize methods placed
	 * FrontEndWorkloadVs and BackEndWorkloadVs under those roles.
	 */
	public void distributeWorkload()
	{
	    FrontEndWorkloadVs boardFEWorkload = (FrontEndWorkloadVs)getWorkloads().get(BoardRoles.FrontEnd);
	    BackEndWorkloadVs boardBEWorkload = (BackEndWorkloadVs)getWorkloads().get(BoardRoles.BackEnd);

	    Map<EmulationType, FrontEndWorkloadVs> frontEndWorkloads = SumFeChannelWorkload();
	    Map<EmulationType, BackEndWorkloadVs> backEndWorkloads = SumBeChannelWorkload();

	    // Receives the FA front-end sum and the DN back-end sum. Either is null when the board has
	    // no channel of that emulation type.
	    versionSpecificAdjustments(frontEndWorkloads.get(EmulationType.FA), backEndWorkloads.get(EmulationType.DN));
	    adjustBEWorkload(backEndWorkloads);

	    for(FrontEndWorkloadVs fewl : frontEndWorkloads.values())
	    {
	        // Every emulation type's FE sum is accumulated into the one board FrontEnd workload.
	        // EDS later takes a fraction of this whole total.
	        boardFEWorkload.Add(fewl);
	    }

	    for(BackEndWorkloadVs bewl : backEndWorkloads.values())
	    {
	        boardBEWorkload.Add(bewl);
	    }
	    
	    // The result map can be empty. calculateCMIInterference adds nothing when interference is
	    // disabled and the model or engine condition is not met, and the addInterferences helpers
	    // then change nothing.
	    HashMap<InterferenceType, DoubleSeriesOT> interferences = calculateWorkloadsInterference();
	    // RDF sums are needed only per emulation. They are never folded into the board FrontEnd or
	    // BackEnd totals.
	    Map<EmulationType, RDFWorkloadV3> rdfWorkloads = SumRdfChannelWorkload();

	    DistributeWorkloadToEmulations(boardFEWorkload, boardBEWorkload, frontEndWorkloads, backEndWorkloads, rdfWorkloads, interferences);
	}

	protected abstract void versionSpecificAdjustments(FrontEndWorkloadVs frontEndWorkload, BackEndWorkloadVs backEndWorkload);

	/**
	 * Every emulation goes through all four helpers with the same fraction. Each helper returns at
	 * once unless the emulation is of its kind and has a matching sum, so in practice an FA
	 * emulation with fraction 0.5 receives half of the FA sum plus half of each FE interference
	 * series.
	 */
	protected void DistributeWorkloadToEmulations(FrontEndWorkloadVs boardFEWorkload, BackEndWorkloadVs boardBEWorkload, Map<EmulationType, FrontEndWorkloadVs> frontEndWorkloads, Map<EmulationType, BackEndWorkloadVs> backEndWorkloads, Map<EmulationType, RDFWorkloadV3> rdfWorkloads, Map<InterferenceType, DoubleSeriesOT> interferences)
	{
	    for (Emulation emulation : getSupportedEmulations())
	    {
	        EmulationType emulationType = emulation.getMyType();
	        // Without a fraction entry the emulation is left untouched, not given a zero share.
	        if (!emulationWorkloadFractions.containsKey(emulationType))
	        {
	            continue;
	        }
	        double fraction = emulationWorkloadFractions.get(emulationType);
	        
	        AddWorkloadToFrontEndEmulation(frontEndWorkloads, emulation, fraction, interferences);
	        AddWorkloadToBackEndEmulation(backEndWorkloads, emulation, fraction, interferences);
	        AddWorkloadToRdfEmulation(rdfWorkloads, emulation, fraction);
	        AddWorkloadToEDSEmulation(boardFEWorkload, boardBEWorkload, emulation, fraction, interferences);
	    }
	}

	/**
	 * Adds the scaled FE sum of this emulation type, then its share of the CMI FE interference,
	 * then the same share of the board's FrontEndRDF workload when that workload is an
	 * RDFWorkloadV3.
	 */
	private void AddWorkloadToFrontEndEmulation(Map<EmulationType, FrontEndWorkloadVs> frontEndWorkloads, Emulation emulation, double fraction, Map<InterferenceType, DoubleSeriesOT> interferences)
	{
	    //EMULATION FE WORKLOAD
	    EmulationType emulationType = emulation.getMyType();
	    if (!(frontEndWorkloads.containsKey(emulationType)) || !(EmulationTypeUtils.IsFrontEnd(emulationType)))
	    {
	        return;
	    }

	    RDFWorkloadV3 rdfWlToAdd = getWorkloads().get(BoardRoles.FrontEndRDF) instanceof RDFWorkloadV3
                ? (RDFWorkloadV3)getWorkloads().get(BoardRoles.FrontEndRDF)
                : null;

	    if (rdfWlToAdd != null)
	    {
	        // The board's FrontEndRDF workload is shared by every FE emulation, so each one scales
	        // a clone and leaves the original unchanged.
	        rdfWlToAdd = rdfWlToAdd.Clone();
	        rdfWlToAdd.Multiply(fraction);
	    }

	    DWorkload emulationFEWorkload = getEmulationFEWorkload(emulation, emulationType);

	    // The clone keeps the per-type sum intact. The same map is also passed to
	    // versionSpecificAdjustments and has already been added into the board totals.
	    FrontEndWorkloadVs wlToAdd = frontEndWorkloads.get(emulationType).Clone();
	    wlToAdd.Multiply(fraction);
	    emulationFEWorkload.Add(wlToAdd);

	    addInterferencesToFrontEndWorkload(emulationFEWorkload, interferences, fraction);

	    if (rdfWlToAdd != null)
	    {
	        emulationFEWorkload.Add(rdfWlToAdd);
	    }
	}

	protected abstract DWorkload getEmulationFEWorkload(Emulation emulation, EmulationType emulationType);

	/**
	 * Adds the scaled BE sum of this type, the BE CMI interference, and the scaled RDF
	 * adaptive-copy traffic as extra CopyRead back-end load. The emulation's workload under its
	 * own type key is expected to be a BackEndEmulationWorkloadV3.
	 */
	private void AddWorkloadToBackEndEmulation(Map<EmulationType, BackEndWorkloadVs> backEndWorkloads, Emulation emulation, double fraction, Map<InterferenceType, DoubleSeriesOT> interferences)
	{
	    //EMULATION BE WORKLOAD
	    EmulationType emulationType = emulation.getMyType();
	    if (!backEndWorkloads.containsKey(emulationType) || !EmulationTypeUtils.IsBackEnd(emulationType))
	    {
	        return;
	    }
	    BackEndEmulationWorkloadV3 emulationBeWorkload = emulation.getWorkloads().get(emulationType) instanceof BackEndEmulationWorkloadV3
                ? (BackEndEmulationWorkloadV3)emulation.getWorkloads().get(emulationType)
                : null;

	    BackEndWorkloadVs wlToAdd = backEndWorkloads.get(emulationType).Clone();        
	    wlToAdd.Multiply(fraction);
	    emulationBeWorkload.Add(wlToAdd);

	    addInterferencesToBackEndWorkload(emulationBeWorkload, interferences, fraction);
	    // Null when the board has neither an RE nor an RF RDF workload. In that case CopyRead is
	    // not touched.
	    QuantitySizeSeriesOT ac = getAdaptiveCopyFraction(fraction);
	    if (ac != null)
	    {
	        emulationBeWorkload.get(CounterNames.Vmax.BackEnd.CopyRead, QuantitySizeSeriesOT.class).Add(ac);
	    }
	}

	/**
	 * Copies the scaled RDF sum of this emulation type into the emulation's RDF workload. It
	 * returns without change when the emulation is not RDF, has no sum for its type, or does not
	 * hold an RDFEmulationWorkloadV3.
	 */
	private void AddWorkloadToRdfEmulation(Map<EmulationType, RDFWorkloadV3> rdfWorkloads, Emulation emulation, double fraction)
	{
	    //EMULATION RDF WORKLOAD
	    EmulationType emulationType = emulation.getMyType();
	    if (!rdfWorkloads.containsKey(emulationType) || !EmulationTypeUtils.IsRDF(emulationType))
	    {
	        return;
	    }

	    RDFEmulationWorkloadV3 emulationRdfWorkload = getRdfWorkload(emulation, emulationType);
	    if (emulationRdfWorkload == null)
	    {
	        return;
	    }

	    RDFWorkloadV3 wlToAdd = rdfWorkloads.get(emulationType);

	    if (wlToAdd != null)
	    {
	        wlToAdd = wlToAdd.Clone();
	        wlToAdd.Multiply(fraction);
	        emulationRdfWorkload.Add(wlToAdd);
	    }
	}

	/**
	 * Looks the workload up under the emulation's own type key. Null means the emulation holds no
	 * RDF workload there.
	 */
	private RDFEmulationWorkloadV3 getRdfWorkload(Emulation emulation, EmulationType emulationType)
	{
	    return (emulation.getWorkloads().get(emulationType) instanceof RDFEmulationWorkloadV3)
                ? (RDFEmulationWorkloadV3)emulation.getWorkloads().get(emulationType)
                : null;
	}

	/**
	 * EDS is the only emulation given whole-board traffic. It receives the fraction of the
	 * complete board FE and BE workloads after HBE factor scaling, plus the EDS-specific CMI
	 * interference and adaptive-copy reads.
	 */
	private void AddWorkloadToEDSEmulation(FrontEndWorkloadVs boardFEWorkload, BackEndWorkloadVs boardBEWorkload, Emulation emulation, double fraction, Map<InterferenceType, DoubleSeriesOT> interferences)
	{
	    EmulationType emulationType = emulation.getMyType();
	    if (emulationType != EmulationType.EDS)
	    {
	        return;
	    }
	    // A fraction of zero or below adds nothing, so EDS keeps whatever workload it already had.
	    if (fraction > 0)
	    {
	        DWorkload emulationEdsWorkload = (DWorkload)emulation.getWorkloads().get(emulationType);

	        {
	            // The HBE adjustments below rewrite counters in place, so they act on clones and
	            // leave the board totals untouched.
	            FrontEndWorkloadVs feWLToAdd = boardFEWorkload.Clone();
	            adjustEdsFeWorkload(feWLToAdd);
	            emulationEdsWorkload.AddWithFactor(feWLToAdd, fraction);
	        }

	        {
	            BackEndWorkloadVs beWLToAdd = boardBEWorkload.Clone();
	            adjustEdsBeWorkload(beWLToAdd);
	            emulationEdsWorkload.AddWithFactor(beWLToAdd, fraction);
	        }

	        addInterferencesToEDSWorkload(emulationEdsWorkload, interferences, fraction);

	        QuantitySizeSeriesOT ac = getAdaptiveCopyFraction(fraction);
	        if (ac != null)
	        {
	            emulationEdsWorkload.get(CounterNames.Vmax.BackEnd.CopyRead,QuantitySizeSeriesOT.class).Add(ac);
	        }
	    }
	}

	/**
	 * Scales miss and sequential counters, both quantities and request counts, by the system-wide
	 * HBE factor series, timestamp by timestamp. A factor set is applied only when its maximum
	 * exceeds 1. For example, the series [1.0, 1.5] passes the check and multiplies both
	 * timestamps, leaving the first unchanged. A series with a maximum of 1 or less, or a missing
	 * one, leaves the counters alone.
	 */
	protected void adjustEdsFeWorkload(FrontEndWorkloadVs wl)
	{
	    SystemWideWorkloadVs syswl = (SystemWideWorkloadVs)vmaxSystem.getDefaultWorkload();
	    DoubleSeriesOT hbeReadFactors = syswl.get(CounterNames.Vmax.SystemWide.HbeReadsFactors, DoubleSeriesOT.class);
	    if (hbeReadFactors != null && hbeReadFactors.GetMaxValue() > 1)
	    {
	        wl.get(CounterNames.Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeReadFactors);
	        wl.get(CounterNames.Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeReadFactors);
	        wl.get(CounterNames.Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class).Multiply(hbeReadFactors);
	        wl.get(CounterNames.Vmax.FrontEndRequests.SequentialReadRequests, DoubleSeriesOT.class).Multiply(hbeReadFactors);
	    }
	    DoubleSeriesOT hbeWriteFactors = syswl.get(CounterNames.Vmax.SystemWide.HbeWritesFactors, DoubleSeriesOT.class);
	    if (hbeWriteFactors != null && hbeWriteFactors.GetMaxValue() > 1)
	    {
	        wl.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	        wl.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	        wl.get(CounterNames.Vmax.FrontEndRequests.WriteMissRequests, DoubleSeriesOT.class).Multiply(hbeWriteFactors);
	        wl.get(CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests, DoubleSeriesOT.class).Multiply(hbeWriteFactors);
	    }
	}

	/**
	 * Back-end counterpart of adjustEdsFeWorkload. Read factors scale compressed and dedup reads.
	 * Write factors scale the R1, compressed and dedup write counters. The same rule applies: a
	 * factor set is used only when its maximum exceeds 1.
	 */
	protected void adjustEdsBeWorkload(BackEndWorkloadVs wl)
	{
	   SystemWideWorkloadVs syswl = (SystemWideWorkloadVs)vmaxSystem.getDefaultWorkload();
	   DoubleSeriesOT hbeReadFactors = syswl.get(CounterNames.Vmax.SystemWide.HbeReadsFactors, DoubleSeriesOT.class);
	   if (hbeReadFactors != null && hbeReadFactors.GetMaxValue() > 1)
	   {
	       wl.get(CounterNames.Vmax.BackEnd.CompressedRead, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeReadFactors);
	       wl.get(CounterNames.Vmax.BackEnd.CompressedSeqRead, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeReadFactors);
	       wl.get(CounterNames.Vmax.BackEnd.DedupRead, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeReadFactors);
	   }
	   DoubleSeriesOT hbeWriteFactors = syswl.get(CounterNames.Vmax.SystemWide.HbeWritesFactors, DoubleSeriesOT.class);
	   if (hbeWriteFactors != null && hbeWriteFactors.GetMaxValue() > 1)
	   {
	       wl.get(CounterNames.Vmax.BackEnd.WriteDataR1, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.CompressedWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.CompressedWriteR1, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.CompressedSeqWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.CompressedOptWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.CompressedReadFromWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.EdsDedupLruWriteR1, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.EdsDedupWpWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.EdsDedupSeqWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.DedupWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.DedupWriteR1, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	       wl.get(CounterNames.Vmax.BackEnd.DedupOptimizedWrite, QuantitySizeSeriesOT.class).getQuantity().Multiply(hbeWriteFactors);
	   }
	}

	public int getEngine()
	{
		return engine;
	}

	public void setEngine(int engine)
	{
		this.engine = engine;
	}

	public void setDiskRatio(double diskRatio)
	{
		this.diskRatio = diskRatio;
	}

	public double getDiskRatio()
	{
		return diskRatio;
	}

    /**
     * Aggregates a port metric over the channels of the metric's set that run at portSpeedInGb. It
     * returns null when no channel matches the speed, or when the metric is neither utilization,
     * IOPS nor throughput. No speed validation is done here, unlike getPortMetricWithSpeed.
     */
    public DoubleSeriesOT getPortMeric(IBoardMetric boardMetric,  int portSpeedInGb, EplAggregation aggregation )
    {
        SetOfChannels setOfChannels = getSetOfChannels(boardMetric);

        SetOfChannels filteredSet = setOfChannels.filter(portSpeedInGb);
        if(filteredSet.size() == 0) return null;

        // Converts the aggregation choice into the pairwise function that the set uses to fold
        // channel series together.
        BiFunction<DoubleSeriesOT,DoubleSeriesOT,DoubleSeriesOT> function = EplAggregation.toDoubleOTMethod(aggregation);

        if(boardMetric.isUtilizationMetric())
        {
            return filteredSet.getUtilization(function);
        } else if(boardMetric.isIopsMetric())
        {
            return filteredSet.getIops(function);
        } else if(boardMetric.isThroughputMetric())
        {
            return filteredSet.getThroughput(function);
        }
        return  null;
    }

    private DoubleSeriesOT getDiskMetric(IMetricParam metricParam)
    {
        throw new NotImplementedException();
    }

    /**
     * Rejects a speed the metric's emulation cannot run at. Only a positive speed narrows the
     * channel set, and an empty result gives null. The remaining channels are then folded by
     * applyMethodOnMetric, which also filters by emulation type.
     */
    private DoubleSeriesOT getPortMetricWithSpeed(IBoardMetric iBoardMetric, int portSpeedInGb, EplAggregation aggregationMethod)
    {
        if(!validPortSpeed(iBoardMetric.getEmulationType(), portSpeedInGb))
        {
            throw new IllegalArgumentException("Ports speed " + portSpeedInGb + " is not valid for " + iBoardMetric);
        }
        BiFunction<DoubleSeriesOT,DoubleSeriesOT,DoubleSeriesOT> function = EplAggregation.toDoubleOTMethod(aggregationMethod);

        SetOfChannels setOfChannels = getSetOfChannels(iBoardMetric);
        SetOfChannels filteredSet = setOfChannels;
        if(portSpeedInGb > 0)
        {
            filteredSet= setOfChannels.filter(portSpeedInGb);
        }

        if(filteredSet.size() == 0) return null;
        return applyMethodOnMetric(iBoardMetric, function, filteredSet);
    }


    /**
     * ALL_PORT_SPEEDS passes for any type. Otherwise, FA, FN and RF accept 2, 4, 8, 16, 25 or 32;
     * FE accepts only 10; SE and RE accept 10 or 25; EF accepts 4, 8, 16 or 32; DS, DN and DX
     * accept any speed. For example, FA at 16 gives true, FE at 25 gives false and EF at 2 gives
     * false. Every other emulation type gives false.
     */
    public static boolean validPortSpeed(EmulationType emulationType, int portSpeedInGb)
    {
        if(portSpeedInGb == GetMetricParams.ALL_PORT_SPEEDS) return true;
        switch(emulationType)
        {
            case FA:
            case FN:
            case RF:
            switch(portSpeedInGb)
            {
                case 2:
                case 4:
                case 8:
                case 16:
                case 25:
                case 32:
                return  true;
            }
            break;
            case FE:
            return portSpeedInGb == 10;
            case SE:
            case RE:
            return portSpeedInGb == 10 || portSpeedInGb == 25;
            case EF:
            switch(portSpeedInGb)
            {
                case 4:
                case 8:
                case 16:
                case 32:
                return true;
            }
            break;
            case DS:
            case DN:
            case DX:
            return true;
        }
        return false;
    }

    /**
     * Only the first type in the list is checked, and an empty list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public static boolean validPortSpeed(List<EmulationType> emulationTypes, int portSpeedInGb)
    {
        return validPortSpeed(emulationTypes.get(0), portSpeedInGb);
    }

    /**
     * Keeps the given map itself, so later changes by the caller show up in
     * getBoardUtilizationByDiskModel.
     */
    public void setBackendThroughputByDiskModel(Map<String, DoubleSeriesOT> backendThroughputByDiskModel)
	{
		this.backendThroughputByDiskModel = backendThroughputByDiskModel;
	}

	public void setSimulateEpl_9_0_Numbers(boolean simulateEpl_9_0_numbers)
	{
		this.simulateEpl_9_0_numbers = simulateEpl_9_0_numbers;
	}

    /**
     * Dispatches on the parameter's scope: director metrics, port metrics or disk metrics. The
     * cast throws ClassCastException for a parameter that is not an IHaveScope, so null is
     * returned only for a null parameter. Any other scope raises IllegalArgumentException.
     */
    public DoubleSeriesOT getBoardMetric(IMetricParam metricParam)
    {

        IHaveScope metricWithScope = (IHaveScope)metricParam;
        if(metricWithScope != null)
        {
            switch (metricWithScope.getMetricScope())
            {
                case Directors:
                    return getDirectorMetric(metricParam);

                case Ports:
                    return getPortMetric(metricParam);

                case Disks:
                    return getDiskMetric(metricParam);
                default:
                    throw new IllegalArgumentException("scope " + metricWithScope.getMetricScope().toString() +
                            " isn't supported");
            }
        }
        return null;
    }

    /**
     * Looks up a director metric for each emulation type in the parameter and keeps the
     * timestamp-wise maximum. Types whose metric yields null are skipped, and the result is null
     * when all of them do. For example, series [0.2, 0.6] and [0.5, 0.1] give [0.5, 0.6].
     */
    private DoubleSeriesOT getDirectorMetric(IMetricParam metricParam)
    {
        MetricWithEmulation metricWithEmulation = (MetricWithEmulation) metricParam;
        MetricName metricName = metricParam.getMetricName();
        List<IEplEmulationType> emulationTypeList = metricWithEmulation.getEmulationType();
        DoubleSeriesOT maxValue = null;

        for(IEplEmulationType emulationType : emulationTypeList)
        {
            IBoardMetric boardMetric = GetMetricHelper.findBoardDirectorMetric(emulationType, metricName);
            DoubleSeriesOT currentValue = getMetric(boardMetric);
            if(currentValue == null) continue;

            if(maxValue == null)
            {
                maxValue = currentValue;
                continue;
            }
            maxValue = DoubleSeriesOT.Max(maxValue, currentValue);
        }

        return maxValue;
    }

    /**
     * Computes the port metric per emulation type at the requested speed and folds the results
     * with the parameter's aggregation. Null results are skipped. Any invalid speed throws
     * IllegalArgumentException from getPortMetricWithSpeed before anything is returned.
     */
    private DoubleSeriesOT getPortMetric(IMetricParam metricParam)
    {
        MetricWithPortSpeed metricWithPortSpeed = (MetricWithPortSpeed) metricParam;
        List<IEplEmulationType> emulationTypeList = metricWithPortSpeed.getEmulationType();
        MetricName metricName = metricParam.getMetricName();

        DoubleSeriesOT aggregationValue = null;
        EplAggregation aggregationMethod = metricWithPortSpeed.getAggregation();
        for(IEplEmulationType emulationType :emulationTypeList)
        {
            IBoardMetric boardMetric = GetMetricHelper.findPortBoardMetric(emulationType, metricName);
            int speed = metricWithPortSpeed.getSpeed();

            DoubleSeriesOT currentValue = getPortMetricWithSpeed(boardMetric, speed, aggregationMethod);
            if(currentValue == null) continue;
            if(aggregationValue == null)
            {
                aggregationValue = currentValue;
                continue;
            }
            // The aggregation function is rebuilt on every pass. It is always the same function,
            // since aggregationMethod does not change inside the loop.
            BiFunction<DoubleSeriesOT,DoubleSeriesOT,DoubleSeriesOT> function = EplAggregation.toDoubleOTMethod(aggregationMethod);
            aggregationValue = function.apply(aggregationValue,  currentValue);
        }
        return aggregationValue;
    }

    public boolean isSimulateEpl_9_0_numbers()
	{
		return simulateEpl_9_0_numbers;
	}

    // ***********************************************************************************
    // Utilities
    // ***********************************************************************************

    public enum InterferenceType
    {
        /**
         * FE keys are read by addInterferencesToFrontEndWorkload, the EDS keys by
         * addInterferencesToEDSWorkload, and the BE keys by addInterferencesToBackEndWorkload.
         */
        CmiFEReadHits,
        CmiFEReadMisses,
        CmiFESequentialReads,
        
        CmiEDSCompressedReads,
        CmiEDSCompressedSequentialReads,

        CmiBEReads,
        CmiBESequentialReads,
        CmiBECompressedReads,
        CmiBECompressedSequentialReads,
        
        InterferenceFactor
    }

    /**
     * A new map on each call, so the series from one distribution never leak into the next.
     */
    private HashMap<InterferenceType, DoubleSeriesOT> calculateWorkloadsInterference()
	{
        HashMap<InterferenceType, DoubleSeriesOT> interferences = new HashMap<>();
        calculateCMIInterference(interferences);
        return interferences;
    }

	/**
	 * With the disable-interference option on, interference is still computed with the older
	 * formula, but only for 2-engine VMAX 250F, 250FX and PowerMax 2000 arrays. Other arrays get
	 * an empty map. With the option off, every array uses the newer formula.
	 */
	protected void calculateCMIInterference(HashMap<InterferenceType, DoubleSeriesOT> interferences)
	{
		VMAXArrayData arrayData = vmaxSystem.getArrayData();
		FrontEndWorkloadVs boardFEWorkload = (FrontEndWorkloadVs)getWorkloads().get(BoardRoles.FrontEnd);
		BackEndWorkloadVs boardBEWorkload = (BackEndWorkloadVs)getWorkloads().get(BoardRoles.BackEnd);

		if (arrayData.getInternalOption_disableInterference())
		{
			if (!(arrayData.getNumberOfEngines() == 2
					&& (arrayData.Model.equals(VMAXModel.VMAX_250F) || arrayData.Model.equals(VMAXModel.VMAX_250FX)
						|| arrayData.Model.equals(VMAXModel.POWERMAX_2000))))
			{
				return;
			}

			cmiFunction9_0(boardFEWorkload, boardBEWorkload, interferences);
		}
		else
		{
			cmiFunction9_1(boardFEWorkload, boardBEWorkload, interferences);
		}
	}

	/**
	 * For each timestamp, each read series r is paired with the total FE write requests w and
	 * passed through a piecewise formula. The results are stored under the FE, BE and EDS
	 * interference keys. The back-end read series are also paired with the FE write total, not
	 * with back-end writes.
	 */
	private void cmiFunction9_1(FrontEndWorkloadVs boardFEWorkload, BackEndWorkloadVs boardBEWorkload, HashMap<InterferenceType, DoubleSeriesOT> interferences)
	{
		VMAXArrayData arrayData = (VMAXArrayData)MyArrayData;
		int numberOfTS = boardFEWorkload.getNumberOfTimestamps();

		// Starts as a zero series of the board's length. The three FE write request series are
		// summed into it below.
		DoubleSeriesOT totalWrites = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTS);

		// The read series are cloned because ApplyFunction rewrites the series it is called on.
		// The write series are only summed into totalWrites, so they are not cloned.
		DoubleSeriesOT readHitRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.ReadHitRequests,DoubleSeriesOT.class).Clone();
		DoubleSeriesOT readMissRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.ReadMissRequests,DoubleSeriesOT.class).Clone();
		DoubleSeriesOT sequentialReadRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.SequentialReadRequests,DoubleSeriesOT.class).Clone();

		DoubleSeriesOT writeHitRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.WriteHitRequests,DoubleSeriesOT.class);
		DoubleSeriesOT writeMissRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.WriteMissRequests,DoubleSeriesOT.class);
		DoubleSeriesOT sequentialWriteRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests,DoubleSeriesOT.class);

		totalWrites.Add(writeHitRequests);
		totalWrites.Add(writeMissRequests);
		totalWrites.Add(sequentialWriteRequests);

		// Gives zero unless both r > 1000 and w > 0. Otherwise the result is r times a
		// model-dependent linear term in the read share, times f. For example, with r = 5000 and w
		// = 5000, the read share is 0.5 and f = 1, so the default branch gives 5000 × (120 − 30) =
		// 450000.
		BiFunction<Double, Double, Double> func = (r, w) ->
		{
			if (w <= 0 || r <= 1000)
			{
				return 0.0;
			}

			Double readPercent = r / (r + w);

			// factor = where (readPercent < 0.8) where (1) where (2.777 * (1 - (readPercent * readPercent)))
			double f = readPercent < 0.8 ? 1 : 2.7777777777777777 * (1 - (readPercent * readPercent));

			// The model checks run in order and the first match returns. PowerMax 2000 and
			// 250F/250FX apply only with 2 engines. VMAX 950F applies at any engine count, and
			// every other case uses the default slope.
			if (arrayData.Model == VMAXModel.POWERMAX_2000 && arrayData.getNumberOfEngines() == 2)
			{
				double pm2000FixFactor = 0.89;
				return r * (250 - (200 * readPercent)) * f * pm2000FixFactor;
			}

			if ((arrayData.Model == VMAXModel.VMAX_250F || arrayData.Model == VMAXModel.VMAX_250FX) && arrayData.getNumberOfEngines() == 2)
			{
				double vmax250FFixFactor = 1.4;
				return r * (150 - (100 * readPercent)) * f * vmax250FFixFactor;
			}

			if (arrayData.Model == VMAXModel.VMAX_950F)
			{
				return r * (240 - (100 * readPercent)) * f;
			}

			return r * (120 - (60 * readPercent)) * f;
		};

		// EDS
		BiFunction<Double, Double, Double> edsfunc = (r, w) ->
		{
			if (w <= 0 || r <= 1000)
			{
				return 0.0;
			}

			Double readPercent = r / (r + w);

			// factor = where (readPercent < 0.8) where (1) where (2.777 * (1 - (readPercent * readPercent)))
			double f = readPercent < 0.8 ? 1.0 : 2.7777777777777777 * (1 - (readPercent * readPercent));

			if (arrayData.Model == VMAXModel.POWERMAX_2000 && arrayData.getNumberOfEngines() == 2)
			{
				double const_factor = 0.9;
				return r * (750 - (480 * readPercent)) * f * const_factor;
			}

			if ((arrayData.Model == VMAXModel.VMAX_250F || arrayData.Model == VMAXModel.VMAX_250FX) && arrayData.getNumberOfEngines() == 2)
			{
				double const_factor = 1.4;
				return r * (650 - (550 * readPercent)) * f * const_factor;
			}

			if (arrayData.Model == VMAXModel.VMAX_950F)
			{
				double const_factor = 1;
				return r * (950 - (200 * readPercent)) * f * const_factor;
			}

			return r * (500 - (350 * readPercent)) * f;
		};

		// Each element becomes func(read, totalWrites) at the same timestamp, over numberOfTS
		// timestamps.
		readHitRequests.ApplyFunction(totalWrites, func, numberOfTS);
		readMissRequests.ApplyFunction(totalWrites, func, numberOfTS);
		sequentialReadRequests.ApplyFunction(totalWrites, func, numberOfTS);

		interferences.put(InterferenceType.CmiFEReadHits, readHitRequests);
		interferences.put(InterferenceType.CmiFEReadMisses, readMissRequests);
		interferences.put(InterferenceType.CmiFESequentialReads, sequentialReadRequests);

		// These are the quantity parts of the back-end counters, cloned so that the board's
		// BackEnd workload keeps its values.
		DoubleSeriesOT backendReads = boardBEWorkload.get(CounterNames.Vmax.BackEnd.ReadData,QuantitySizeSeriesOT.class).getQuantity().Clone();
		DoubleSeriesOT backendSeqReads = boardBEWorkload.get(CounterNames.Vmax.BackEnd.SeqRead,QuantitySizeSeriesOT.class).getQuantity().Clone();
		DoubleSeriesOT backendCompressedRead = boardBEWorkload.get(CounterNames.Vmax.BackEnd.CompressedRead,QuantitySizeSeriesOT.class).getQuantity().Clone();
		DoubleSeriesOT backendCompressedSeqRead = boardBEWorkload.get(CounterNames.Vmax.BackEnd.CompressedSeqRead,QuantitySizeSeriesOT.class).getQuantity().Clone();

		backendReads.ApplyFunction(totalWrites, func, numberOfTS);
		backendSeqReads.ApplyFunction(totalWrites, func, numberOfTS);
		backendCompressedRead.ApplyFunction(totalWrites, func, numberOfTS);
		backendCompressedSeqRead.ApplyFunction(totalWrites, func, numberOfTS);

		interferences.put(InterferenceType.CmiBEReads, backendReads);
		interferences.put(InterferenceType.CmiBESequentialReads, backendSeqReads);
		interferences.put(InterferenceType.CmiBECompressedReads, backendCompressedRead);
		interferences.put(InterferenceType.CmiBECompressedSequentialReads, backendCompressedSeqRead);

		// NOTE: The difference between regular BE and EDS code below is that
		// for EDS the function edsfunc is used instead of the original function.

		backendCompressedRead = boardBEWorkload.get(CounterNames.Vmax.BackEnd.CompressedRead, QuantitySizeSeriesOT.class).getQuantity().Clone();
		backendCompressedSeqRead = boardBEWorkload.get(CounterNames.Vmax.BackEnd.CompressedSeqRead, QuantitySizeSeriesOT.class).getQuantity().Clone();

		// The compressed series were cloned again just above, because the earlier clones are
		// already stored under the CmiBE keys and ApplyFunction would overwrite them in place.
		backendCompressedRead.ApplyFunction(totalWrites, edsfunc, numberOfTS);
		backendCompressedSeqRead.ApplyFunction(totalWrites, edsfunc, numberOfTS);

		interferences.put(InterferenceType.CmiEDSCompressedReads, backendCompressedRead);
		interferences.put(InterferenceType.CmiEDSCompressedSequentialReads, backendCompressedSeqRead);

	}

	/**
	 * Older interference formula. Each read series becomes a flat 0.13 × factor × r once writes
	 * reach 5% of reads. FA factors apply to FE reads and DA factors to back-end reads. Only the
	 * FE keys and the plain CmiBE read keys are produced, so EDS emulations get no CMI
	 * interference in this path.
	 */
	private void cmiFunction9_0(FrontEndWorkloadVs boardFEWorkload, BackEndWorkloadVs boardBEWorkload, HashMap<InterferenceType, DoubleSeriesOT> interferences)
	{
		int numberOfTS = boardFEWorkload.getNumberOfTimestamps();
		DoubleSeriesOT totalWrites = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTS);

		DoubleSeriesOT readHitRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.ReadHitRequests,DoubleSeriesOT.class).Clone();
		DoubleSeriesOT readMissRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.ReadMissRequests,DoubleSeriesOT.class).Clone();
		DoubleSeriesOT sequentialReadRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.SequentialReadRequests,DoubleSeriesOT.class).Clone();

		DoubleSeriesOT writeHitRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.WriteHitRequests,DoubleSeriesOT.class);
		DoubleSeriesOT writeMissRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.WriteMissRequests,DoubleSeriesOT.class);
		DoubleSeriesOT sequentialWriteRequests = boardFEWorkload.get(CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests,DoubleSeriesOT.class);

		totalWrites.Add(writeHitRequests);
		totalWrites.Add(writeMissRequests);
		totalWrites.Add(sequentialWriteRequests);

		VMAXArrayData arrayData = (VMAXArrayData)MyArrayData;

		// The FA factor is 125 by default. When SystemType_2 is OS, it is 150 for VMAX 250F or
		// 250FX and 125 / 4 = 31.25 for other models.
		double faVersionFactor = 125;

		if (arrayData.SystemType_2 == SystemType.OS)
		{
			if (arrayData.Model.equals(VMAXModel.VMAX_250F) || arrayData.Model.equals(VMAXModel.VMAX_250FX))
			{
				faVersionFactor = 150;
			}
			else
			{
				faVersionFactor = 125.0 / 4;
			}
		}
		double faFactor = faVersionFactor;

		// The DA factor is 2100, or 1800 for VMAX 250F and 250FX, whatever the system type.
		double daVersionFactor = 2100;

		if (arrayData.Model.equals(VMAXModel.VMAX_250F) || arrayData.Model.equals(VMAXModel.VMAX_250FX))
		{
			daVersionFactor = 1800;
		}
		double daFactor = daVersionFactor;

		// With the default factor of 125: r = 2000 and w = 50 give a write/read ratio of 0.025,
		// below 0.05, so the result is 0. r = 2000 and w = 200 give a ratio of 0.1, so the result
		// is 2000 × 0.13 × 125 = 32500.
		BiFunction<Double, Double, Double> faFunc = (r, w) ->
		{
			if (w <= 0 || r <= 1000)
			{
				return 0.0;
			}

			double ratio = w / r;

			if (ratio < 0.05)
			{
				return 0.0;
			}

			return r * 0.13 * faFactor;
		};

		// Same gating as faFunc but scaled by the DA factor. For example, r = 2000 and w = 200
		// with factor 2100 give 2000 × 0.13 × 2100 = 546000.
		BiFunction<Double, Double, Double> daFunc = (r, w) ->
		{
			if (w <= 0 || r <= 1000)
			{
				return 0.0;
			}

			double ratio = w / r;
			if (ratio < 0.05)
			{
				return 0.0;
			}

			return r * 0.13 * daFactor;
		};

		readHitRequests.ApplyFunction(totalWrites, faFunc, numberOfTS);
		readMissRequests.ApplyFunction(totalWrites, faFunc, numberOfTS);
		sequentialReadRequests.ApplyFunction(totalWrites, faFunc, numberOfTS);

		interferences.put(InterferenceType.CmiFEReadHits, readHitRequests);
		interferences.put(InterferenceType.CmiFEReadMisses, readMissRequests);
		interferences.put(InterferenceType.CmiFESequentialReads, sequentialReadRequests);

		DoubleSeriesOT backendReads = boardBEWorkload.get(CounterNames.Vmax.BackEnd.ReadData,QuantitySizeSeriesOT.class).getQuantity().Clone();
		DoubleSeriesOT backendSeqReads = boardBEWorkload.get(CounterNames.Vmax.BackEnd.SeqRead,QuantitySizeSeriesOT.class).getQuantity().Clone();

		backendReads.ApplyFunction(totalWrites, daFunc, numberOfTS);
		backendSeqReads.ApplyFunction(totalWrites, daFunc, numberOfTS);

		interferences.put(InterferenceType.CmiBEReads, backendReads);
		interferences.put(InterferenceType.CmiBESequentialReads, backendSeqReads);
	}


	/**
	 * All three FE interference series are added, each scaled by the emulation's fraction, into
	 * the single CalculatedFA CmiReadOperations counter. Keys of other groups are ignored. An
	 * emulation without that counter gains nothing.
	 */
	protected void addInterferencesToFrontEndWorkload(DWorkload workload, Map<InterferenceType, DoubleSeriesOT> interferences, double fraction)
    {
        for(InterferenceType interferenceType : interferences.keySet())
        {
            switch (interferenceType)
            {
                case CmiFEReadHits:
                case CmiFEReadMisses:
                case CmiFESequentialReads:
                    DoubleSeriesOT cmiInterference = interferences.get(interferenceType);
                    // Inside the switch, continue moves on to the next map key. It does not merely
                    // leave the switch.
                    if(cmiInterference == null) continue;
                    CounterNames.Vmax.Emulation.CalculatedFA frontendCounter = CounterNames.Vmax.Emulation.CalculatedFA.CmiReadOperations;
                    QuantitySizeSeriesOT frontendCmiCoreField = workload.get(frontendCounter, QuantitySizeSeriesOT.class);
                    if(frontendCmiCoreField != null)
                    {
                        DoubleSeriesOT frontendCmiCoreFieldQuanity =  frontendCmiCoreField.getQuantity();
                        // Each emulation scales its own clone, so the shared interference series
                        // keep full board values for the other emulations.
                        cmiInterference = cmiInterference.Clone();
                        cmiInterference.Multiply(fraction);
                        frontendCmiCoreFieldQuanity.Add(cmiInterference);
                    }

            }
        }
    }

    /**
     * All four BE interference series, each scaled by the fraction, are added into the back-end
     * CmiReadOperations counter of the given workload.
     */
    protected void addInterferencesToBackEndWorkload(DWorkload workload, Map<InterferenceType, DoubleSeriesOT> interferences, double fraction)
    {
        for(InterferenceType interferenceType : interferences.keySet())
        {
            switch (interferenceType)
            {
                case CmiBEReads:
                case CmiBESequentialReads:
                case CmiBECompressedReads:
                case CmiBECompressedSequentialReads:
                    DoubleSeriesOT cmiInterference = interferences.get(interferenceType);
                    if(cmiInterference == null) continue;
                    QuantitySizeSeriesOT backendCmiCoreField = workload.get(CounterNames.Vmax.BackEnd.CmiReadOperations, QuantitySizeSeriesOT.class);
                    if(backendCmiCoreField != null)
                    {
                        cmiInterference = cmiInterference.Clone();
                        cmiInterference.Multiply(fraction);
                        backendCmiCoreField.getQuantity().Add(cmiInterference);
                    }
            }
        }
    }

    /**
     * Only the two EDS interference series go into EDS. They are added to the same back-end
     * CmiReadOperations counter that the BE emulations use.
     */
    protected void addInterferencesToEDSWorkload(DWorkload workload, Map<InterferenceType, DoubleSeriesOT> interferences, double fraction)
    {
        for(InterferenceType interferenceType : interferences.keySet())
        {
            switch (interferenceType)
            {
                case CmiEDSCompressedReads:
                case CmiEDSCompressedSequentialReads:
                    DoubleSeriesOT cmiInterference = interferences.get(interferenceType);
                    if(cmiInterference == null) continue;
                    QuantitySizeSeriesOT backendCmiCoreField = workload.get(CounterNames.Vmax.BackEnd.CmiReadOperations, QuantitySizeSeriesOT.class);
                    if(backendCmiCoreField != null)
                    {
                        cmiInterference = cmiInterference.Clone();
                        cmiInterference.Multiply(fraction);
                        backendCmiCoreField.getQuantity().Add(cmiInterference);
                    }
            }
        }
    }

	/**
	 * Rescales each back-end emulation sum so that its reads and writes match what the BE ports
	 * carry. For example, if the ports carry 600 read IOPS while the emulation read counters total
	 * 800, the read ratio is 0.75. Every read counter's quantity is multiplied by 0.75, giving
	 * 600, and its size is set to the ports' average read size. The ratios are also written into
	 * every BE channel's PortsCalculated factors, which guessPortsCounters later uses in reverse.
	 */
	private void adjustBEWorkload(Map<EmulationType, BackEndWorkloadVs> backEndWorkloads)
    {

        // Nothing to adjust unless at least one DS, DN or DX sum exists.
        if (!backEndWorkloads.containsKey(EmulationType.DS) &&
                !backEndWorkloads.containsKey(EmulationType.DN) &&
                !backEndWorkloads.containsKey(EmulationType.DX)) return;

        DoubleSeriesOT readReqs = createCounter();
        DoubleSeriesOT readKB = createCounter();
        DoubleSeriesOT writeReqs = createCounter();
        DoubleSeriesOT writeKB = createCounter();

        for (AbstractChannel<VMAXComponent> channel  : beChannels)
        {
            IWorkload wl = channel.getDefaultWorkload();
            BackEndChannelWorkloadV3 workload = (wl instanceof BackEndChannelWorkloadV3) ? (BackEndChannelWorkloadV3)wl : null;
            if (workload == null)
            {
                continue;
            }

            // Simplified systems read the raw port counters. Otherwise the channel's own IOPS and
            // throughput getters are used.
            if (vmaxSystem.isSimplified())
            {
                readReqs.Add(workload.get(CounterNames.Vmax.Ports.ReadCount, DoubleSeriesOT.class));
                readKB.Add(workload.get(CounterNames.Vmax.Ports.ReadKbytes, DoubleSeriesOT.class));
                writeReqs.Add(workload.get(CounterNames.Vmax.Ports.WriteCount, DoubleSeriesOT.class));
                writeKB.Add(workload.get(CounterNames.Vmax.Ports.WriteKbytes, DoubleSeriesOT.class));
            }
            else
            {
                readReqs.Add(workload.getReadIops());
                writeReqs.Add(workload.getWriteIops());
                readKB.Add(workload.getReadThroughput());
                writeKB.Add(workload.getWriteThroughput());
            }

        }

        // With no positive read or write requests at any timestamp, the emulation sums stay as
        // summed. The warning is logged only for non-simplified systems.
        if (readReqs.GetMaxValue() <= 0 && writeReqs.GetMaxValue() <= 0)
        {
            if (!vmaxSystem.isSimplified())
            {
                LoggerManager.getLogger().warn("Board " + name + " has zero or negative workload on its back end ports.");
            }
            return;
        }

        // Average KB per request at each timestamp, from the port totals. These later overwrite
        // the size part of every read and write counter.
        DoubleSeriesOT readSize = DoubleSeriesOT.DivideZero(readKB, readReqs);
        DoubleSeriesOT writeSize = DoubleSeriesOT.DivideZero(writeKB, writeReqs);

        QuantitySizeSeriesOT totalReads = createQsCounter();
        QuantitySizeSeriesOT totalWrites = createQsCounter();

        // Totals across all back-end emulations. Each counter counts toward reads or writes
        // according to CounterNames.Vmax.BackEnd.isRead and isWrite, and counters that are neither
        // are left out.
        for (Emulation emulation : getBackendEmulations())
        {
            BackEndWorkloadVs boardWorkload = backEndWorkloads.get(emulation.getMyType());
            if (boardWorkload == null) continue;
            for (CounterNames.Vmax.BackEnd counterName : boardWorkload.GetKeys(CounterNames.Vmax.BackEnd.class))
            {
                if (CounterNames.Vmax.BackEnd.isRead(counterName))
                {
                    totalReads.Add(boardWorkload.get(counterName,QuantitySizeSeriesOT.class));
                    continue;
                }

                if (CounterNames.Vmax.BackEnd.isWrite(counterName))
                {
                    totalWrites.Add(boardWorkload.get(counterName,QuantitySizeSeriesOT.class));
                }
            }
        }

        // These are aliases, not copies. The ApplyFunction calls below turn the port sums into
        // ratios in place, so readReqs and the others hold ratios from here on.
        DoubleSeriesOT readsRatio = readReqs;
        DoubleSeriesOT writesRatio = writeReqs;
        DoubleSeriesOT readsThrRatio = readKB;
        DoubleSeriesOT writesThrRatio = writeKB;

        // A model total below the threshold yields a ratio of 1 instead of dividing by a near-zero
        // value. The threshold is 0.5 for requests and 0.1 for throughput.
        BiFunction<Double, Double, Double> calculateBeIopsRatio = (current, total) -> calculateBeRatio(current, total, 0.5);
        BiFunction<Double, Double, Double> calculateBeThpRatio = (current, total) -> calculateBeRatio(current, total, 0.1);

        readsRatio.ApplyFunction(totalReads.getQuantity(), calculateBeIopsRatio, readsRatio.getCount());
        writesRatio.ApplyFunction(totalWrites.getQuantity(), calculateBeIopsRatio, writesRatio.getCount());
        readsThrRatio.ApplyFunction(totalReads.getThroughput(), calculateBeThpRatio, readsThrRatio.getCount());
        writesThrRatio.ApplyFunction(totalWrites.getThroughput(), calculateBeThpRatio, writesThrRatio.getCount());

        // Every BE channel receives the same board-wide ratios, whatever its own share of the
        // traffic.
        for (AbstractChannel<VMAXComponent> channel : beChannels)
        {
            IWorkload wl = channel.getDefaultWorkload();
            BackEndChannelWorkloadV3 workload = (wl instanceof BackEndChannelWorkloadV3) ? (BackEndChannelWorkloadV3)wl : null;
            if (workload == null) continue;
            DoubleSeriesOT channelReadRatio = workload.get(CounterNames.Vmax.PortsCalculated.ReadRequestsFactor, DoubleSeriesOT.class);
            channelReadRatio.CopyFrom(readsRatio);

            DoubleSeriesOT channelWriteRatio = workload.get(CounterNames.Vmax.PortsCalculated.WriteRequestsFactor, DoubleSeriesOT.class);
            channelWriteRatio.CopyFrom(writesRatio);
            DoubleSeriesOT channelReadThrRatio = workload.get(CounterNames.Vmax.PortsCalculated.ReadThroughputFactor, DoubleSeriesOT.class);
            channelReadThrRatio.CopyFrom(readsThrRatio);

            DoubleSeriesOT channelWriteThrRatio = workload.get(CounterNames.Vmax.PortsCalculated.WriteThroughputFactor, DoubleSeriesOT.class);
            channelWriteThrRatio.CopyFrom(writesThrRatio);
        }

        // Only the request ratios scale quantities here. The throughput ratios are used solely as
        // the channel factors written above.
        for (Emulation emulation : getSupportedEmulations())
        {
            EmulationType emulationType = emulation.getMyType();
            if (!EmulationType.isBackEnd(emulationType)) continue;
            emulation.getDefaultWorkload();
            BackEndWorkloadVs boardWorkload = backEndWorkloads.get(emulationType);
            if (boardWorkload == null) continue;
            for (CounterNames.Vmax.BackEnd counterName : boardWorkload.GetKeys(CounterNames.Vmax.BackEnd.class))
            {
                if (CounterNames.Vmax.BackEnd.isRead(counterName))
                {
                    QuantitySizeSeriesOT counter = boardWorkload.get(counterName, QuantitySizeSeriesOT.class);
                    DoubleSeriesOT readsQuantity = counter.getQuantity();
                    readsQuantity.Multiply(readsRatio);
                    DoubleSeriesOT size = counter.getSize();
                    size.CopyFrom(readSize);
                    continue;
                }

                if (!CounterNames.Vmax.BackEnd.isWrite(counterName)) continue;

                {
                    QuantitySizeSeriesOT counter = boardWorkload.get(counterName, QuantitySizeSeriesOT.class);
                    DoubleSeriesOT writesQuantity = counter.getQuantity();
                    writesQuantity.Multiply(writesRatio);
                    DoubleSeriesOT size = counter.getSize();
                    size.CopyFrom(writeSize);
                }
            }
        }
    }

    /**
     * Returns 1.0 when the total is below the threshold, and current divided by total otherwise.
     * For example, 30 over 60 gives 0.5, while 30 over 0.3 with threshold 0.5 gives 1.0.
     */
    private static Double calculateBeRatio(Double current, Double total, double threshold)
    {
        if (total < threshold) return 1.0;
        return current/total;
    }

    /**
     * Zero-filled series sized to the system's timestamp count, used as accumulators.
     */
    private DoubleSeriesOT createCounter()
    {
        return SeriesOTFactories.getDoubleOTFactory().Create(vmaxSystem.NumberOfTimestamps);
    }

    private QuantitySizeSeriesOT createQsCounter()
    {
        return SeriesOTFactories.getQuantitySizeOTFactory().Create(vmaxSystem.NumberOfTimestamps);
    }

	/**
	 * Linear search of the BE channels by index. It returns the first channel whose index matches,
	 * or null when none does.
	 */
	public final BackEndChannel FindChannel(int beChannelIndex)
	{
	    for (AbstractChannel<VMAXComponent> beChannel : beChannels)
	    {
            BackEndChannel v3BeChannel = beChannel instanceof BackEndChannel ? (BackEndChannel)beChannel : null;
            if (v3BeChannel.getIndex() == beChannelIndex)
		    {
			    return v3BeChannel;
		    }
	    }

		return null;
	}


	public final List<Emulation> getSupportedEmulations()
	{
		return supportedEmulations;
	}

	public final SetOfChannels getFeChannels()
	{
		return feChannels;
	}

	public final void setFeChannels(SetOfChannels value)
	{
		feChannels = value;
	}

	public final SetOfChannels getBeChannels()
	{
		return beChannels;
	}

	public final void setBeChannels(SetOfChannels value)
	{
		beChannels = value;
	}

	public final SetOfChannels getRdfChannels()
	{
		return rdfChannels;
	}

	public final void setRdfChannels(SetOfChannels value)
	{
		rdfChannels = value;
	}

	/**
	 * Uniqueness is by emulation type only. A second emulation of an existing type is silently
	 * dropped.
	 */
	public final void AddEmulationIfAbsent(Emulation emulation)
	{
		if (FindEmulation(emulation.getMyType()) == null)
		{
			this.getSupportedEmulations().add(emulation);
		}
	}

	/**
	 * Filled lazily on the first getSupportedEmulationTypes call and kept afterwards. Emulations
	 * added later do not appear in it.
	 */
	private ArrayList<EmulationType> supportedEmulationTypes;

	public final ArrayList<EmulationType> getSupportedEmulationTypes()
	{
		if (supportedEmulationTypes == null)
		{
			supportedEmulationTypes = new ArrayList<>();
			for (Emulation emul : getSupportedEmulations())
			{
				supportedEmulationTypes.add(emul.getMyType());
			}
		}

		return supportedEmulationTypes;
	}

	/**
	 * Returns the first emulation of the given type, or null when there is none. A
	 * RuntimeException raised during the search is also turned into null.
	 */
	public final Emulation FindEmulation(EmulationType emuType)
	{
		try
		{
			Optional<Emulation> optionalEmulation = getSupportedEmulations().stream().filter(em -> em.getMyType() == emuType).findFirst();
			return optionalEmulation.orElse(null);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/**
	 * The outer loop runs over the board's emulations, so the board's order decides which match
	 * wins, not the order of the list passed in. Null means none of the listed types is hosted.
	 */
	public Emulation FindMatchingEmulation(List<EmulationType> beEmulations)
	{
		List<Emulation> boardEmulation = getSupportedEmulations();

		for (Emulation emulation : boardEmulation)
		{
			for (EmulationType emulType : beEmulations)
			{
				if (emulation.getMyType() == emulType)
				{
					return emulation;
				}
			}
		}
		return null;
	}

	/**
	 * Both entry points set all board roles and end in commonWorkloadInit. This one reaches
	 * BoardTmp's initialization only through commonWorkloadInit.
	 * InitializeBoardAndChannelsAndCoresWorkload goes through the overridable
	 * initializeAllWorkloads.
	 */
	public final void InitializeOnlyBoardAndChannelsWorkloads(int numberOfTimestamps)
	{
	    setRoles(RoleDefinitions.BoardRolesAll);
	    commonWorkloadInit(numberOfTimestamps);
	}

	public final void InitializeBoardAndChannelsAndCoresWorkload(int numberOfTimestamps)
	{
	    setRoles(RoleDefinitions.BoardRolesAll);
	    initializeAllWorkloads(numberOfTimestamps);
	}

	@Override
	protected void initializeAllWorkloads(int numberOfTimestamps)
	{
		super.initializeAllWorkloads(numberOfTimestamps);
		commonWorkloadInit(numberOfTimestamps);
	}

	/**
	 * Channels get their roles and fresh workloads first. The board workload map is then cleared
	 * and refilled with FrontEnd, BackEnd, RE, RF and FrontEndRDF entries. The subclass hook runs
	 * last, so it can add or replace entries. distributeWorkload and the interference code depend
	 * on the FrontEnd and BackEnd entries created here.
	 */
	private void commonWorkloadInit(int numberOfTimestamps)
	{
		super.initializeAllWorkloads(numberOfTimestamps);

		for (AbstractChannel<VMAXComponent> channel : feChannels) channel.setRolesAndInitializeWorkload(RoleDefinitions.FEChannel, numberOfTimestamps);
		for (AbstractChannel<VMAXComponent> channel : beChannels)
		{
            channel.setRolesAndInitializeWorkload(RoleDefinitions.BEChannel, numberOfTimestamps);
        }
		for (AbstractChannel<VMAXComponent> channel : rdfChannels) channel.setRolesAndInitializeWorkload(RoleDefinitions.RDFChannel, numberOfTimestamps);

		//add board workloads
		if (getWorkloads().keySet().size() > 0)
		{
			// Drops whatever the base initialization placed in the map, so only the entries put
			// below, plus those from the hook, remain.
			getWorkloads().clear();
		}

        getWorkloads().put(BoardRoles.FrontEnd,new FrontEndWorkloadVs(numberOfTimestamps));
        getWorkloads().put(BoardRoles.BackEnd, new BackEndWorkloadVs(numberOfTimestamps));

        getWorkloads().put(BoardRoles.RE, new RDFWorkloadV3(numberOfTimestamps));
        getWorkloads().put(BoardRoles.RF, new RDFWorkloadV3(numberOfTimestamps));
        getWorkloads().put(BoardRoles.FrontEndRDF, new RDFWorkloadV3(numberOfTimestamps));

		versionSpecificWorkloadInitialization(numberOfTimestamps);
	}

	protected abstract void versionSpecificWorkloadInitialization(int numberOfTimestamps);


	/**
	 * Each BE channel whose name appears in the mapping gets the pool workload scaled by the
	 * mapped value, for example 0.25 for a quarter of it. Its port counters are then re-derived.
	 * Channels not in the mapping, or a null mapping, are left as they are.
	 */
	public final void propagateBeChannelWorkloads(HashMap<String, Double> poolBEChannelsMapping, DataPoolWorkloadV3 workload)
	{
        BackEndChannelWorkloadV3 channelWorkload;
		for (AbstractChannel<VMAXComponent> channel : getBeChannels())
		{
			if (poolBEChannelsMapping != null && poolBEChannelsMapping.containsKey(channel.getName()))
			{
				BackEndChannel backEndChannel = (BackEndChannel)channel;
				// match exists
				channelWorkload = backEndChannel.getWorkloads().get(ChannelRoles.BE) instanceof BackEndChannelWorkloadV3
                        ? (BackEndChannelWorkloadV3)backEndChannel.getWorkloads().get(ChannelRoles.BE)
                        : null;
                if (channelWorkload != null)
				{
					channelWorkload.AddWithFactor(workload, poolBEChannelsMapping.get(channel.getName()));
					guessPortsCounters(channelWorkload);
				}
			}
		}
	}

	private boolean hasBackEndEmulation()
	{
		for (Emulation emulation : getSupportedEmulations())
		{
			EmulationType emulationType = emulation.getMyType();
			if (EmulationType.isBackEnd(emulationType))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Inverse of the ratios set in adjustBEWorkload. Port read and write counts and KB are
	 * estimated as the channel's back-end read and write totals times the stored PortsCalculated
	 * factors. IosCount and TotalKbytes are then the sums of the read and write values. A board
	 * without a back-end emulation skips all of this.
	 */
	private void guessPortsCounters(BackEndChannelWorkloadV3 chanwkld)
	{
		if (!hasBackEndEmulation())
		{
			return;
		}

		int numberOfTimestamps = chanwkld.getNumberOfTimestamps();

		QuantitySizeSeriesOT totalReads = SeriesOTFactories.getQuantitySizeOTFactory().Create(numberOfTimestamps);
		QuantitySizeSeriesOT totalWrites = SeriesOTFactories.getQuantitySizeOTFactory().Create(numberOfTimestamps);

		for (CounterNames.Vmax.BackEnd counterName :  chanwkld.GetKeys(CounterNames.Vmax.BackEnd.class))
		{
			QuantitySizeSeriesOT counter = chanwkld.get(counterName,QuantitySizeSeriesOT.class);
			if (CounterNames.Vmax.BackEnd.isRead(counterName))
			{
				totalReads.Add(counter);
			}
			else if (CounterNames.Vmax.BackEnd.isWrite(counterName))
			{
				totalWrites.Add(counter);
			}
		}

		// These factors hold whatever adjustBEWorkload last copied in. If distribution has not
		// run, they keep the values from channel initialization.
		DoubleSeriesOT readFactor = chanwkld.get(CounterNames.Vmax.PortsCalculated.ReadRequestsFactor, DoubleSeriesOT.class);
		DoubleSeriesOT writeFactor = chanwkld.get(CounterNames.Vmax.PortsCalculated.WriteRequestsFactor, DoubleSeriesOT.class);
		DoubleSeriesOT readThrFactor = chanwkld.get(CounterNames.Vmax.PortsCalculated.ReadThroughputFactor, DoubleSeriesOT.class);
		DoubleSeriesOT writeThrFactor = chanwkld.get(CounterNames.Vmax.PortsCalculated.WriteThroughputFactor, DoubleSeriesOT.class);

		// guess child counters
		chanwkld.set(CounterNames.Vmax.Ports.ReadCount, DoubleSeriesOT.Multiply(totalReads.getQuantity(),readFactor));
		chanwkld.set(CounterNames.Vmax.Ports.ReadKbytes, DoubleSeriesOT.Multiply(totalReads.getThroughput(), readThrFactor));

		chanwkld.set(CounterNames.Vmax.Ports.WriteCount, DoubleSeriesOT.Multiply(totalWrites.getQuantity(), writeFactor));
		chanwkld.set(CounterNames.Vmax.Ports.WriteKbytes, DoubleSeriesOT.Multiply(totalWrites.getThroughput(), writeThrFactor));

		chanwkld.set(CounterNames.Vmax.Ports.IosCount,DoubleSeriesOT.Add(chanwkld.get(CounterNames.Vmax.Ports.ReadCount,DoubleSeriesOT.class), chanwkld.get(CounterNames.Vmax.Ports.WriteCount,DoubleSeriesOT.class)));
		chanwkld.set(CounterNames.Vmax.Ports.TotalKbytes, DoubleSeriesOT.Add(chanwkld.get(CounterNames.Vmax.Ports.ReadKbytes,DoubleSeriesOT.class), chanwkld.get(CounterNames.Vmax.Ports.WriteKbytes,DoubleSeriesOT.class)));
	}

	/**
	 * A null list is ignored. Types already hosted are kept as they are, and only missing types
	 * get new emulations.
	 */
	public final void SetSupportedEmulationTypes(List<EmulationType> emulationList)
	{
		if (emulationList == null)
		{
			return;
		}

		for (EmulationType emulType : emulationList)
		{
			getEmulationAddIfAbsent(emulType);
		}
	}

	/**
	 * The name is the type, a dash, the board name and the suffix letter from defaultEmulationMap.
	 * For example, type FA on board "dir1" becomes "FA-dir1D", and a type without a map entry ends
	 * in "NA".
	 */
	public final Emulation getEmulationAddIfAbsent(EmulationType emulationType)
	{
		Emulation emulation = FindEmulation(emulationType);
		if (emulation == null)
		{
			String name = String.format("%s-%s%s", emulationType.toString(),getName(),defaultEmulationMap.getOrDefault(emulationType, "NA"));
			emulation = VMAXComponentFactory.CreateEmulation(vmaxSystem, emulationType, name);
			AddEmulationIfAbsent(emulation);
		}
		return emulation;
	}




	/**
	 * Creates a channel in the set that matches the emulation's kind. The checks run front end
	 * first, then RDF, then back end, so a type counted in more than one kind lands in the first.
	 * The new channel is marked connected and given the port index and speed limit.
	 */
	public final void AddChannelForEmulation(Emulation emulation, int portIndex, String portName, int speed)
	{
		AbstractChannel<VMAXComponent> channel = null;

		if (EmulationTypeUtils.IsFrontEnd(emulation.getMyType()))
		{
			channel = VMAXComponentFactory.CreateFeChannel(vmaxSystem, emulation, portName);
			feChannels.Add(channel);
		}
		else if (EmulationTypeUtils.IsRDF(emulation.getMyType()))
		{
			channel = VMAXComponentFactory.CreateRdfChannel(vmaxSystem, emulation, portName);
			rdfChannels.Add(channel);
		}
		else if (EmulationTypeUtils.IsBackEnd(emulation.getMyType()))
		{
			channel = VMAXComponentFactory.CreateBeChannel(vmaxSystem, emulation, portName);
			beChannels.Add(channel);
		}

		assert channel != null;
		channel.Connected = true;
		channel.setIndex(portIndex);
		channel.setSpeedLimit(speed);
	}

	/**
	 * Returns a new list: the three channel sets, in the order FE, BE, RDF, followed by the
	 * emulations.
	 */
	@Override
	public Iterable<Component<VMAXComponent>> getChildren()
	{
	    ArrayList<Component<VMAXComponent>> list = new ArrayList<>();
	    list.add(feChannels);
		list.add(beChannels);
		list.add(rdfChannels);
		list.addAll(getSupportedEmulations());

		return list;
	}

    /**
     * Picks the FE, RDF or BE set from the metric's enum constant. The OR metrics merge the FE and
     * RDF sets into a new set, which uses up a fresh unique ID on each call. The chosen set is
     * then narrowed to the metric's emulation types.
     */
    private SetOfChannels getSetOfChannels(IBoardMetric metric)
    {
        SetOfChannels setOfChannels  =  null;
        //First get the list from set of channels based on the metric definition
        if(metric instanceof  BoardMetricV3)
        {
            BoardMetricV3 boardMetric = (BoardMetricV3)metric;

            switch (boardMetric)
            {
                case FA_PORT_UTILIZATION:
                case FE_PORT_UTILIZATION:
                case FN_PORT_UTILIZATION:
                case FNOE_PORT_UTILIZATION:
                case SE_PORT_UTILIZATION:
                case EF_PORT_UTILIZATION:
                    setOfChannels = getFeChannels();
                    break;

                case RF_PORT_UTILIZATION:
                case RE_PORT_UTILIZATION:
                    setOfChannels = getRdfChannels();
                    break;

                case DS_PORT_UTILIZATION:
                case DN_PORT_UTILIZATION:
                case DX_PORT_UTILIZATION:
                    setOfChannels = getBeChannels();
                    break;
            }
        }else if(metric instanceof PrivateBoardPortMetric)
        {
            PrivateBoardPortMetric privateMetric = (PrivateBoardPortMetric)metric;
            switch (privateMetric)
            {
                case OR_PORT_IOPS:
                case OR_PORT_THROUGHPUT:
                {
                    SetOfChannels set1 = getFeChannels();
                    SetOfChannels set2 = getRdfChannels();
                    setOfChannels = SetOfChannels.unify(set1, set2, vmaxSystem.getIDAssigner().getUniqueID());
                    break;
                }
                case FA_PORT_THROUGHPUT:
                case FE_PORT_THROUGHPUT:
                case FN_PORT_THROUGHPUT:
                case FNOE_PORT_THROUGHPUT:
                case SE_PORT_THROUGHPUT:
                case EF_PORT_THROUGHPUT:
                case FA_PORT_IOPS:
                case FE_PORT_IOPS:
                case FN_PORT_IOPS:
                case FNOE_PORT_IOPS:
                case SE_PORT_IOPS:
                case EF_PORT_IOPS:
                    setOfChannels = getFeChannels();
                break;

                case RF_PORT_THROUGHPUT:
                case RE_PORT_THROUGHPUT:
                case RF_PORT_IOPS:
                case RE_PORT_IOPS:
                    setOfChannels = getRdfChannels();
                break;

                case DS_PORT_THROUGHPUT:
                case DN_PORT_THROUGHPUT:
                case DX_PORT_THROUGHPUT:
                case DS_PORT_IOPS:
                case DN_PORT_IOPS:
                case DX_PORT_IOPS:
                    setOfChannels = getBeChannels();
                    break;
            }
        }else if(metric instanceof BoardMetricV4)
        {
            switch ((BoardMetricV4)metric)
            {
                case OR_PORT_UTILIZATION:
                {
                    SetOfChannels set1 = getFeChannels();
                    SetOfChannels set2 = getRdfChannels();
                    setOfChannels = SetOfChannels.unify(set1, set2, vmaxSystem.getIDAssigner().getUniqueID());
                    break;
                }
                case EF_PORT_UTILIZATION:
                    setOfChannels = getFeChannels();
                    break;
                case DN_PORT_UTILIZATION:
                    setOfChannels = getBeChannels();
                    break;
            }
        }

        // Filtering by type matters because one set holds channels of several emulations. For
        // example, FA and EF channels both live in the FE set.
        List<EmulationType> emulationType =  metric.getEmulationType();
        setOfChannels = setOfChannels.filter(setOfChannels, emulationType);

        return setOfChannels;

    }



    /**
     * Folds one counter per channel over the channels whose emulation belongs to the metric. A
     * host channel matches if any of its host emulations is listed, and other channels are matched
     * by their single emulation. The first matching counter is cloned and later ones are combined
     * with method. A null set, or no match, gives null.
     */
    private DoubleSeriesOT applyMethodOnMetric(IBoardMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> method,
                                               SetOfChannels setOfChannels )
    {
        //Now iterate through all channels and get the proper metric
        List<EmulationType> metricEmulation = metric.getEmulationType();
        if(setOfChannels != null)
        {
            DoubleSeriesOT aggregation = null;
            for(AbstractChannel<VMAXComponent> channel : setOfChannels)
            {
                DoubleSeriesOT channelCounter = null;
                IChannel v3Channel = (IChannel)channel;
                boolean foundEmulationType = false;
                if(channel instanceof IHostChannel)
                {
                    IHostChannel iHostChannel = (IHostChannel)channel;
                    for(EmulationType emulationType : iHostChannel.myHostEmulations())
                    {
                        if(metricEmulation.contains(emulationType))
                        {
                            foundEmulationType = true;
                            break;
                        }
                    }
                }else
                {
                    EmulationType emul = v3Channel.getEmulation().getMyType();
                    if(metricEmulation.contains(emul))
                    {
                        foundEmulationType = true;
                    }
                }

                if(foundEmulationType == false) continue;

                if(metric.isUtilizationMetric())
                {
                    Utilization channelUtil = channel.getMyUtilization();
                    channelCounter = channelUtil.get(InternalCounters.Utilizations.Utilization).Clone();

                } else if(metric.isIopsMetric())
                {
                    channelCounter = v3Channel.getIops();
                }else if(metric.isThroughputMetric())
                {
                    channelCounter = v3Channel.getThroughput();
                }
                // A matching channel that yields no counter makes the whole result null,
                // discarding anything already folded.
                if(channelCounter == null) return null;
                if(aggregation == null)
                {
                    aggregation = channelCounter.Clone();
                    continue;
                }
                aggregation = method.apply(aggregation, channelCounter);
            }
            return aggregation;
        }
        return  null;
    }

    /**
     * Core metrics support only utilization and return the timestamp-wise maximum over the
     * utilizations of their core roles. Port metrics are folded with the given function over the
     * metric's channel set. Every other metric goes to the subclass.
     */
    public final DoubleSeriesOT getMetric(IBoardMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function)
    {

        if(metric instanceof IHaveCoreMetrics)
        {
            IHaveCoreMetrics coreMetric = (IHaveCoreMetrics)metric;
            if( coreMetric.isCoreMetric())
            {
                if(!metric.isUtilizationMetric())
                {
                    return null;
                }
                // Holds one utilization per core role. Roles absent from the board are skipped,
                // and the result is null when none of the metric's roles is present.
                HashMap<CoreRoles, Utilization> CoresMaxUtil = GetCoresMaxUtilByRole();
                List<CoreRoles> coreRoles = GetMetricHelper.metricToCoreRoles(coreMetric);
                DoubleSeriesOT result = null;
                for (CoreRoles role : coreRoles)
                {
                    if (CoresMaxUtil.containsKey(role) && CoresMaxUtil.get(role) != null)
                    {
                        DoubleSeriesOT roleUtil = CoresMaxUtil.get(role).get(InternalCounters.Utilizations.Utilization);
                        if (result == null)
                        {
                            result = roleUtil.Clone();
                            continue;
                        }
                        result = DoubleSeriesOT.Max(result, roleUtil);
                    }
                }
                return result;
            }
        }
        if(metric.isPortMetric())
        {
            SetOfChannels setOfChannels = getSetOfChannels(metric);
            return applyMethodOnMetric(metric, function, setOfChannels);
        }

        return versionSpecificMetric(metric, function);

    }

    protected abstract DoubleSeriesOT versionSpecificMetric(IBoardMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function);

    /**
     * One entry per core role. If two emulations map to the same role, the later one in the list
     * replaces the earlier.
     */
    protected HashMap<CoreRoles, Utilization> GetCoresMaxUtilByRole()
	{
	    HashMap<CoreRoles, Utilization> result = new HashMap<>();

		for (Emulation emulation  : getSupportedEmulations())
		{
		    EmulationType emulationType = emulation.getMyType();
		    CoreRoles coreRole = EmulationTypeUtils.EmulationToCoreRole(emulationType);

            result.put(coreRole, emulation.getMyUtilization());
		}
		return result;
	}


    /**
     * Uses the timestamp-wise maximum as the default way to fold channel series.
     */
    public final DoubleSeriesOT getMetric(IBoardMetric metric)
    {
        return getMetric(metric,DoubleSeriesOT::Max);
    }


    public void convertWorkloadToIW()
    {
        throw new UnsupportedOperationException();
    }


    /**
     * FE and RDF channels compute their own utilizations. Back-end channel utilization is left to
     * the subclass.
     */
    protected void CalculateChannelsUtilization()
	{
		for (AbstractChannel<VMAXComponent> channel : getFeChannels())
		{
			channel.CalculateUtilizations();
		}

		for (AbstractChannel<VMAXComponent> channel : getRdfChannels())
		{
			channel.CalculateUtilizations();
		}

		calculateBeChannelsUtilization();

	}

	protected abstract void calculateBeChannelsUtilization();

	/**
	 * An internal array option chooses between the simplified calculation and the subclass's EPL
	 * map. From the EPL map, only the Utilization series is stored as the board utilization.
	 */
	protected void CalculateBoardUtilization()
    {
        assert vmaxSystem.getArrayData() != null;
        if (vmaxSystem.getArrayData().isInternalOption_simplifiedBoardUtilization())
        {
            DoubleSeriesOT simplifiedBoardUtilization = calculateBoardSimplifiedUtilization();
            getMyUtilization().set(InternalCounters.Utilizations.Utilization, simplifiedBoardUtilization);
        }
        else
        {
            Map<InternalCounters.Utilizations, DoubleSeriesOT> eplUtilization = calculateEplUtilization();
            getMyUtilization().set(InternalCounters.Utilizations.Utilization, eplUtilization.get(InternalCounters.Utilizations.Utilization));
        }
    }


    protected abstract Map<InternalCounters.Utilizations, DoubleSeriesOT> calculateEplUtilization();

    protected DoubleSeriesOT calculateBoardSimplifiedUtilization() throws NotImplementedException
    {
        throw new NotImplementedException();
    }

    protected double getPortThroughputInMbPerSec()
    {
        return vmaxSystem.Fabric.getPortThroughputInMbPerSec();
    }

    /**
     * Sums each disk model's utilization, its throughput divided by its backend limit, across all
     * models. Models that yield null are skipped. The result is null when the map is unset or
     * every model yields null.
     */
    protected DoubleSeriesOT getBoardUtilizationByDiskModel()
    {
        DoubleSeriesOT utilizationByModel = null;

        if (backendThroughputByDiskModel == null)
        {
            return null;
        }

        for (String diskModel : backendThroughputByDiskModel.keySet())
        {
            DoubleSeriesOT diskModelUtilization = getDiskModelUtilization(diskModel, backendThroughputByDiskModel.get(diskModel));
            if (diskModelUtilization == null)
            {
                continue;
            }
            if (utilizationByModel == null)
            {
                utilizationByModel = diskModelUtilization;
                continue;
            }
            utilizationByModel.Add(diskModelUtilization);
        }

        return utilizationByModel;
    }

    /**
     * Throughput over the model's limit. For example, 600 against a limit of 2000 gives 0.3. With
     * encryption, 400 of overhead is added first, giving 1000 / 2000 = 0.5.
     */
    private DoubleSeriesOT getDiskModelUtilization(String diskModel, DoubleSeriesOT diskModelThroughput)
    {

        double throughputLimit = getBackendThroughputLimit(diskModel);

        if (vmaxSystem.getArrayData().HasEncryption())
        {
            DoubleSeriesOT throughputWithEncryption = diskModelThroughput.Clone();
            throughputWithEncryption.Add(throughputDueToEncryption(diskModelThroughput));
            return DoubleSeriesOT.Divide(throughputWithEncryption, throughputLimit);
        }
        else
        {
            return DoubleSeriesOT.Divide(diskModelThroughput,throughputLimit);
        }
    }


    protected abstract double getBackendThroughputLimit(String diskModel);

    public abstract double getMaxPciThroughputInMBytesPerSec();

    /**
     * Same computation as calculateCmiThroughput, but over every other board in the system rather
     * than only the CMI-connected ones.
     */
    protected DoubleSeriesOT calculateFabricThroughput(int numberOfTimeStamps, AbstractBoard dualMemoryBoard)
	{
		List<AbstractBoard> connectedBoards = getOtherBoards();
		return getThroughputBetweenBoards(numberOfTimeStamps, connectedBoards, dualMemoryBoard);
	}

	/**
	 * Boards are told apart by name, so every board with this board's name is excluded.
	 */
	protected List<AbstractBoard> getOtherBoards()
	{
		List<AbstractBoard> otherBoards = new ArrayList<>();

		for (AbstractBoard board : vmaxSystem.Boards)
		{
			if (board.getName().equals(getName()))
			{
				continue;
			}
			otherBoards.add(board);
		}
		return otherBoards;
	}

	protected DoubleSeriesOT calculateCmiThroughput(int numberOfTimestamps, AbstractBoard dualMemoryBoard)
	{
		List<AbstractBoard> boardsConnectedWithCmi = getCmiConnectedBoards();

		return getThroughputBetweenBoards(numberOfTimestamps, boardsConnectedWithCmi, dualMemoryBoard);
	}

	/**
	 * Combines the other boards' summed FE and BE workloads with this board's own workloads. The
	 * same-engine partner is the first other board with an equal engine number, or null if there
	 * is none.
	 */
	private DoubleSeriesOT getThroughputBetweenBoards(int numberOfTimestamps, List<AbstractBoard> connectedBoards, AbstractBoard dualMemoryBoard)
	{
		FrontEndWorkloadVs otherBoardsFrontEndWorkload = sumFrontEndWorkload(connectedBoards, numberOfTimestamps);
		BackEndWorkloadVs otherBoardsBackEndWorkload = sumBackEndWorkload(connectedBoards, numberOfTimestamps);

		AbstractBoard sameEngineBoard = connectedBoards.stream().filter(b -> b.getEngine() == getEngine()).findFirst().orElse(null);

		DoubleSeriesOT feThroughput = CalculateThroughputFromFeWorkload(otherBoardsFrontEndWorkload, dualMemoryBoard, sameEngineBoard);
		DoubleSeriesOT beThroughput = CalculateThroughputFromBeWorkload(otherBoardsBackEndWorkload, dualMemoryBoard, sameEngineBoard);

		return DoubleSeriesOT.Add(feThroughput, beThroughput);
	}

	/**
	 * Starts from a zero workload and adds each board's FrontEnd workload. An empty list gives all
	 * zeros.
	 */
	protected FrontEndWorkloadVs sumFrontEndWorkload(List<AbstractBoard> boards, int numberOfTimestamps)
	{
		FrontEndWorkloadVs sum = new FrontEndWorkloadVs(numberOfTimestamps);
		for (AbstractBoard board : boards)
		{
		    sum.Add((FrontEndWorkloadVs)board.getWorkloads().get(BoardRoles.FrontEnd));
		}
		return sum;
	}

	protected BackEndWorkloadVs sumBackEndWorkload(List<AbstractBoard> boards, int numberOfTimestamps)
	{
		BackEndWorkloadVs sum = new BackEndWorkloadVs(numberOfTimestamps);
		for (AbstractBoard board : boards)
		{
		    sum.Add((BackEndWorkloadVs)board.getWorkloads().get(BoardRoles.BackEnd));
		}
		return sum;
	}

	/**
	 * Encryption overhead for this board's entire back-end throughput.
	 */
	protected DoubleSeriesOT calculateEncryptionThroughput()
	{
		BackEndWorkloadVs myBeWorkload = (BackEndWorkloadVs)getWorkloads().get(BoardRoles.BackEnd);
		DoubleSeriesOT affectedCountersThroughput = myBeWorkload.GetThroughput();
		return throughputDueToEncryption(affectedCountersThroughput);
	}

	/**
	 * The overhead is the throughput × 0.4 / 0.6. For 600, that is 400, which brings the total to
	 * 1000, so the original becomes 60% of the encrypted total.
	 */
	private DoubleSeriesOT throughputDueToEncryption(DoubleSeriesOT throughputWithoutEncryption)
	{
		double percentDrop = 0.4;
		DoubleSeriesOT encryptionOverhead = DoubleSeriesOT.Multiply(throughputWithoutEncryption, percentDrop);
		encryptionOverhead.Divide(1 - percentDrop);
		return encryptionOverhead;
	}

	/**
	 * Sums the inter-board throughput caused by copy reads and copy writes, both plain and
	 * compressed. The write disk ratio depends on the dual-memory board's disk ratio. The read
	 * disk ratio depends only on this board and its engine partner.
	 */
	private DoubleSeriesOT CalculateThroughputFromBeWorkload(BackEndWorkloadVs otherBoardsBackEndWorkload, AbstractBoard dualMemoryBoard, AbstractBoard sameEngineBoard)
	{
		BackEndWorkloadVs myBeWorkload = (BackEndWorkloadVs)getWorkloads().get(BoardRoles.BackEnd);

		DoubleSeriesOT throughput = SeriesOTFactories.getDoubleOTFactory().Create(otherBoardsBackEndWorkload.getNumberOfTimestamps());
		double othersDiskRatioForWrite = getOthersDiskRatioForWrite(sameEngineBoard, dualMemoryBoard.getDiskRatio());
		double othersDiskRatioForRead = getOthersDiskRatioForRead(sameEngineBoard);

		DoubleSeriesOT copyRead = throughputFromCopyRead(myBeWorkload, sameEngineBoard, otherBoardsBackEndWorkload, othersDiskRatioForRead, CounterNames.Vmax.BackEnd.CopyRead);
		throughput.Add(copyRead);
		DoubleSeriesOT compressedCopyRead = throughputFromCopyRead(myBeWorkload, sameEngineBoard, otherBoardsBackEndWorkload, othersDiskRatioForRead, CounterNames.Vmax.BackEnd.CompressedCopyRead);
		throughput.Add(compressedCopyRead);

		DoubleSeriesOT copyWrite = throughputFromCopyWrite(myBeWorkload, otherBoardsBackEndWorkload, dualMemoryBoard, othersDiskRatioForWrite, CounterNames.Vmax.BackEnd.CopyWrite);
		throughput.Add(copyWrite);
		DoubleSeriesOT compressedCopyWrite = throughputFromCopyWrite(myBeWorkload, otherBoardsBackEndWorkload, dualMemoryBoard, othersDiskRatioForWrite, CounterNames.Vmax.BackEnd.CompressedCopyWrite);
		throughput.Add(compressedCopyWrite);

		return throughput;
	}

	/**
	 * Own copy-write throughput × (1 + the others' write disk ratio). On a CMI system (no fabric)
	 * that is the result. With a fabric, the dual-memory board's throughput is added. When the
	 * ratio is positive, so is the others' throughput less the dual-memory board's, times this
	 * board's disk ratio.
	 */
	private DoubleSeriesOT throughputFromCopyWrite(BackEndWorkloadVs myBeWorkload, BackEndWorkloadVs otherBoardsBackEndWorkload, AbstractBoard dualMemoryBoard, double othersDiskRatioForWrite, CounterNames.Vmax.BackEnd counter)
	{
		QuantitySizeSeriesOT myValue = myBeWorkload.get(counter,QuantitySizeSeriesOT.class);

        assert myValue != null;
        DoubleSeriesOT throughput = myValue.getThroughput();
		throughput.Multiply(1 + othersDiskRatioForWrite);
		if (isCmiSystem())
		{
			return throughput;
		}

		BackEndWorkloadVs dualMemoryBoardBeWorkload = (BackEndWorkloadVs)dualMemoryBoard.getWorkloads().get(BoardRoles.BackEnd);

		QuantitySizeSeriesOT dualMemoryValue = dualMemoryBoardBeWorkload.get(counter,QuantitySizeSeriesOT.class);
		throughput.Add(dualMemoryValue.getThroughput());

		if (othersDiskRatioForWrite > 0)
		{
			QuantitySizeSeriesOT otherValue = otherBoardsBackEndWorkload.get(counter,QuantitySizeSeriesOT.class);
			DoubleSeriesOT otherThroughput = otherValue.getThroughput();
			otherThroughput.Subtract(dualMemoryValue.getThroughput());
			otherThroughput.Multiply(getDiskRatio());

			throughput.Add(otherThroughput);
		}

		return throughput;
	}

	/**
	 * Adds the write-derived and read-derived throughput. The write part is null when this board
	 * has no write-hit counter and its write-miss and sequential-write throughput are all zero,
	 * and then the read part alone is returned.
	 */
	private DoubleSeriesOT CalculateThroughputFromFeWorkload(FrontEndWorkloadVs otherBoardsFrontEndWorkload, AbstractBoard dualMemoryBoard, AbstractBoard sameEngineBoard)
	{
		FrontEndWorkloadVs myFeWorkload = (FrontEndWorkloadVs)getWorkloads().get(BoardRoles.FrontEnd);

		FrontEndWorkloadVs dualMemoryBoardFeWorkload = (FrontEndWorkloadVs)dualMemoryBoard.getWorkloads().get(BoardRoles.FrontEnd);

		double othersDiskRatioForWrite = getOthersDiskRatioForWrite(sameEngineBoard, dualMemoryBoard.getDiskRatio());

		FrontEndWorkloadVs sameEngineBoardWorkload = (FrontEndWorkloadVs)sameEngineBoard.getWorkloads().get(BoardRoles.FrontEnd);

		DoubleSeriesOT writeThroughput = calculateThroughputFromFeWrites(myFeWorkload, otherBoardsFrontEndWorkload, dualMemoryBoardFeWorkload, sameEngineBoardWorkload, othersDiskRatioForWrite);
		DoubleSeriesOT readThroughput = calculateThroughputFromFeReads(myFeWorkload, otherBoardsFrontEndWorkload, sameEngineBoardWorkload, getOthersDiskRatioForRead(sameEngineBoard));

		if (writeThroughput == null)
		{
			return readThroughput;
		}

		if (readThroughput == null)
		{
			return writeThroughput;
		}

		return DoubleSeriesOT.Add(writeThroughput, readThroughput);
	}

	/**
	 * One minus the share of disks that are local to this board, and also to its engine partner
	 * when smart RAID is on. For example, ratios of 0.25 and 0.25 with smart RAID give 0.5, and
	 * 0.75 without it.
	 */
	private double getOthersDiskRatioForRead(AbstractBoard sameEngineBoard)
	{
		double diskRatioToIgnoreRead = getDiskRatio();
		if (vmaxSystem.hasSmartRaid())
		{
			diskRatioToIgnoreRead += sameEngineBoard.getDiskRatio();
		}
		return 1 - diskRatioToIgnoreRead;
	}

	/**
	 * Zero on a single-engine system, and zero with smart RAID on two engines. Otherwise it is the
	 * others' read ratio minus the dual-memory board's ratio. For example, 0.5 − 0.25 = 0.25.
	 */
	private double getOthersDiskRatioForWrite(AbstractBoard sameEngineBoard, double dualMemoryDiskRatio)
	{
		if (vmaxSystem.getEngineCount() == 1)
		{
			return 0.0;
		}

		if (vmaxSystem.hasSmartRaid() && vmaxSystem.getEngineCount() == 2)
		{
			return 0.0;
		}

		double othersDiskRatioForRead = getOthersDiskRatioForRead(sameEngineBoard);

		return othersDiskRatioForRead - dualMemoryDiskRatio;
	}

	/**
	 * Adds the read-hit, read-miss and sequential-read contributions into a new zero series of
	 * this board's length.
	 */
	private DoubleSeriesOT calculateThroughputFromFeReads(FrontEndWorkloadVs feWorkload, FrontEndWorkloadVs otherBoardsFrontEndWorkload, FrontEndWorkloadVs sameEngineBoardWorkload, double diskRatioOfOthers)
	{
		 DoubleSeriesOT throughput = SeriesOTFactories.getDoubleOTFactory().Create(feWorkload.getNumberOfTimestamps());

		DoubleSeriesOT readHitThroughput = calculateReadHitThroughput(feWorkload, otherBoardsFrontEndWorkload);
		throughput.Add(readHitThroughput);

		DoubleSeriesOT readMissThroughput = calculateReadMissThroughput(feWorkload, otherBoardsFrontEndWorkload, sameEngineBoardWorkload, diskRatioOfOthers);
		throughput.Add(readMissThroughput);

		DoubleSeriesOT sequentialReadThroughput = calculateSequentialReadThroughput(feWorkload, otherBoardsFrontEndWorkload, sameEngineBoardWorkload, diskRatioOfOthers);
		throughput.Add(sequentialReadThroughput);

		return throughput;
	}

	/**
	 * Builds the write part from write hits, write misses and sequential writes. Each term is
	 * added only when this board has that counter, and the miss and sequential terms only when
	 * their throughput is not all zero. Sequential writes reuse the write-miss formula. Null is
	 * returned when no term applies.
	 */
	private DoubleSeriesOT calculateThroughputFromFeWrites(FrontEndWorkloadVs feWorkload, FrontEndWorkloadVs otherBoardsFrontEndWorkload, FrontEndWorkloadVs dualMemoryBoardFeWorkload, FrontEndWorkloadVs sameEngineBoardWorkload, double diskRatioOfOthers)
	{
	    FrontEndWorkloadVs otherBoardsWorkload = otherBoardsFrontEndWorkload.Clone();
		DoubleSeriesOT writeThroughput = null;


        QuantitySizeSeriesOT writeHit = feWorkload.get(CounterNames.Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class);
        if (writeHit != null)
		{
			vmaxSystem.Boards.getCount();
			QuantitySizeSeriesOT dualMemoryWriteHit = dualMemoryBoardFeWorkload.get(CounterNames.Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class);
			QuantitySizeSeriesOT otherBoardWriteHit = otherBoardsWorkload.get(CounterNames.Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class);
			DoubleSeriesOT writeHitThroughput = calculateWriteHitThroughput(writeHit.getThroughput(), dualMemoryWriteHit.getThroughput(), otherBoardWriteHit.getThroughput());
			writeThroughput = writeHitThroughput;
		}

		QuantitySizeSeriesOT writeMiss = feWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);

        if (writeMiss != null && !writeMiss.getThroughput().isAllZeros())
		{
			QuantitySizeSeriesOT dualMemoryWriteMiss = dualMemoryBoardFeWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);
			QuantitySizeSeriesOT otherBoardWriteMiss = otherBoardsWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class);
			DoubleSeriesOT otherBoardWriteMissThroughput = otherBoardWriteMiss.getThroughput();

			// With smart RAID, the engine partner's write misses are removed from the other
			// boards' sum before the formula uses them.
			if (vmaxSystem.hasSmartRaid())
			{
				QuantitySizeSeriesOT sameEngineWriteMiss = sameEngineBoardWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss,QuantitySizeSeriesOT.class);
				otherBoardWriteMissThroughput.Subtract(sameEngineWriteMiss.getThroughput());
			}

			DoubleSeriesOT writeMissThroughput = calculateWriteMissThroughput(writeMiss.getThroughput(), dualMemoryWriteMiss.getThroughput(), otherBoardWriteMissThroughput, diskRatioOfOthers);
			if (writeThroughput == null)
			{
				writeThroughput = writeMissThroughput;
			}
			else
			{
				writeThroughput.Add(writeMissThroughput);
			}
		}

        QuantitySizeSeriesOT seqWrite = feWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);

        if (seqWrite != null && !seqWrite.getThroughput().isAllZeros())
		{
			QuantitySizeSeriesOT dualMemorySeqWrite = dualMemoryBoardFeWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);
			QuantitySizeSeriesOT otherBoardSeqWrite = otherBoardsWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class);
			DoubleSeriesOT seqWriteThroughput = calculateWriteMissThroughput(seqWrite.getThroughput(), dualMemorySeqWrite.getThroughput(), otherBoardSeqWrite.getThroughput(), diskRatioOfOthers);

			if (writeThroughput == null)
			{
			    writeThroughput = seqWriteThroughput;
			}
			else
			{
				writeThroughput.Add(seqWriteThroughput);
			}
		}

		return writeThroughput;
	}

	/**
	 * Writes from other engines need destaging, except on a single engine, or with smart RAID on
	 * fewer than 3 engines. With destaging, own throughput × (1 + ratio). A fabric adds the
	 * dual-memory throughput, and with destaging also the others' throughput less the dual-memory
	 * share, times this board's disk ratio.
	 */
	private DoubleSeriesOT calculateWriteMissThroughput(DoubleSeriesOT myWriteMissThroughput, DoubleSeriesOT dualMemoryThroughput, DoubleSeriesOT otherBoardThroughput, double diskRatioOthers)
	{
		DoubleSeriesOT totalThroughput = myWriteMissThroughput.Clone();

		boolean hasDestageWorkload = true;
		if (vmaxSystem.getEngineCount() == 1)
		{
		    hasDestageWorkload = false;
		}

		if (vmaxSystem.hasSmartRaid() && vmaxSystem.getEngineCount() < 3)
		{
		    hasDestageWorkload = false;
		}

		if (hasDestageWorkload)
		{
			totalThroughput.Multiply(1 + diskRatioOthers);
		}

		if (hasFabric())
		{
			totalThroughput.Add(dualMemoryThroughput);

			if (hasDestageWorkload)
			{
				DoubleSeriesOT othersButDualThroughput = DoubleSeriesOT.Subtract(otherBoardThroughput, dualMemoryThroughput);
				DoubleSeriesOT destageWritesFromOtherBoards = DoubleSeriesOT.Multiply(othersButDualThroughput,diskRatio);
				totalThroughput.Add(destageWritesFromOtherBoards);
			}
		}
		return totalThroughput;
	}

	/**
	 * Own write-hit throughput plus the others' less the dual-memory board's, spread over the
	 * board count. With a fabric, it further adds (dual + others + (others − own)) / board count.
	 * For example, with 4 boards, own 100, others 300 and dual 60: 100 + 240 / 4 = 160 without a
	 * fabric.
	 */
	private DoubleSeriesOT calculateWriteHitThroughput(DoubleSeriesOT myWriteHitThroughput, DoubleSeriesOT dualMemoryThroughput, DoubleSeriesOT otherBoardThroughput)
	{
		DoubleSeriesOT totalThroughput = myWriteHitThroughput.Clone();

		DoubleSeriesOT throughputFromOthersButDual = DoubleSeriesOT.Subtract(otherBoardThroughput,dualMemoryThroughput);

		double boardCount = vmaxSystem.Boards.getCount();

		throughputFromOthersButDual.Divide(boardCount);
		totalThroughput.Add(throughputFromOthersButDual);

		if (hasFabric())
		{
			DoubleSeriesOT fabricOnlyThroughput = dualMemoryThroughput.Clone();
			fabricOnlyThroughput.Add(otherBoardThroughput);
			DoubleSeriesOT dualMemoryOtherWorkload = otherBoardThroughput.Clone();
			dualMemoryOtherWorkload.Subtract(myWriteHitThroughput);
			fabricOnlyThroughput.Add(dualMemoryOtherWorkload);
			fabricOnlyThroughput.Divide(boardCount);
			totalThroughput.Add(fabricOnlyThroughput);
		}

		return totalThroughput;
	}

	protected boolean encryptionDoneInBoard()
	{
		return isPowerMax();
	}

	private boolean isPowerMax()
	{
		VMAXModel model = Objects.requireNonNull(vmaxSystem.getArrayData()).Model;
        return VMAXModel.isPowerMax(model);
	}


	/**
	 * A system without a fabric is treated as CMI-connected.
	 */
	protected Boolean isCmiSystem()
	{
		return !hasFabric();
	}

	public boolean is2500()
    {
        VMAXModel model = Objects.requireNonNull(vmaxSystem.getArrayData()).Model;
        return model == VMAXModel.POWERMAX_2500;
    }

	protected boolean hasMoonShadow()
    {
        VMAXModel model = Objects.requireNonNull(vmaxSystem.getArrayData()).Model;
        return VMAXModel.hasMoonShadow(model);
    }

	private boolean hasFabric()
	{
		return vmaxSystem.Fabric != null;
	}

	private DoubleSeriesOT calculateReadMissThroughput(FrontEndWorkloadVs feWorkload, FrontEndWorkloadVs otherBoardsFrontEndWorkload, FrontEndWorkloadVs sameEngineBoardWorkload, double diskRatioOfOthers)
	{
		CounterNames.Vmax.FrontEnd counter = CounterNames.Vmax.FrontEnd.ReadMiss;
		return throughputFromReadMiss(feWorkload, otherBoardsFrontEndWorkload, diskRatioOfOthers, sameEngineBoardWorkload, counter);
	}

	private DoubleSeriesOT calculateSequentialReadThroughput(FrontEndWorkloadVs feWorkload, FrontEndWorkloadVs otherBoardsFrontEndWorkload, FrontEndWorkloadVs sameEngineBoardWorkload, double diskRatioOfOthers)
	{
		CounterNames.Vmax.FrontEnd counter = CounterNames.Vmax.FrontEnd.SequentialRead;
		return throughputFromReadMiss(feWorkload, otherBoardsFrontEndWorkload, diskRatioOfOthers, sameEngineBoardWorkload, counter);
	}

	/**
	 * The other boards' throughput for the counter, less the engine partner's on PowerMax, times
	 * this board's disk ratio. With a fabric, own throughput × the others' disk ratio is added,
	 * for traffic this board sends out.
	 */
	private DoubleSeriesOT throughputFromReadMiss(FrontEndWorkloadVs feWorkload, FrontEndWorkloadVs otherBoardsFrontEndWorkload, double diskRatioOfOthers, FrontEndWorkloadVs sameEngineBoardWorkload, CounterNames.Vmax.FrontEnd counter)
	{
		QuantitySizeSeriesOT myReadMiss = feWorkload.get(counter,QuantitySizeSeriesOT.class);
		QuantitySizeSeriesOT othersReadMiss = otherBoardsFrontEndWorkload.get(counter,QuantitySizeSeriesOT.class);

		assert othersReadMiss != null;
		DoubleSeriesOT totalThroughput = othersReadMiss.getThroughput();

		if (isPowerMax())
		{
			QuantitySizeSeriesOT otherBoardInEngineReadMiss = sameEngineBoardWorkload.get(counter,QuantitySizeSeriesOT.class);
			totalThroughput.Subtract(otherBoardInEngineReadMiss.getThroughput());
		}

		totalThroughput.Multiply(getDiskRatio());

		if (hasFabric())
		{
			assert myReadMiss != null;
			DoubleSeriesOT throughputSentToOthers = myReadMiss.getThroughput();
			throughputSentToOthers.Multiply(diskRatioOfOthers);
			totalThroughput.Add(throughputSentToOthers);
		}

		return totalThroughput;
	}

	/**
	 * Same structure as throughputFromReadMiss, but the engine partner is subtracted when smart
	 * RAID is on rather than on PowerMax. On a CMI system the result stops before this board's own
	 * copy reads are added.
	 */
	private DoubleSeriesOT throughputFromCopyRead(BackEndWorkloadVs beWorkload, AbstractBoard sameEngineBoard, BackEndWorkloadVs otherBoardsBackEndWorkload, double diskRatioOfOthers, CounterNames.Vmax.BackEnd counter)
	{
		QuantitySizeSeriesOT myCopyRead = beWorkload.get(counter,QuantitySizeSeriesOT.class);

		QuantitySizeSeriesOT othersCopyRead = otherBoardsBackEndWorkload.get(counter,QuantitySizeSeriesOT.class);

		assert othersCopyRead != null;

		DoubleSeriesOT totalThroughput = othersCopyRead.getThroughput();

		if (vmaxSystem.hasSmartRaid())
		{
			BackEndWorkloadVs sameEngineBoardBeWorkload = (BackEndWorkloadVs)sameEngineBoard.getWorkloads().get(BoardRoles.BackEnd);
			QuantitySizeSeriesOT sameEngineCopyRead = sameEngineBoardBeWorkload.get(counter,QuantitySizeSeriesOT.class);

			totalThroughput.Subtract(sameEngineCopyRead.getThroughput());
		}

		totalThroughput.Multiply(getDiskRatio());

		if (!hasFabric())
		{
			return totalThroughput;
		}

		assert myCopyRead != null;
		DoubleSeriesOT throughputSentToOthers = myCopyRead.getThroughput();
		throughputSentToOthers.Multiply(diskRatioOfOthers);
		totalThroughput.Add(throughputSentToOthers);

		return totalThroughput;
	}

	/**
	 * The other boards' read-hit throughput divided by the board count. With a fabric, own read
	 * hits are added, scaled by the share of the other boards, with one more board dropped on
	 * PowerMax. For example, 8 boards give 7 / 8, or 6 / 8 = 0.75 on PowerMax.
	 */
	private DoubleSeriesOT calculateReadHitThroughput(FrontEndWorkloadVs feWorkload, FrontEndWorkloadVs otherBoardsFrontEndWorkload)
	{
		CounterNames.Vmax.FrontEnd readHitCounter = CounterNames.Vmax.FrontEnd.ReadHit;

		QuantitySizeSeriesOT myReadHit = feWorkload.get(readHitCounter,QuantitySizeSeriesOT.class);
		QuantitySizeSeriesOT readHitOthers = otherBoardsFrontEndWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit,QuantitySizeSeriesOT.class);

		int boardCount = vmaxSystem.Boards.getCount();
		DoubleSeriesOT throughput = readHitOthers.getThroughput();
		throughput.Multiply(1.0 / boardCount);

		if (hasFabric())
		{
			int otherBoardCount = boardCount - 1;
			if (isPowerMax())
			{
				otherBoardCount--;
			}
			double fraction = (double)otherBoardCount / boardCount;
			DoubleSeriesOT fabricThroughput = myReadHit.getThroughput();
			fabricThroughput.Multiply(fraction);
			throughput.Add(fabricThroughput);
		}

		return throughput;
	}

    /**
     * On a CMI model, every other board is connected. Otherwise only the first other board on the
     * same engine is, so the list holds at most one board.
     */
    private List<AbstractBoard> getCmiConnectedBoards()
	{
		List<AbstractBoard> boardsConnectedWithCmi = new ArrayList<>();

		for (AbstractBoard board : vmaxSystem.Boards)
		{
			if (board.getName().equals(getName()))
			{
				continue;
			}

			if (DefinitionUtils.IsCMIModel((VMAXArrayData)MyArrayData))
			{
				boardsConnectedWithCmi.add(board);
			}
			else
			{
				if (board.getEngine() == getEngine())
				{
					boardsConnectedWithCmi.add(board);
					break;
				}
			}
		}

		return boardsConnectedWithCmi;
	}

	public void calculateEmulationFractions()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Sums the AdaptiveCopy counters of the board's RE and RF workloads and scales the sum by the
	 * fraction. The RE counter is cloned, so the board's RDF workloads are not changed. Null when
	 * neither workload is an RDFWorkloadV3.
	 */
	protected final QuantitySizeSeriesOT getAdaptiveCopyFraction(double fraction)
	{
		QuantitySizeSeriesOT adaptiveCopy = null;

		RDFWorkloadV3 rdfWL = getWorkloads().get(BoardRoles.RE) instanceof RDFWorkloadV3 ? (RDFWorkloadV3)getWorkloads().get(BoardRoles.RE) : null;
		if (rdfWL != null)
		{
			adaptiveCopy = rdfWL.get(CounterNames.Vmax.RDF.AdaptiveCopy,QuantitySizeSeriesOT.class).Clone();
		}

		rdfWL = getWorkloads().get(BoardRoles.RF) instanceof RDFWorkloadV3 ? (RDFWorkloadV3)getWorkloads().get(BoardRoles.RF) : null;
		if (rdfWL != null)
		{
			if (adaptiveCopy == null)
			{
				adaptiveCopy = rdfWL.get(CounterNames.Vmax.RDF.AdaptiveCopy,QuantitySizeSeriesOT.class).Clone();
			}
			else
			{
				adaptiveCopy.Add(rdfWL.get(CounterNames.Vmax.RDF.AdaptiveCopy,QuantitySizeSeriesOT.class));
			}
		}

		if (adaptiveCopy == null)
		{
			return null;
		}

		adaptiveCopy.Multiply(fraction);

		return adaptiveCopy;
	}

	/**
	 * Groups FE channel workloads by host emulation type. A channel listing several types would
	 * add its full workload to each of them, which validEmulationSize prevents here by throwing.
	 */
	private Map<EmulationType, FrontEndWorkloadVs> SumFeChannelWorkload()
	{
		Map<EmulationType, FrontEndWorkloadVs> frontEndWorkloads = new HashMap<>();
		for (AbstractChannel<VMAXComponent> channel : getFeChannels())
		{
			FrontEndChannelWorkloadV3 channelWorkload = (FrontEndChannelWorkloadV3) channel.getWorkloads().get(ChannelRoles.FE);

			IHostChannel hostChannel = (IHostChannel)channel;

		    List<EmulationType> emulationTypes = hostChannel.myHostEmulations();
			if (!validEmulationSize(emulationTypes.size()))
			{
				continue;
			}

	        for (EmulationType emulationType : emulationTypes)
            {
                FrontEndWorkloadVs feWorkload = getFrontEndWorkloadVs(frontEndWorkloads, channelWorkload, emulationType);
                WorkloadUtilities.AddFEWorkload(feWorkload, channelWorkload);
            }

		}

		return frontEndWorkloads;
	}

	/**
	 * Throws unless the channel has exactly one emulation, so callers' skip branch is never taken
	 * with this version. Subclasses may override it to return false and skip such channels
	 * instead.
	 */
	protected boolean validEmulationSize(int size)
	{
	    if (size != 1)
		{
			throw new RuntimeException("Only one emulation allowed per channel");
		}
		return true;
	}

	/**
	 * Gets the accumulator for the type, creating one sized like the channel workload on first
	 * use.
	 */
	private FrontEndWorkloadVs getFrontEndWorkloadVs(Map<EmulationType, FrontEndWorkloadVs> frontEndWorkloads, FrontEndChannelWorkloadV3 channelWorkload, EmulationType emulationType)
	{
		FrontEndWorkloadVs feWorkload;
		if (!frontEndWorkloads.containsKey(emulationType))
		{

            feWorkload = new FrontEndWorkloadVs(channelWorkload.getNumberOfTimestamps());
            frontEndWorkloads.put(emulationType, feWorkload);
		}
		else
		{
			feWorkload = frontEndWorkloads.get(emulationType);
		}
		return feWorkload;
	}

	/**
	 * Groups back-end channel workloads by the type of each channel's emulation. Channels with no
	 * emulation are skipped, and every channel is expected to be a BackEndChannel holding a
	 * BackEndChannelWorkloadV3.
	 */
	private Map<EmulationType, BackEndWorkloadVs> SumBeChannelWorkload()
	{
		Map<EmulationType, BackEndWorkloadVs> backEndWorkloads = new HashMap<>();

		BackEndWorkloadVs beWorkload;
		for (AbstractChannel<VMAXComponent> gen_channel :  getBeChannels())
		{
		    BackEndChannel  channel = (BackEndChannel)gen_channel;
		    BackEndChannelWorkloadV3 channelWorkload = (BackEndChannelWorkloadV3)channel.getDefaultWorkload();

		    if (channel.getEmulation() == null)
		    {
		        continue;
		    }

		    EmulationType emulationType = channel.getEmulation().getMyType();
		    if (!backEndWorkloads.containsKey(emulationType))
		    {

			    beWorkload = new BackEndWorkloadVs(channelWorkload.getNumberOfTimestamps());

		        backEndWorkloads.put(emulationType, beWorkload);
		    }
		    else
		    {
		        beWorkload = backEndWorkloads.get(emulationType);
		    }

		    WorkloadUtilities.AddBEWorkload(beWorkload,channelWorkload);
		}

		return backEndWorkloads;
	}

	/**
	 * Groups RDF channel workloads by the emulation types the subclass reports for each channel,
	 * with the same one-type check as the FE sums.
	 */
	private  Map<EmulationType, RDFWorkloadV3>  SumRdfChannelWorkload()
	{
	    Map<EmulationType, RDFWorkloadV3> rdfWorkloads = new HashMap<>();


	    RDFWorkloadV3 rdfWorkload;
	    for (AbstractChannel<VMAXComponent> channel : getRdfChannels())
	    {
	        RDFWorkloadV3 channelWorkload = (RDFWorkloadV3)channel.getWorkloads().get(ChannelRoles.RDF);

	        IHostChannel hostChannel = (IHostChannel)channel;

	        List<EmulationType> emulationTypes = getRdfEmulationTypes(hostChannel);

	        if (!validEmulationSize(emulationTypes.size()))
	        {
	            continue;
	        }

	        for(EmulationType emulationType : emulationTypes)
            {
                if (!rdfWorkloads.containsKey(emulationType))
                {
                    rdfWorkload = new RDFWorkloadV3(channelWorkload.getNumberOfTimestamps());
                    rdfWorkloads.put(emulationType, rdfWorkload);

                }
                else
                {
                    rdfWorkload = rdfWorkloads.get(emulationType);
                }

                WorkloadUtilities.AddRDFWorkload(rdfWorkload, channelWorkload);
            }

	    }
	    return rdfWorkloads;
	}

	protected abstract List<EmulationType> getRdfEmulationTypes(IHostChannel hostChannel);


    /**
     * Every FE channel is cast to IHostChannel. A channel is returned when its host emulations
     * include the given type.
     */
    public final ArrayList<AbstractChannel<VMAXComponent>> GetFEChannel(EmulationType emulationType)
	{
	    ArrayList<AbstractChannel<VMAXComponent>> channels = new ArrayList<>();

		for (AbstractChannel<VMAXComponent> gen_chan : getFeChannels())
		{
		    IHostChannel iHostChannel = (IHostChannel)gen_chan;
			if (iHostChannel.myHostEmulations().contains(emulationType))
			{
				channels.add(gen_chan);
			}
		}

		return channels;
	}

	/**
	 * Passes the same options to every hosted emulation.
	 */
	public final void setClearWorkloadOptions(ClearWorkloadOptions options)
	{
		for (Emulation emulation: getSupportedEmulations())
		{
			emulation.setClearWorkloadOptions(options);
		}
	}

	/**
	 * One link core for every 3 EF channels, rounded up, plus one extra on Thunderbolt boards. For
	 * example, 7 channels give 3 (4 on Thunderbolt), and 6 give 2.
	 */
	public int getEfLinkAndBootCoreCount()
	{
        int NbOfEFChannels = GetFEChannel(EmulationType.EF).size();

		int efLinkCoreCount = NbOfEFChannels % 3 == 0 ? NbOfEFChannels / 3 : NbOfEFChannels / 3 + 1;
		if (MyBoardType == BoardFlavor.Thunderbolt)
		{
			efLinkCoreCount++;
		}

		return efLinkCoreCount;
	}


    public final Map<EplEmulationTypeV3, Double> getCoresMapping() {
        return getCoresMapping(false);
    }

    /**
     * Unless separation is asked for, EFLink cores are folded into EF in a copy. For example, EF 8
     * and EFLink 3 become EF 11 with no EFLink entry. A mapping without EF is returned as built.
     */
    public final Map<EplEmulationTypeV3, Double> getCoresMapping(boolean separateEFAndEFlink)
    {
        Map<EplEmulationTypeV3, Double> coresMapping = getCoresMappingFromEmulations();

            if (coresMapping.containsKey(EplEmulationTypeV3.EF) && !separateEFAndEFlink)
            {
                HashMap<EplEmulationTypeV3, Double> modifiedCoreMappingGet = new HashMap<>(coresMapping);
                modifiedCoreMappingGet.put(EplEmulationTypeV3.EF,coresMapping.get(EplEmulationTypeV3.EF) +
                                                 coresMapping.getOrDefault(EplEmulationTypeV3.EFLink, 0.0));
                modifiedCoreMappingGet.remove(EplEmulationTypeV3.EFLink);
                return modifiedCoreMappingGet;
            }

            return coresMapping;
    }

    /**
     * One entry per hosted emulation except None, holding its configured cores and keyed by the
     * converted EPL type.
     */
    protected final Map<EplEmulationTypeV3, Double> getCoresMappingFromEmulations()
	{
		Map<EplEmulationTypeV3, Double> coresMapping = new HashMap<>();
		for (Emulation emulation : getSupportedEmulations())
		{

			if (emulation.getMyType() == EmulationType.None)
			{
				continue;
			}
            coresMapping.put(EplInterfaceConverter.convertEmulationToEpl(emulation.getMyType()),emulation.GetConfiguredNumOfCores());
		}
		return coresMapping;
	}

	/**
	 * An EF entry is split into EFLink cores from the channel-count rule and EF executor cores
	 * from the rest. Other entries are converted directly. Every hosted emulation is then set from
	 * the result, and those absent from it, None included, get 0.
	 */
	public final void setCoresMapping(Map<EplEmulationTypeV3, Double> coreMapping)
    {
        Map<EmulationType, Double> tmpCoreMapping = new HashMap<>();


        for(Map.Entry<EplEmulationTypeV3, Double> entry : coreMapping.entrySet())
                {
                    EplEmulationTypeV3 emulationType = entry.getKey();
            if (emulationType == EplEmulationTypeV3.EF)
            {
                double efLinkAndBootCoresCount = getEfLinkAndBootCoreCount();
                tmpCoreMapping.put(EmulationType.EFLink, efLinkAndBootCoresCount);

                double efExecutorCoreCount = getEfExecutorCoreCount(entry.getValue());
                tmpCoreMapping.put(EmulationType.EF, efExecutorCoreCount);
                continue;
            }
                    tmpCoreMapping.put(EplInterfaceConverter.convertV3EmulationTypeToModel(emulationType),entry.getValue());

                }

                for (Emulation emulation : getSupportedEmulations())
                {
                    // we should reset GetConfiguredNumOfCores to 0 for nones as well

            emulation.SetConfiguredNumOfCores(tmpCoreMapping.getOrDefault(emulation.getMyType(), 0.0));
                }
            }

	/**
	 * Executor cores are the total minus the link and boot cores, rounded down. On Thunderbolt
	 * they are capped at 12, and halved first when at least 16 remain. For example, 20 total with
	 * 4 link cores leaves 16, halved to 8. With 14 total, 10 remain, unchanged.
	 */
	protected double getEfExecutorCoreCount(double totalFiconCore)
	{
		double efLinkAndBootCoresCount = getEfLinkAndBootCoreCount();

		double ficonExecutorCoreCount = totalFiconCore - efLinkAndBootCoresCount;

		if (MyBoardType == BoardFlavor.Thunderbolt)
		{
			if (ficonExecutorCoreCount < 16)
			{
				ficonExecutorCoreCount = Math.min(12, ficonExecutorCoreCount);
			}
			else
			{
				ficonExecutorCoreCount = Math.min(12, ficonExecutorCoreCount / 2.0);
			}
		}

		return Math.floor(ficonExecutorCoreCount);
	}

	/**
	 * Both this and countConnectedCoresPerEplEmulation fill the port and core maps together and
	 * return one of them.
	 */
	public HashMap<EplEmulationTypeV3, Integer> countPortsPerEplEmulation()
	{
		HashMap<EplEmulationTypeV3, Integer> ports = new HashMap<>();
		HashMap<EplEmulationTypeV3, Double> cores = new HashMap<>();

		countPortsAndConnectedCoresPerEplEmulation(ports, cores);

		return ports;
	}
	public HashMap<EplEmulationTypeV3, Double> countConnectedCoresPerEplEmulation()
	{
		HashMap<EplEmulationTypeV3, Integer> ports = new HashMap<>();
		HashMap<EplEmulationTypeV3, Double> cores = new HashMap<>();

		countPortsAndConnectedCoresPerEplEmulation(ports, cores);

		return cores;
	}
	/**
	 * Counts FE host channels per converted emulation type. Each type gets its configured cores
	 * once, from the mapping with EF and EFLink kept apart. Channels that are not host channels
	 * are skipped.
	 */
	private void countPortsAndConnectedCoresPerEplEmulation(HashMap<EplEmulationTypeV3, Integer> ports, HashMap<EplEmulationTypeV3, Double> cores)
	{
		Map<EplEmulationTypeV3, Double> cm = getCoresMapping(true);

		for (AbstractChannel<VMAXComponent> chan : getFeChannels())
		{
		    if (!(chan instanceof IHostChannel))
		    {
		        continue;
		    }

		    List<EmulationType> emulationTypes = ((IHostChannel)chan).myHostEmulations();

			for (EmulationType emulationType : emulationTypes)
			{
			    EplEmulationTypeV3 emul = EplInterfaceConverter.convertEmulationToEpl(emulationType);

			    ports.put(emul, ports.getOrDefault(emul, 0) + 1);

			    if (!cores.containsKey(emul))
			    {
			        cores.put(emul, cm.getOrDefault(emul, 0.0));
			    }
			}

		}
	}

	public void addRdfEmulationThroughput(double val, int tsIdx, int tsCount)
	{
	}

	/**
	 * Raises the board utilization at each timestamp where an emulation's secondary (CMI)
	 * utilization exceeds its primary utilization. For example, with board 0.4, primary 0.3 and
	 * secondary 0.5, the mask is 1 and the board becomes 0.5. With a secondary of 0.2, the masked
	 * value is 0 and the board stays 0.4. IM emulations are skipped.
	 */
	protected void setCmiUtilization()
	{
		// Biggest or educated guess approach to split CMI utilization to the emulations
		BiFunction<Double, Double, Double> func = (cmi, regular) ->
		{
			if (cmi > regular)
			{
				return 1.0;
			}

			return 0.0;
		};

		DoubleSeriesOT boardUtil = getMyUtilization().get(InternalCounters.Utilizations.Utilization);
		for (Emulation emulation : getSupportedEmulations())
		{
			if (emulation.getMyType() == EmulationType.IM)
			{
				continue;
			}

			DoubleSeriesOT emulationUtil = emulation.getMyUtilization().get(InternalCounters.Utilizations.Utilization);
			DoubleSeriesOT secondaryUtilization = emulation.getMyUtilization().get(InternalCounters.Utilizations.SecondaryUtilization);

			if (secondaryUtilization != null)
			{
				DoubleSeriesOT cmiUtilClone = emulation.getMyUtilization().get(InternalCounters.Utilizations.SecondaryUtilization).Clone();

				DoubleSeriesOT mask = DoubleSeriesOT.ApplyFunction(cmiUtilClone, emulationUtil, func);
				cmiUtilClone.Multiply(mask);
				boardUtil = DoubleSeriesOT.Max(boardUtil, cmiUtilClone);
			}
		}
		getMyUtilization().set(InternalCounters.Utilizations.Utilization,boardUtil);
	}

    /**
     * A new list of the hosted emulations whose type counts as back end, in board order.
     */
    protected List<Emulation> getBackendEmulations()
    {
        return getSupportedEmulations().stream().filter(e -> EmulationType.isBackEnd(e.getMyType())).collect(
                Collectors.toList());
    }

	/**
	 * Clears the fractions before the base reset, so the next distribution uses only newly set
	 * shares.
	 */
	@Override
	public void reset()
    {
        emulationWorkloadFractions.clear();
        super.reset();

    }
}

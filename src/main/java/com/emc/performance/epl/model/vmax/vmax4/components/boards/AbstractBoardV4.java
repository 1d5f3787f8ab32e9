/*
 * Estimates per-board utilization for these boards by turning front-end and back-end workload
 * series into traffic on internal links and dividing each link's traffic by a fixed limit. The
 * links are dual-cast, the PCI switch in both directions, IMB to and from the paired board,
 * CPU/FAM, the fabric, and BEM or BlueField. calculateEplUtilization drives the work:
 * calculateThroughputCounters adds read-hit, write-hit, miss, sequential and back-end shares into
 * the counters held in myThroughput. getUtilizationMap then turns those counters into ratios, and
 * their pointwise maximum, capped at 1, becomes the board utilization. The counters belong to this
 * board but are also fed from other boards' workloads found through vmaxSystem, so every board's
 * workloads must be filled first. versionSpecificWorkloadInitialization must run before any
 * counter is read.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.boards;

import com.emc.performance.epl.core.datastructures.ConditionType;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISetOfCounters;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.model.management.VMAXDiskFactory;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.channels.IHostChannel;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.BoardRoles;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.converters.FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.BaseEmulationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.EMEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV4;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.VMAX4SystemConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Base for boards whose throughput model branches on is2500(): one branch has BEM and PCI NVMe
 * links and a fabric only with two engines, the other (called Cronus in the read-hit code) always
 * has fabric links and a BlueField back end. Subclasses supply getBemThroughput and
 * setBeaasMetrics.
 */
public abstract class AbstractBoardV4 extends AbstractBoard
{
    /**
     * Holds every InternalCounters.BoardThroughput series for this board; the calculate methods
     * only add to these, so they grow until reset clears them.
     */
    private InternalWorkloadV4 myThroughput;
    /**
     * Final and set only in the constructor; getUtilizationMap uses it to pick between the
     * fragmented and non-fragmented PCI NVMe limits.
     */
    private final boolean hasFragmentedDrives;
    /**
     * Only read in calculateImpactFromBackendCounters for the is2500(), two-engine case, where it
     * switches between the engine-1-heavy split and the even quarter split.
     */
    private boolean is2to1System = false;

    public AbstractBoardV4(BoardFlavor boardType, AbstractVMAXSystem vmaxSystem, String name)
    {
        super(boardType, vmaxSystem, name);
        // Because this is the only assignment, the fragmented PCI TLP limit is the one used for
        // the NVMe controller ratio.
        hasFragmentedDrives = true;
    }

    /**
     * Must be called before utilizations are computed; changing it afterwards has no effect until
     * the counters are reset and recomputed.
     */
    public void setIs2to1System(boolean is2to1System) {
        this.is2to1System = is2to1System;
    }

    @Override
    protected void versionSpecificWorkloadInitialization(int numberOfTimestamps)
    {
        // The counter set is sized to the same number of timestamps as the other workloads, so the
        // element-wise Add/Divide calls below line up.
        myThroughput = new InternalWorkloadV4(numberOfTimestamps);
        // Registering it in the inherited InternalWorkloads list makes it part of the board's
        // internal workloads alongside the others.
        InternalWorkloads.add(myThroughput);
    }

    @Override
    protected DoubleSeriesOT versionSpecificMetric(IBoardMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function)
    {
        // UTILIZATION returns the series stored by the utilization pass, so it is only meaningful
        // after CalculateUtilizations has run.
        if (metric == BoardMetricV4.UTILIZATION) {
            Utilization myUtilization = getMyUtilization();
            return myUtilization.get(InternalCounters.Utilizations.Utilization);
        } else if (metric == BoardMetricV4.OR_OSHA_BUSY || metric == BoardMetricV4.OR_RDF_BUSY) {
            boolean bOSHA = metric == BoardMetricV4.OR_OSHA_BUSY;
            // OSHA busy comes from the FA emulation and RDF busy from the RF emulation; a board
            // without that emulation yields null, which OR_BUSY below handles.
            Emulation emulationOSHA = (bOSHA) ? FindEmulation(EmulationType.FA) : FindEmulation(EmulationType.RF);
            if (emulationOSHA == null)
                return null;
            // The base workload of the emulation holds the microcode busy counters read next.
            BaseEmulationWorkload eplBaseEmulationWorkload = (BaseEmulationWorkload) emulationOSHA.getWorkloads().get(EmulationType.Base);
            DoubleSeriesOT orsOShaBusy = (bOSHA) ?
                    eplBaseEmulationWorkload.get(CounterNames.Vmax.Emulation.Base.UcodeBusy, DoubleSeriesOT.class):
                    eplBaseEmulationWorkload.get(CounterNames.Vmax.Emulation.Base.UcodeBusyRdf, DoubleSeriesOT.class);
            assert orsOShaBusy != null;
            // Cloning before scaling keeps the emulation's own counter unchanged; the 0.01 factor
            // maps a value of 45 to 0.45.
            orsOShaBusy = orsOShaBusy.Clone();
            orsOShaBusy.Multiply(.01);
            return orsOShaBusy;
        } else if (metric == BoardMetricV4.OR_BUSY)
        {
            // Recurses with the two single-source metrics, so OR_BUSY is the pointwise maximum of
            // OSHA and RDF busy, or whichever one exists, or null when the board has neither FA
            // nor RF.
            DoubleSeriesOT orsOShaBusy = versionSpecificMetric(BoardMetricV4.OR_OSHA_BUSY, function);
            DoubleSeriesOT orsOShaBusyRDF = versionSpecificMetric(BoardMetricV4.OR_RDF_BUSY, function);

            return (orsOShaBusy == null && orsOShaBusyRDF==null) ? null : (orsOShaBusy==null) ? orsOShaBusyRDF
                    : (orsOShaBusyRDF==null) ? orsOShaBusy
                    : DoubleSeriesOT.Max(orsOShaBusy, orsOShaBusyRDF);
        }
        // Any metric other than the four handled above is rejected rather than defaulted.
        throw new IllegalStateException("Unexpected value: " + metric);
    }

    @Override
    protected void calculateBeChannelsUtilization()
    {
        DoubleSeriesOT bwThroughputPort;
        double boardBWLimit;
        // The back-end channel limit follows the board variant: BEM throughput and limit on
        // is2500() boards, BlueField otherwise.
        if (is2500())
        {
            bwThroughputPort = getBoardThroughputCounter(InternalCounters.BoardThroughput.Bem).Clone();
            boardBWLimit = VMAX4SystemConstants.BemThroughput;
        }
        else
        {
            bwThroughputPort = getBoardThroughputCounter(InternalCounters.BoardThroughput.BlueField).Clone();
            boardBWLimit = VMAX4SystemConstants.BluefieldThroughput;
        }
        // Utilization is throughput over the fixed limit, clipped at 1.0; for example a throughput
        // equal to 1.5 times the limit is reported as 1.0.
        DoubleSeriesOT utilization = DoubleSeriesOT.Divide(bwThroughputPort, boardBWLimit);
        utilization.SetMaxValue(1.0);
        // The same computed series is passed to each back-end channel, so all of them report the
        // board-wide back-end link utilization rather than a per-channel share.
        for (AbstractChannel<VMAXComponent> channel : this.getBeChannels()) {
            channel.getMyUtilization().set(InternalCounters.Utilizations.Utilization, utilization);
        }
    }


    // Calculate utilization for Emulations and Ports
    public void CalculateUtilizations(boolean isUserWorkload)
    {
        // Board utilization
        CalculateBoardUtilization();

        // Port utilization
        CalculateChannelsUtilization();

        // Emulation Utilization
        for (Emulation emulation : getSupportedEmulations())
        {
            // Emulation utilizations must exist before setCmiUtilization runs, which is why this
            // loop comes before the CMI step.
            emulation.CalculateUtilizations(isUserWorkload);
        }

        // Calculate CMI based on two emulations in each set
        setCmiUtilization();
    }

    @Override
    protected void setCmiUtilization()
    {
        // IMs don't have utilization so no need to calculate CMI either
        for (Emulation emulation : getSupportedEmulations()) {
            // IM emulations are skipped, so their utilization series is never touched here.
            if (emulation.getMyType() == EmulationType.IM) {
                continue;
            }
            DoubleSeriesOT emulationUtilization = emulation.getMyUtilization().get(InternalCounters.Utilizations.Utilization);
            DoubleSeriesOT emulationSecondaryUtilization = emulation.getMyUtilization().get(InternalCounters.Utilizations.SecondaryUtilization);
            // When an emulation has a secondary utilization, its primary series is overwritten in
            // place with the pointwise maximum, e.g. 0.3 and 0.6 give 0.6; without a secondary the
            // primary is left as it is.
            if (emulationSecondaryUtilization != null) {
                DoubleSeriesOT maxUtilization = DoubleSeriesOT.ApplyFunction(emulationUtilization, emulationSecondaryUtilization, (x, y) -> Math.max(x, y));
                emulationUtilization.CopyFrom(maxUtilization);
            }
        }
    }

    @Override
    protected Map<InternalCounters.Utilizations, DoubleSeriesOT> calculateEplUtilization() {
        Map<InternalCounters.Utilizations, DoubleSeriesOT> utilization = new HashMap<>();
        // Fills the throughput counters first; getUtilizationMap only reads them, so skipping this
        // call would divide whatever the counters already held.
        calculateThroughputCounters();
        Map<InternalCounters.BoardThroughput, DoubleSeriesOT> utilizationArray = getUtilizationMap();
        // Board utilization is the bottleneck link: the pointwise maximum of all link ratios, then
        // clipped at 1.0.
        DoubleSeriesOT boardUtil = getMaxUtilization(utilizationArray.values());
        boardUtil.SetMaxValue(1.0);
        utilization.put(InternalCounters.Utilizations.Utilization, boardUtil);
        return utilization;
    }

    private Map<InternalCounters.BoardThroughput, DoubleSeriesOT> getUtilizationMap() {
        // Insertion order is kept, so the map lists dual-cast, the two PCI directions, then the
        // variant-specific links and fabric last.
        Map<InternalCounters.BoardThroughput, DoubleSeriesOT> utilizationMap = new LinkedHashMap<>();
        boolean hasFabric = false;
        DoubleSeriesOT imbToOtherBoardThroughput = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbToOtherBoard);
        DoubleSeriesOT imbFromOtherBoardThroughput = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbFromOtherBoard);
        DoubleSeriesOT dualcastThroughput = getBoardThroughputCounter(InternalCounters.BoardThroughput.DualCast);
        // Each utilization is a counter divided by its limit.
        utilizationMap.put(InternalCounters.BoardThroughput.DualCast, DoubleSeriesOT.Divide(dualcastThroughput, VMAX4SystemConstants.dualCastThroughput));
        DoubleSeriesOT pciToCpuThroughput = getBoardThroughputCounter(InternalCounters.BoardThroughput.PciSwitchToCpu);
        // The PCI-to-CPU direction also carries traffic arriving from the paired board over IMB;
        // CPU-to-PCI likewise includes IMB traffic sent to it. Both are measured against the same
        // PCI-to-CPU limit.
        DoubleSeriesOT pciToCpuTotalThroughput = DoubleSeriesOT.Add(pciToCpuThroughput, imbFromOtherBoardThroughput);
        utilizationMap.put(InternalCounters.BoardThroughput.PciSwitchToCpu, DoubleSeriesOT.Divide(pciToCpuTotalThroughput, VMAX4SystemConstants.PciToCpuThroughput));
        DoubleSeriesOT cpuToPciThroughput = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToPciSwitch);
        DoubleSeriesOT cpuToPciTotalThroughput = DoubleSeriesOT.Add(cpuToPciThroughput, imbToOtherBoardThroughput);
        utilizationMap.put(InternalCounters.BoardThroughput.CpuToPciSwitch, DoubleSeriesOT.Divide(cpuToPciTotalThroughput, VMAX4SystemConstants.PciToCpuThroughput));
        if (is2500())
        {
            DoubleSeriesOT bemThroughput = getBemThroughput();
            utilizationMap.put(InternalCounters.BoardThroughput.Bem, DoubleSeriesOT.Divide(bemThroughput, VMAX4SystemConstants.BemThroughput));
            DoubleSeriesOT pciNvmeThp = getPciNvmeControllerThroughput();
            double pciNvmeLimitMBytes = hasFragmentedDrives ? VMAX4SystemConstants.PciTlpFragmentedThroughput : VMAX4SystemConstants.PciTlpNonFragmentedThroughput;
            utilizationMap.put(InternalCounters.BoardThroughput.PciNvmeController, DoubleSeriesOT.Divide(pciNvmeThp, pciNvmeLimitMBytes));
            // On is2500() boards the CPU/FAM links and the fabric only exist in a two-engine
            // system; a single-engine system gets no fabric entry at all.
            if (vmaxSystem.getEngineCount() == 2)
            {
                hasFabric = true;
                DoubleSeriesOT cpuFamThp = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToFam);
                utilizationMap.put(InternalCounters.BoardThroughput.CpuToFam, DoubleSeriesOT.Divide(cpuFamThp, VMAX4SystemConstants.CpuToFamAresThroughput));
                DoubleSeriesOT famCpuThp = getBoardThroughputCounter(InternalCounters.BoardThroughput.FamToCpu);
                utilizationMap.put(InternalCounters.BoardThroughput.FamToCpu, DoubleSeriesOT.Divide(famCpuThp, VMAX4SystemConstants.CpuToFamAresThroughput));
            }
        }
        else
        {
            // The other variant always has CPU/FAM links, using the Cronus limits, and therefore
            // always a fabric entry.
            hasFabric = true;
            DoubleSeriesOT cpuFamThp = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToFam);
            utilizationMap.put(InternalCounters.BoardThroughput.CpuToFam, DoubleSeriesOT.Divide(cpuFamThp, VMAX4SystemConstants.CpuToFamCronusThroughput));
            DoubleSeriesOT famCpuThp = getBoardThroughputCounter(InternalCounters.BoardThroughput.FamToCpu);
            utilizationMap.put(InternalCounters.BoardThroughput.FamToCpu, DoubleSeriesOT.Divide(famCpuThp, VMAX4SystemConstants.CpuToFamCronusThroughput));
        }
        // The fabric ratio is added only where CPU/FAM links were added, matching the branches
        // above.
        if (hasFabric) {
            DoubleSeriesOT fabricUtilization = getFabricUtilization();
            utilizationMap.put(InternalCounters.BoardThroughput.Fabric, fabricUtilization);
        }
        return utilizationMap;
    }

    private DoubleSeriesOT getFabricUtilization()
    {
        DoubleSeriesOT fabricOutboundCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricOutbound);
        DoubleSeriesOT fabricInboundCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricInbound);
        // Fabric throughput per timestamp is the busier of the two directions.
        DoubleSeriesOT fabricThp =DoubleSeriesOT.Max(fabricOutboundCounter, fabricInboundCounter);
        DoubleSeriesOT fabricCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.Fabric);
        // Writes that maximum into the Fabric counter as a side effect, so printThroughput and
        // later readers see it even though no calculate step adds to that counter.
        fabricCounter.CopyFrom(fabricThp);
        // The port throughput is scaled by 1024 before dividing; for example a port rate of 10
        // becomes a divisor of 10240.
        return DoubleSeriesOT.Divide(fabricThp, getPortThroughputInMbPerSec()*1024);
    }

    /**
     * Supplies the BEM link throughput that getUtilizationMap divides by the BEM limit on is2500()
     * boards.
     */
    protected abstract DoubleSeriesOT getBemThroughput();

    /**
     * By default the NVMe controller load is just the accumulated PciNvmeController counter, which
     * calculateImpactFromBackendCounters fills; subclasses may override.
     */
    protected DoubleSeriesOT getPciNvmeControllerThroughput()
    {
        return getBoardThroughputCounter(InternalCounters.BoardThroughput.PciNvmeController);
    }

    private void calculateThroughputCounters()
    {
        // Both ratios are fixed at 1.0, so every term multiplied by (1 - ratio) below contributes
        // zero; only the local-hit shares reach the counters.
        final double localHitRatio = 1.0;                   //0 - 0% local hits, 1 - 100% local hits;
        final double writeHitRatio = 1.0;

        // The paired board on the same engine shares write traffic with this one; the assert
        // guards it, and with assertions off a missing board fails later on first use.
        AbstractBoard dualMemoryBoard = getSameEngineBoard();

        FrontEndWorkloadVs feWorkload = getFrontEndWorkload(this);
        int numberOfTS = feWorkload.getNumberOfTimestamps();

        // Order matters only for the read-hit step, which copies the fabric counters into the
        // CPU/FAM counters and so depends on what they hold when it runs.
        calculateReadHitImpact(feWorkload, numberOfTS, localHitRatio);
        assert dualMemoryBoard != null;
        calculateWriteHitImpact(feWorkload, dualMemoryBoard, numberOfTS, writeHitRatio);

        calculateReadMissImpact(feWorkload, CounterNames.Vmax.FrontEnd.ReadMiss);
        calculateWriteMissImpact(feWorkload, dualMemoryBoard, CounterNames.Vmax.FrontEnd.WriteMiss);
        calculateSequentialReadImpact(feWorkload);
        calculateSequentialWriteImpact(feWorkload, dualMemoryBoard);
        // Back-end traffic is added last, on top of the front-end contributions.
        calculateImpactFromBackendCounters();
    }

    private AbstractBoard getSameEngineBoard()
    {
        // Board names must be integer strings; otherwise Integer.parseInt throws
        // NumberFormatException.
        Integer boardNumber = Integer.parseInt(getName());
        // The system maps a board number to its dual-memory partner, which is then looked up by
        // name.
        Integer dualMemoryBoardNumber = vmaxSystem.getDualMemoryBoard(boardNumber);
        return vmaxSystem.FindBoard(dualMemoryBoardNumber.toString());
    }

    private void calculateImpactFromBackendCounters()
    {
        DoubleSeriesOT fabricOutboundCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricOutbound);
        DoubleSeriesOT fabricInboundCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricInbound);
        DoubleSeriesOT cpuFamCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToFam);
        DoubleSeriesOT famCpuCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FamToCpu);

        BackEndWorkloadVs boardBEWorkload = (BackEndWorkloadVs) getWorkloads().get(BoardRoles.BackEnd);
        DoubleSeriesOT boardBeReadThroughput = boardBEWorkload.getReadThroughput();
        DoubleSeriesOT boardBEWriteThroughput = boardBEWorkload.getWriteThroughput();
        // Half and max values are precomputed because the branches below spread the back-end
        // traffic in different fractions depending on system shape.
        DoubleSeriesOT halfReadThroughput = DoubleSeriesOT.Divide(boardBeReadThroughput, 2);
        DoubleSeriesOT halfWriteThroughput = DoubleSeriesOT.Divide(boardBEWriteThroughput, 2);
        // BEM and NVMe links are charged with the larger of read and write, not their sum.
        DoubleSeriesOT beThroughputMax = DoubleSeriesOT.Max(boardBeReadThroughput, boardBEWriteThroughput);
        if (is2500()) {
            DoubleSeriesOT bemCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.Bem);
            DoubleSeriesOT pciNvmeCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.PciNvmeController);
            if (vmaxSystem.getEngineCount() == 2) {
                if (is2to1System) {
                    // In a 2:1 system the engine-1 board takes its whole back-end max on BEM plus
                    // half of the other engine's traffic. Boards on any other engine send half
                    // their reads and writes over the fabric and FAM, plus half of their
                    // same-engine partner's.
                    boolean boardEngineIsNumber1 = getEngine() == 1;
                    if (boardEngineIsNumber1) {
                        bemCounter.Add(beThroughputMax);
                        addWorkloadFromOtherEngine(bemCounter, fabricOutboundCounter, fabricInboundCounter, cpuFamCounter, famCpuCounter, 2);
                    } else {
                        fabricOutboundCounter.Add(halfWriteThroughput);
                        fabricInboundCounter.Add(halfReadThroughput);
                        cpuFamCounter.Add(halfWriteThroughput);
                        famCpuCounter.Add(halfReadThroughput);
                        addWorkloadFromOtherBoard(fabricOutboundCounter, fabricInboundCounter, cpuFamCounter, famCpuCounter, 2);
                    }
                }
                else {
                    // Even split: each direction carries a quarter of this board's traffic. For
                    // example, reads of 400 and writes of 200 add 50 to outbound and CPU-to-FAM,
                    // 100 to inbound and FAM-to-CPU, and 200 (half of max 400) to BEM, then a
                    // quarter of the partner's and the other engine's traffic.
                    DoubleSeriesOT quarterReadThroughput = DoubleSeriesOT.Divide(halfReadThroughput, 2);
                    DoubleSeriesOT quarterWriteThroughput = DoubleSeriesOT.Divide(halfWriteThroughput, 2);

                    fabricOutboundCounter.Add(quarterWriteThroughput);
                    fabricInboundCounter.Add(quarterReadThroughput);
                    cpuFamCounter.Add(quarterWriteThroughput);
                    famCpuCounter.Add(quarterReadThroughput);
                    bemCounter.Add(DoubleSeriesOT.Divide(beThroughputMax, 2));
                    addWorkloadFromOtherBoard(fabricOutboundCounter, fabricInboundCounter, cpuFamCounter, famCpuCounter, 4);
                    addWorkloadFromOtherEngine(bemCounter, fabricOutboundCounter, fabricInboundCounter, cpuFamCounter, famCpuCounter, 4);
                }
            }
            else {
                // A single-engine is2500() system has no fabric, so all back-end traffic goes to
                // BEM.
                bemCounter.Add(beThroughputMax);
            }
            // Every is2500() board charges its full back-end max to the NVMe controller link,
            // whatever the engine layout.
            pciNvmeCounter.Add(beThroughputMax);
        }
        else {
            // The other variant sends all back-end reads and writes across FAM and the fabric and
            // charges their max to BlueField.
            cpuFamCounter.Add(boardBEWriteThroughput);
            famCpuCounter.Add(boardBeReadThroughput);
            fabricOutboundCounter.Add(boardBEWriteThroughput);
            fabricInboundCounter.Add(boardBeReadThroughput);
            DoubleSeriesOT blueFieldCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.BlueField);
            blueFieldCounter.Add(beThroughputMax);
        }
    }

    /**
     * Adds the same-engine partner's back-end reads and writes, divided by divisor, to the fabric
     * and CPU/FAM counters passed in.
     */
    private void addWorkloadFromOtherBoard(DoubleSeriesOT fabricOutboundCounter, DoubleSeriesOT fabricInboundCounter, DoubleSeriesOT cpuFamCounter, DoubleSeriesOT famCpuCounter, double divisor) {
        // Only returns a workload on is2500() two-engine systems, which are the only callers'
        // cases.
        BackEndWorkloadVs otherBoardBeWorkload = getOtherBoardBEWorkload();
        DoubleSeriesOT otherReadThroughputShare = DoubleSeriesOT.Divide(otherBoardBeWorkload.getReadThroughput(), divisor);
        DoubleSeriesOT otherWriteThroughputShare = DoubleSeriesOT.Divide(otherBoardBeWorkload.getWriteThroughput(), divisor);
        fabricOutboundCounter.Add(otherWriteThroughputShare);
        fabricInboundCounter.Add(otherReadThroughputShare);
        cpuFamCounter.Add(otherWriteThroughputShare);
        famCpuCounter.Add(otherReadThroughputShare);
    }

    /**
     * Adds the other engine's combined back-end traffic divided by divisor. BEM gets the larger
     * share; the read share goes to outbound and CPU-to-FAM, the write share to inbound and
     * FAM-to-CPU.
     */
    private void addWorkloadFromOtherEngine(DoubleSeriesOT bemCounter, DoubleSeriesOT fabricOutboundCounter, DoubleSeriesOT fabricInboundCounter, DoubleSeriesOT cpuFamCounter, DoubleSeriesOT famCpuCounter, double divisor) {
        BackEndWorkloadVs otherEngineBeWorkload = getOtherEngineBEWorkload();
        DoubleSeriesOT otherEngineReadThroughputShare = DoubleSeriesOT.Divide(otherEngineBeWorkload.getReadThroughput(), divisor);
        DoubleSeriesOT otherEngineWriteThroughputShare = DoubleSeriesOT.Divide(otherEngineBeWorkload.getWriteThroughput(), divisor);
        bemCounter.Add(DoubleSeriesOT.Max(otherEngineReadThroughputShare, otherEngineWriteThroughputShare));
        fabricOutboundCounter.Add(otherEngineReadThroughputShare);
        fabricInboundCounter.Add(otherEngineWriteThroughputShare);
        cpuFamCounter.Add(otherEngineReadThroughputShare);
        famCpuCounter.Add(otherEngineWriteThroughputShare);
    }

    private BackEndWorkloadVs getOtherEngineBEWorkload()
    {
        // Returns null outside the is2500() two-engine case; callers only reach it inside that
        // case.
        if (!is2500() || vmaxSystem.getEngineCount() != 2) {
            return null;
        }
        BackEndWorkloadVs otherEngineBEWorkload = null;
        int boardEngine = getEngine();
        for (AbstractBoard board : vmaxSystem.Boards) {
            if (board.getEngine() == boardEngine) {
                continue;
            }
            BackEndWorkloadVs boardBEWorkload = (BackEndWorkloadVs) board.getWorkloads().get(BoardRoles.BackEnd);
            if (otherEngineBEWorkload == null) {
                // The first matching board's workload is cloned so the Add calls below sum into a
                // private copy instead of changing that board's own back-end workload.
                otherEngineBEWorkload = (BackEndWorkloadVs) boardBEWorkload.Clone();
            } else {
                otherEngineBEWorkload.Add(boardBEWorkload);
            }
        }
        // Relies on at least one board on a different engine; with assertions off a null return
        // makes the caller fail on getReadThroughput.
        assert otherEngineBEWorkload != null;
        return otherEngineBEWorkload;
    }

    private BackEndWorkloadVs getOtherBoardBEWorkload()
    {
        if (!is2500() || vmaxSystem.getEngineCount() != 2) {
            return null;
        }
        int boardEngine = getEngine();
        for (AbstractBoard board : vmaxSystem.Boards) {
            // Returns the first board on the same engine that is not this one, i.e. the partner
            // when an engine has two boards.
            if (board.getEngine() == boardEngine && board != this) {
                return (BackEndWorkloadVs) board.getWorkloads().get(BoardRoles.BackEnd);
            }
        }
        return null;
    }

    private void calculateSequentialWriteImpact(FrontEndWorkloadVs feWorkload, AbstractBoard dualMemoryBoard)
    {
        // Sequential writes are charged exactly like write misses, using the SequentialWrite
        // counter.
        calculateWriteMissImpact(feWorkload, dualMemoryBoard, CounterNames.Vmax.FrontEnd.SequentialWrite);
    }

    private void calculateSequentialReadImpact(FrontEndWorkloadVs feWorkload)
    {
        // Sequential reads are charged exactly like read misses, using the SequentialRead counter.
        calculateReadMissImpact(feWorkload, CounterNames.Vmax.FrontEnd.SequentialRead);
    }

    private void calculateWriteMissImpact(FrontEndWorkloadVs feWorkload, AbstractBoard dualMemoryBoard, CounterNames.Vmax.FrontEnd workloadTypeCounter)
    {
        // Reads the same miss counter from both this board and its dual-memory partner; only the
        // partner's value goes to the IMB-from-other-board link.
        DoubleSeriesOT writeMissThroughput = getWriteMissThroughput(feWorkload, workloadTypeCounter);
        FrontEndWorkloadVs dualWorkload = getFrontEndWorkload(dualMemoryBoard);

        DoubleSeriesOT dualWriteMissThroughput = getWriteMissThroughput(dualWorkload, workloadTypeCounter);
        DoubleSeriesOT cpuFamCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToFam);
        DoubleSeriesOT famCpuCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FamToCpu);
        DoubleSeriesOT pciToCpuCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.PciSwitchToCpu);
        DoubleSeriesOT dualcastCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.DualCast);
        // The local write miss is charged to dual-cast, PCI-to-CPU, IMB-to-other-board and both
        // CPU/FAM directions, so one write miss adds its throughput to five counters.
        dualcastCounter.Add(writeMissThroughput);             // Write miss originated from local board
        pciToCpuCounter.Add(writeMissThroughput);

        DoubleSeriesOT imbToOtherBoardCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbToOtherBoard);
        imbToOtherBoardCounter.Add(writeMissThroughput);

        DoubleSeriesOT imbFromOtherBoardCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbFromOtherBoard);
        imbFromOtherBoardCounter.Add(dualWriteMissThroughput);       // Write miss written on the dual memory board

        cpuFamCounter.Add(writeMissThroughput);         // write miss will read data from CPU
        famCpuCounter.Add(writeMissThroughput);         // destage goes to CPU
    }

    private void calculateReadMissImpact(FrontEndWorkloadVs feWorkload, CounterNames.Vmax.FrontEnd workloadTypeCounter)
    {
        DoubleSeriesOT cpuToPciSwitch = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToPciSwitch);
        // All read-miss throughput is charged to the CPU-to-PCI switch direction and nothing else.
        DoubleSeriesOT readMissThroughput = getReadMissThroughput(feWorkload, workloadTypeCounter);
        cpuToPciSwitch.Add(readMissThroughput);         // Read miss requests from the local memory board  (all read miss requests goes to CPU)
    }

    private void calculateWriteHitImpact(FrontEndWorkloadVs frontEndLocalBoardWorkload, AbstractBoard dualMemoryBoard, int numberOfTimeStamps, double writeHitRatio)
    {
        List<AbstractBoard> otherBoards = getOtherBoards();
        // The paired board is removed from the "others" set here, unlike in
        // calculateReadHitImpact, so its write hits are counted only through the IMB path below.
        otherBoards = removeDualMemoryBoard(dualMemoryBoard.getName(), otherBoards);
        FrontEndWorkloadVs otherBoardsFeWorkload = sumFrontEndWorkload(otherBoards, numberOfTimeStamps);

        // With writesInOwnMemory true this is the local write-hit throughput times writeHitRatio,
        // so the full local write hit when the ratio is 1.0.
        DoubleSeriesOT localBoardWriteHitThroughput = getWriteHitThroughput(frontEndLocalBoardWorkload, otherBoardsFeWorkload, true, null, writeHitRatio);
        FrontEndWorkloadVs dualMemoryBoardWorkload = getFrontEndWorkload(dualMemoryBoard);
        DoubleSeriesOT dualMemoryBoardWriteHitThroughput = getWriteHitThroughput(dualMemoryBoardWorkload, otherBoardsFeWorkload, true, null, writeHitRatio);
        DoubleSeriesOT cpuFamCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToFam);
        DoubleSeriesOT famCpuCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FamToCpu);
        DoubleSeriesOT fabricOutBoundCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricOutbound);
        DoubleSeriesOT fabricInBoundCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricInbound);
        DoubleSeriesOT imbToOtherBoardCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbToOtherBoard);
        DoubleSeriesOT dualcastCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.DualCast);
        // Local write hits go to dual-cast and to the paired board over IMB, and the partner's
        // write hits arrive over IMB.
        dualcastCounter.Add(localBoardWriteHitThroughput);
        imbToOtherBoardCounter.Add(localBoardWriteHitThroughput);
        DoubleSeriesOT imbFromOtherBoardCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbFromOtherBoard);
        imbFromOtherBoardCounter.Add(dualMemoryBoardWriteHitThroughput);
        DoubleSeriesOT pciSwitchToCpuCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.PciSwitchToCpu);
        QuantitySizeSeriesOT writeHitQuantitySize = frontEndLocalBoardWorkload.get(CounterNames.Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class);
        assert writeHitQuantitySize != null;
        DoubleSeriesOT writeHitThroughput = writeHitQuantitySize.getThroughput();
        pciSwitchToCpuCounter.Add(writeHitThroughput);                                    // all writes goes through this port

        // Remote-memory write shares exist only with more than one engine. With writeHitRatio 1.0
        // the non-local ratio is 0, so these adds contribute zero; outbound is charged twice the
        // local non-local share.
        if (vmaxSystem.getEngineCount() > 1) {
            // write hit on all boards
            DoubleSeriesOT allBoardsWriteHitThroughputInLocalMemory = getWriteHitThroughput(frontEndLocalBoardWorkload, otherBoardsFeWorkload, false, true, writeHitRatio);
            cpuFamCounter.Add(allBoardsWriteHitThroughputInLocalMemory);
            fabricOutBoundCounter.Add(DoubleSeriesOT.Multiply(allBoardsWriteHitThroughputInLocalMemory, 2));
            DoubleSeriesOT allBoardsWriteHitThroughputInRemoteMemory = getWriteHitThroughput(frontEndLocalBoardWorkload, otherBoardsFeWorkload, false, false, writeHitRatio);
            famCpuCounter.Add(allBoardsWriteHitThroughputInRemoteMemory);
            fabricInBoundCounter.Add(allBoardsWriteHitThroughputInRemoteMemory);
        }
    }

    private FrontEndWorkloadVs getFrontEndWorkload(AbstractBoard board)
    {
        // Front-end workload is stored under the FrontEnd role; a board without one makes the
        // callers fail.
        return (FrontEndWorkloadVs) board.getWorkloads().get(BoardRoles.FrontEnd);
    }

    private List<AbstractBoard> removeDualMemoryBoard(String dualMemoryBoardName, List<AbstractBoard> otherBoards)
    {
        // Boards are matched by name, so any board sharing the partner's name is dropped; the
        // result is a new list and the input is not changed.
        return otherBoards.stream().filter(board -> !board.getName().equals(dualMemoryBoardName))
                .collect(Collectors.toList());
    }

    private void calculateReadHitImpact(FrontEndWorkloadVs frontEndLocalBoardWorkload, int numberOfTS, double localHitRatio)
    {
        List<AbstractBoard> otherBoards = getOtherBoards();
        // Here the partner stays in the summed set; the FABRIC_INBOUND case later subtracts its
        // read hits back out.
        FrontEndWorkloadVs otherBoardsFeWorkload = sumFrontEndWorkload(otherBoards, numberOfTS);

        DoubleSeriesOT cpuFamCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToFam);
        DoubleSeriesOT famCpuCounter = getBoardThroughputCounter(InternalCounters.BoardThroughput.FamToCpu);
        DoubleSeriesOT cpuToPciSwitching = getBoardThroughputCounter(InternalCounters.BoardThroughput.CpuToPciSwitch);
        QuantitySizeSeriesOT readHitQuantitySizeSeriesOT = frontEndLocalBoardWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class);

        int numberOfEngines = vmaxSystem.getEngineCount();

        // The read-hit split follows the board variant: IMB, CPU-to-PCI and fabric shares on
        // is2500() boards, fabric and switch shares on the other variant.
        if (is2500())
        {
            // IMB Impact
            DoubleSeriesOT imbToOtherMemory = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbToOtherBoard);
            imbToOtherMemory.Add(getReadHitThroughputAres(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.IMB_TO_OTHER_BOARD, numberOfEngines, localHitRatio));

            DoubleSeriesOT imbFromOtherMemory = getBoardThroughputCounter(InternalCounters.BoardThroughput.ImbFromOtherBoard);
            imbFromOtherMemory.Add(getReadHitThroughputAres(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.IMB_FROM_OTHER_BOARD, numberOfEngines, localHitRatio));

            // Add all reads to CPU across engine
            cpuToPciSwitching.Add(getReadHitThroughputAres(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.CPU_TO_PCI, numberOfEngines, localHitRatio));
            // Fabric terms are added only in a two-engine system.
            if (numberOfEngines == 2)
            {
                // Read hit on a different engine
                DoubleSeriesOT fabricOutbound = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricOutbound);
                DoubleSeriesOT readHitOnDifferentEngine = getReadHitThroughputAres(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.FABRIC_OUTBOUND,
                                numberOfEngines, localHitRatio);
                fabricOutbound.Add(readHitOnDifferentEngine);

                DoubleSeriesOT fabricInbound = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricInbound);
                DoubleSeriesOT readHitOnDifferentFromLocalEngine = getReadHitThroughputAres(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.FABRIC_INBOUND,
                                numberOfEngines, localHitRatio);
                fabricInbound.Add(readHitOnDifferentFromLocalEngine);
                // Adds the fabric counters as they stand at this point, including anything added
                // to them before this call, not just the read-hit shares added just above.
                cpuFamCounter.Add(fabricInbound);
                famCpuCounter.Add(fabricOutbound);
            }
        } else {
            // Cronus
            DoubleSeriesOT inboundTransactionsFromCXCore = getReadHitThroughputCronus(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.FABRIC_INBOUND, localHitRatio);
            DoubleSeriesOT fabricInbound = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricInbound);
            // Inbound carries this board's own non-local read hits, and outbound carries other
            // boards' read hits served here; with localHitRatio 1.0 both are zero.
            fabricInbound.Add(inboundTransactionsFromCXCore);

            DoubleSeriesOT outboundTransactionsToCXCore = getReadHitThroughputCronus(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.FABRIC_OUTBOUND, localHitRatio);
            DoubleSeriesOT fabricOutbound = getBoardThroughputCounter(InternalCounters.BoardThroughput.FabricOutbound);
            fabricOutbound.Add(outboundTransactionsToCXCore);

            cpuFamCounter.Add(outboundTransactionsToCXCore);
            famCpuCounter.Add(inboundTransactionsFromCXCore);
            // The full local read-hit throughput goes to the CPU-to-PCI counter, via the
            // SWITCH_TO_CPU case.
            cpuToPciSwitching.Add(getReadHitThroughputCronus(frontEndLocalBoardWorkload, otherBoardsFeWorkload, BoardThroughputComponent.SWITCH_TO_CPU, localHitRatio));
        }
    }

    private FrontEndWorkloadVs getSameEngineBoardFeWorkload() {
        AbstractBoard sameEngineBoard = getSameEngineBoard();
        return getFrontEndWorkload(sameEngineBoard);
    }

    /**
     * Returns the pointwise maximum of the non-null series, the first series itself when it is the
     * only one, and null when all are null or the collection is empty.
     */
    private DoubleSeriesOT getMaxUtilization(Collection<DoubleSeriesOT> utilizations) {
        DoubleSeriesOT maxUtilization = null;
        for (DoubleSeriesOT utilization : utilizations)
        {
            if (utilization == null)
                continue;
            if (maxUtilization == null)
                maxUtilization = utilization;
            else
                maxUtilization = DoubleSeriesOT.Max(maxUtilization, utilization);
        }
        return maxUtilization;
    }

    /**
     * initiatedLocally is unboxed only when writesInOwnMemory is false in a multi-engine system,
     * so it may be null in every other call but must be non-null there.
     */
    private DoubleSeriesOT getWriteHitThroughput(FrontEndWorkloadVs feLocalBoardWorkload, FrontEndWorkloadVs feOtherBoardsWorkload, boolean writesInOwnMemory, Boolean initiatedLocally, double localHitRatio)
    {
        // Number of engines in the system
        int numberOfEngines =  vmaxSystem.getEngineCount();
        QuantitySizeSeriesOT writeHitQuantitySize = feLocalBoardWorkload.get(CounterNames.Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class);
        assert writeHitQuantitySize != null;
        DoubleSeriesOT localboardWriteHitThroughputSeries = writeHitQuantitySize.getThroughput();

        // A single-engine system always falls through to the local case, even when remote memory
        // is requested.
        if (!writesInOwnMemory && numberOfEngines != 1) {
            double nonLocalHitRatio = 1-localHitRatio;
            // for writes initiated locally use the local board counter, otherwise the other boards' counter
            if (initiatedLocally) {
                // Locally initiated remote writes use this board's write hit, others use the
                // summed other boards' write hit, both times (1 - localHitRatio); for example 200
                // with a ratio of 0.75 gives 50.
                return DoubleSeriesOT.Multiply(localboardWriteHitThroughputSeries, nonLocalHitRatio);
            } else {
                QuantitySizeSeriesOT writeHitQuantitySizeOther = feOtherBoardsWorkload.get(CounterNames.Vmax.FrontEnd.WriteHit, QuantitySizeSeriesOT.class);
                assert writeHitQuantitySizeOther != null;
                DoubleSeriesOT nonLocalBoardsWriteHitThroughputSeries = writeHitQuantitySizeOther.getThroughput();
                return DoubleSeriesOT.Multiply(nonLocalBoardsWriteHitThroughputSeries, nonLocalHitRatio);
            }
        }
        // All writes localized to local board
        return DoubleSeriesOT.Multiply(localboardWriteHitThroughputSeries, localHitRatio);
    }

    private DoubleSeriesOT getReadHitThroughputCronus(FrontEndWorkloadVs frontEndLocalBoardWorkload, FrontEndWorkloadVs otherBoardsFeWorkload, BoardThroughputComponent component, double localHitRatio)
    {
        // Number of boards in the system
        int numberOfBoards = vmaxSystem.Boards.getCount();
        QuantitySizeSeriesOT readHitQuantitySizeSeriesT = frontEndLocalBoardWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT readHitQuantitySizeSeriesOtherT;
        assert readHitQuantitySizeSeriesT != null;
        double NonlocalHitRatio = 1-localHitRatio;
        DoubleSeriesOT readHitThroughputSeriesOther;
        DoubleSeriesOT readHitThroughputSeries;
        double othersReadFromUsFactor;
        switch (component) {
            case FABRIC_INBOUND:
                readHitThroughputSeries = readHitQuantitySizeSeriesT.getThroughput();
                // Inbound is this board's own read hits that miss local memory: throughput times
                // (1 - localHitRatio).
                return DoubleSeriesOT.Multiply(readHitThroughputSeries, NonlocalHitRatio);
            case FABRIC_OUTBOUND:
                //Outbound is used for read hits requests from other boards
                readHitQuantitySizeSeriesOtherT = otherBoardsFeWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class);
                assert readHitQuantitySizeSeriesOtherT != null;
                readHitThroughputSeriesOther = readHitQuantitySizeSeriesOtherT.getThroughput();
                // For example, with 4 boards and a local ratio of 0.5 the factor is 0.25 times
                // 0.5, or 0.125, so other boards' read hits of 800 add 100.
                othersReadFromUsFactor = ((double) 1 / numberOfBoards) * NonlocalHitRatio;
                return DoubleSeriesOT.Multiply(readHitThroughputSeriesOther, othersReadFromUsFactor);               // assume that non-local requests are equally distributed among all boards
            case SWITCH_TO_CPU:
                return readHitQuantitySizeSeriesT.getThroughput();

            default:
                // Only the three components used by calculateReadHitImpact are handled; any other
                // component is rejected.
                throw new IllegalArgumentException(component + " calculation isn't supported");
            }
    }

    private DoubleSeriesOT getReadHitThroughputAres(FrontEndWorkloadVs frontEndLocalBoardWorkload, FrontEndWorkloadVs otherBoardsFeWorkload, BoardThroughputComponent component, int numberOfEngines, double localHitRatio)
    {
        // Every case needs the partner's read hits, so they are fetched up front even for cases
        // that do not use them.
        FrontEndWorkloadVs feSameEngineBoardWorkload = getSameEngineBoardFeWorkload();

        QuantitySizeSeriesOT localboardReadHitQuantitySizeSeriesT = frontEndLocalBoardWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT readHitQuantitySizeSameEngineBoardSeriesT = feSameEngineBoardWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class);
        QuantitySizeSeriesOT otherBoardsReadHitQuantitySizeSeriesT;

        assert localboardReadHitQuantitySizeSeriesT != null;
        assert readHitQuantitySizeSameEngineBoardSeriesT != null;
        DoubleSeriesOT localboardReadHitSeries = localboardReadHitQuantitySizeSeriesT.getThroughput();
        DoubleSeriesOT sameEngineBoardReadHitThroughput = readHitQuantitySizeSameEngineBoardSeriesT.getThroughput();
        DoubleSeriesOT otherBoardsReadHitThroughput;
        DoubleSeriesOT nonLocalReadHitThroughputSeries;
        // Assumes two boards per engine, so two engines give 4 boards.
        int totalNumberOfBoards = numberOfEngines * 2;

        double nonLocalHitRatio = 1-localHitRatio;
        switch (component) {
            case IMB_TO_OTHER_BOARD:
                localboardReadHitSeries.Multiply(nonLocalHitRatio);
                // Non-local hits go to the partner over IMB; with more than one engine they are
                // split evenly over the 3 other boards, so only a third crosses IMB.
                return (numberOfEngines == 1) ? localboardReadHitSeries : DoubleSeriesOT.Divide(localboardReadHitSeries, 3.0);   // assume that non-local hits are equally distributed among all non-local boards
            case IMB_FROM_OTHER_BOARD:
                sameEngineBoardReadHitThroughput.Multiply(nonLocalHitRatio);
                // Mirrors the case above using the partner's read hits as the traffic received
                // over IMB.
                return (numberOfEngines == 1) ? sameEngineBoardReadHitThroughput : DoubleSeriesOT.Divide(sameEngineBoardReadHitThroughput, 3.0);
            case CPU_TO_PCI:
                // for each board other than local board, their Non Local reads will be equally distributed in the system
                DoubleSeriesOT readHitThroughput= DoubleSeriesOT.Multiply(localboardReadHitSeries,  (double)(1 - (double)1/totalNumberOfBoards));
                // Add read hit from local memory to the CPU using cpuToPciSwitch counter
                readHitThroughput.Add(DoubleSeriesOT.Multiply(sameEngineBoardReadHitThroughput,  (double) 1 / totalNumberOfBoards));
                // For example, with 2 engines (4 boards), local read hits of 100 and partner read
                // hits of 40 give 100 times 0.75 plus 40 times 0.25, which is 85.
                return readHitThroughput;
            case FAM:
            case FABRIC_OUTBOUND:
                // Read hit request from local board used
                return DoubleSeriesOT.Multiply(localboardReadHitSeries,  nonLocalHitRatio);
            case FABRIC_INBOUND:
                // Read hit request from other boards in the system, excluding the same engine board
                otherBoardsReadHitQuantitySizeSeriesT = otherBoardsFeWorkload.get(CounterNames.Vmax.FrontEnd.ReadHit, QuantitySizeSeriesOT.class);
                assert otherBoardsReadHitQuantitySizeSeriesT != null;
                otherBoardsReadHitThroughput = otherBoardsReadHitQuantitySizeSeriesT.getThroughput();
                // For example, with others at 300, partner at 100, a non-local ratio of 0.5 and 4
                // boards: (300 - 100) times 0.5 divided by 4 gives 25.
                nonLocalReadHitThroughputSeries = DoubleSeriesOT.Subtract(otherBoardsReadHitThroughput, sameEngineBoardReadHitThroughput);
                nonLocalReadHitThroughputSeries.Multiply(nonLocalHitRatio);
                return DoubleSeriesOT.Divide(nonLocalReadHitThroughputSeries, (double) totalNumberOfBoards);
            default:
                // Any other component, such as SWITCH_TO_CPU, is rejected by this variant.
                throw new IllegalArgumentException("Illegal throughput component " + component);
        }
    }

    private DoubleSeriesOT getReadMissThroughput(FrontEndWorkloadVs feWorkload, CounterNames.Vmax.FrontEnd miss)
    {
        // The counter passed in selects plain misses or the sequential counter, so one helper
        // serves both the miss and sequential steps.
        QuantitySizeSeriesOT ReadMissQuantitySize = feWorkload.get(miss, QuantitySizeSeriesOT.class);
        assert ReadMissQuantitySize != null;
        return ReadMissQuantitySize.getThroughput();
    }

    private DoubleSeriesOT getWriteMissThroughput(FrontEndWorkloadVs feWorkload, CounterNames.Vmax.FrontEnd miss)
    {
        QuantitySizeSeriesOT writeMissQuantitySize = feWorkload.get(miss, QuantitySizeSeriesOT.class);
        assert writeMissQuantitySize != null;
        return writeMissQuantitySize.getThroughput();
    }

    public DoubleSeriesOT getBoardThroughputCounter(InternalCounters.BoardThroughput counter)
    {
        // myThroughput is null until versionSpecificWorkloadInitialization runs, so calling this
        // earlier throws NullPointerException; with assertions off a missing counter returns null.
        DoubleSeriesOT ch = myThroughput.get(counter, DoubleSeriesOT.class);
        assert ch != null;
        return ch;
    }

    /**
     * Lists each throughput counter with its value and its utilization ratio; counters with no
     * ratio, such as the IMB links, show null.
     */
    public String printThroughput() {
        ISetOfCounters counterSet = myThroughput.getCounters(InternalCounters.BoardThroughput.class);
        // Recomputes the ratios from the current counters, which also rewrites the Fabric counter
        // where a fabric exists, but does not recompute the counters themselves.
        Map<InternalCounters.BoardThroughput, DoubleSeriesOT> utilizationMap = getUtilizationMap();
        StringBuilder stringBuilder = new StringBuilder();
        for (Object bt : counterSet.FuzzyGetKeys()) {
            InternalCounters.BoardThroughput throughputCounter = (InternalCounters.BoardThroughput) bt;
            stringBuilder.append(String.format("%s %s %s%n", throughputCounter, counterSet.FuzzyGet(bt), utilizationMap.get(throughputCounter)));
        }
        return stringBuilder.toString();
    }

    @Override
    protected double getBackendThroughputLimit(String DiskModel)
    {
        // single drive throughput limit 7.5 or 12 (SCM)
        TierTechnology tier = VMAXDiskFactory.GetTier(DiskModel);
        // The tier is looked up from the disk model; only SCM gets the higher limit, and every
        // other tier uses the standard SLIC limit.
        double throughputLimit = (TierTechnology.SCM == tier) ? VMAX4SystemConstants.ScmSlicLimit : VMAX4SystemConstants.SlicLimit;
        // The limit is multiplied by 1024 twice before it is returned.
        return throughputLimit * 1024 * 1024;
    }

    @Override
    public double getMaxPciThroughputInMBytesPerSec()
    {
        // A fixed system constant, the same for every board of this family.
        return VMAX4SystemConstants.MaxPCIThroughput;
    }

    @Override
    protected boolean validEmulationSize(int size) {
        // Any non-zero size is accepted, including negative values.
        return (size != 0);
    }

    @Override
    public void reset() {
        super.reset();
        // reset can run before versionSpecificWorkloadInitialization has created the counters, so
        // a null counter set is skipped.
        if (myThroughput != null) {
            myThroughput.clearWorkload();
        }
    }

    @Override
    protected DWorkload getEmulationFEWorkload(Emulation emulation, EmulationType emulationType)
    {
        // Returns the emulation's workload of that type only when it is a
        // FrontEndEmulationWorkloadV4, and null for any other type or a missing entry.
        return (FrontEndEmulationWorkloadV4) ((emulation.getWorkloads().get(emulationType) instanceof FrontEndEmulationWorkloadV4) ? emulation.getWorkloads().get(emulationType) : null);
    }

    @Override
    protected void versionSpecificAdjustments(FrontEndWorkloadVs frontEndWorkloadFa, BackEndWorkloadVs backendWorkloadDa)
    {
        // BEaaS metrics are skipped for single-engine is2500() systems and for systems that do not
        // implement IHaveBEaaS.
        if ((is2500() && vmaxSystem.getEngineCount() == 1) || ! (vmaxSystem instanceof IHaveBEaaS)) {
            return;
        }
        // A board with no FA front-end workload gets no BEaaS metrics.
        if (frontEndWorkloadFa != null)
            setBeaasMetrics(frontEndWorkloadFa, backendWorkloadDa);
    }

    /**
     * FICON front-end workload comes from the EF emulation.
     */
    protected FrontEndEmulationWorkloadV4 getFiconEmulationWorkloadV4() {
        return getFrontEndEmulationWorkloadV4(EmulationType.EF);
    }

    protected FrontEndEmulationWorkloadV4 getFrontEndEmulationWorkloadV4() {
        return getFrontEndEmulationWorkloadV4(EmulationType.FA);
    }
    private FrontEndEmulationWorkloadV4 getFrontEndEmulationWorkloadV4(EmulationType emulationType)
    {
        Emulation faEmulation = FindEmulation(emulationType);
        if (faEmulation == null)
            return null;
        // Returns null when the board lacks the emulation; the cast fails with ClassCastException
        // if its default workload is another type.
        return (FrontEndEmulationWorkloadV4) faEmulation.getDefaultWorkload();
    }

    protected EMEmulationWorkloadV4 getEdsEmulationWorkloadV4() {
        Emulation edsEmulation = FindEmulation(EmulationType.EDS);

        // The EDS emulation is assumed present; with assertions off its absence throws
        // NullPointerException on the next line.
        assert edsEmulation != null;
        return (EMEmulationWorkloadV4) edsEmulation.getDefaultWorkload();

    }

    /**
     * Called from versionSpecificAdjustments only when a front-end workload exists and the system
     * supports BEaaS.
     */
    protected abstract void setBeaasMetrics(FrontEndWorkloadVs frontEndWorkloadFa, BackEndWorkloadVs backEndWorkload);

    @Override
    protected void calculateCMIInterference(HashMap<AbstractBoard.InterferenceType, DoubleSeriesOT> interferences)
    {
        VMAXArrayData arrayData = this.vmaxSystem.getArrayData();
        FrontEndWorkloadVs frontEndWorkload = (FrontEndWorkloadVs) this.getWorkloads().get(BoardRoles.FrontEnd);
        BackEndWorkloadVs backEndWorkload = (BackEndWorkloadVs) this.getWorkloads().get(BoardRoles.BackEnd);
        int numberOfTS = frontEndWorkload.getNumberOfTimestamps();
        DoubleSeriesOT total = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTS);

        // The request counts are cloned because they are scaled and normalized in place below.
        DoubleSeriesOT rrh = frontEndWorkload.get(CounterNames.Vmax.FrontEndRequests.ReadHitRequests, DoubleSeriesOT.class).Clone();
        DoubleSeriesOT rrm = frontEndWorkload.get(CounterNames.Vmax.FrontEndRequests.ReadMissRequests, DoubleSeriesOT.class).Clone();
        DoubleSeriesOT rwh = frontEndWorkload.get(CounterNames.Vmax.FrontEndRequests.WriteHitRequests, DoubleSeriesOT.class).Clone();
        DoubleSeriesOT rwm = frontEndWorkload.get(CounterNames.Vmax.FrontEndRequests.WriteMissRequests, DoubleSeriesOT.class).Clone();
        QuantitySizeSeriesOT sr = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class).Clone();
        QuantitySizeSeriesOT sw = frontEndWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class).Clone();
        // Sequential streams are also converted to track units using the array's OS track size;
        // those converted counts are added to the miss terms later.
        QuantitySizeSeriesOT sr2 = FrontToBackEndWorkloadConvertor.convertToTracks(sr, arrayData.OSTrackSizeInKB);
        QuantitySizeSeriesOT sw2 = FrontToBackEndWorkloadConvertor.convertToTracks(sw, arrayData.OSTrackSizeInKB);

        // An operation type counts as the whole workload at a timestamp when it has more than
        // 99.5% of all operations.
        double threshold = 0.995;

        total.Add(rrh);
        total.Add(rrm);
        total.Add(rwh);
        total.Add(rwm);
        total.Add(sr.getQuantity());
        total.Add(sw.getQuantity());

        DoubleSeriesOT prrh = DoubleSeriesOT.DivideZero(rrh, total);
        DoubleSeriesOT prrm = DoubleSeriesOT.DivideZero(rrm, total);
        DoubleSeriesOT psr = DoubleSeriesOT.DivideZero(sr.getQuantity(), total);
        DoubleSeriesOT prwh = DoubleSeriesOT.DivideZero(rwh, total);
        DoubleSeriesOT prwm = DoubleSeriesOT.DivideZero(rwm, total);
        DoubleSeriesOT psw = DoubleSeriesOT.DivideZero(sw.getQuantity(), total);
        // Each share becomes 1 where that single type dominates and 0 otherwise.
        prrh.ApplyFunction(x-> (x>threshold) ? 1. : 0.);
        prrm.ApplyFunction(x-> (x>threshold) ? 1. : 0.);
        psr.ApplyFunction(x-> (x>threshold) ? 1. : 0.);
        prwh.ApplyFunction(x-> (x>threshold) ? 1. : 0.);
        prwm.ApplyFunction(x-> (x>threshold) ? 1. : 0.);
        psw.ApplyFunction(x-> (x>threshold) ? 1. : 0.);

        // The mask is 1 where any of the six types dominates; e.g. shares of 0.999 read hits and
        // 0.001 writes give 1.
        DoubleSeriesOT pureMask = DoubleSeriesOT.ApplyFunction(prrh, prrm, (x, y) -> ((x != 1) && (y != 1)) ? 0. : 1.);
        pureMask = DoubleSeriesOT.ApplyFunction(pureMask, psr, (x, y) -> ((x != 1) && (y != 1)) ? 0. : 1.);
        pureMask = DoubleSeriesOT.ApplyFunction(pureMask, prwh, (x, y) -> ((x != 1) && (y != 1)) ? 0. : 1.);
        pureMask = DoubleSeriesOT.ApplyFunction(pureMask, prwm, (x, y) -> ((x != 1) && (y != 1)) ? 0. : 1.);
        pureMask = DoubleSeriesOT.ApplyFunction(pureMask, psw, (x, y) -> ((x != 1) && (y != 1)) ? 0. : 1.);

        // Timestamps with no operations are also treated as pure, so they end up with a zero
        // factor.
        pureMask = DoubleSeriesOT.ApplyFunction(pureMask, total, (m, t) -> (t<=0.) ? 1. : m);

        // When every timestamp is pure the method returns without adding an InterferenceFactor
        // entry, so the interference map gets no factor.
        if (pureMask.CheckCondition(x-> x==1.,  ConditionType.All))
            return;
        // select only mixed operations: all operations with independent intensities but at least some operations outside. 100% pure=0, all mixed=1
        pureMask.ApplyFunction(x-> (x==1.) ? 0. : 1.);

        // Sequential reads and writes are counted as hits, and their track counts as misses,
        // before shares are recomputed.
        rrh.Add(sr.getQuantity());
        rwh.Add(sw.getQuantity());
        rrm.Add(sr2.getQuantity());
        rwm.Add(sw2.getQuantity());

        // A fresh total is built because the counts changed, and the four series are then turned
        // into shares of that total.
        total = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTS);
        total.Add(rrh);
        total.Add(rrm);
        total.Add(rwh);
        total.Add(rwm);

        rrh.DivideZero(total);
        rrm.DivideZero(total);
        rwh.DivideZero(total);
        rwm.DivideZero(total);

        // The factor uses only the intercept and the RRH, RRM and RW coefficients, applied to the
        // read-hit, read-miss and write-miss shares.
        double Intercept = 5.3;
        double RRH = 0.8;
        double RRM = -4.2;
        double RW = 13.15;

        double RWH = 111.3811346;
        double RRH2 = 15.70392443;
        double RRM2 = -73.92988421;
        double RW2 = 38.56712222;
        double RWH2 = -194.7633871;
        double WR1 = -154.0428357;
        double WR2 = -64.10742607;
        double WR3 = -74.51326965;
        double WR4 = 105.8662203;
        double size = 0.132;

        // For example, shares of 0.5 read hits, 0.2 read misses and 0.1 write misses give 5.3 +
        // 0.4 - 0.84 + 1.315 = 6.175, scaled to 0.06175 on mixed timestamps and 0 on pure ones.
        DoubleSeriesOT factor = SeriesOTFactories.getDoubleOTFactory().Create(numberOfTS, Intercept);
        factor.Add(DoubleSeriesOT.Multiply(rrh, RRH));
        factor.Add(DoubleSeriesOT.Multiply(rrm, RRM));
        factor.Add(DoubleSeriesOT.Multiply(rwm, RW));

        factor.Multiply(0.01);
        factor.Multiply(pureMask);          // only mixed
        interferences.put(AbstractBoard.InterferenceType.InterferenceFactor, factor);
    }

    @Override
    protected void addInterferencesToFrontEndWorkload(DWorkload mainWorkload, Map<InterferenceType, DoubleSeriesOT> interferences, double multiplier)
    {
        for (InterferenceType key : interferences.keySet()) {
            DoubleSeriesOT interference = interferences.get(key);
            // Only the InterferenceFactor entry is used; null entries and any other types are
            // ignored.
            if ((interference == null) || (key!= AbstractBoard.InterferenceType.InterferenceFactor))
                continue;
            QuantitySizeSeriesOT interferenceFactorField = mainWorkload.get(CounterNames.V4.Emulation.CalculatedFA.InterferenceFactor, QuantitySizeSeriesOT.class);
            // The factor is copied into the workload's calculated FA interference quantity only
            // when that field exists, replacing its previous values.
            if (interferenceFactorField != null) {
                DoubleSeriesOT interferenceFactorQuantity = interferenceFactorField.getQuantity();
                interferenceFactorQuantity.CopyFrom(interference);
            }
        }
    }
    @Override
    protected void addInterferencesToBackEndWorkload(DWorkload mainWorkload, Map<InterferenceType, DoubleSeriesOT> interferences, double multiplier)
    {
        for (InterferenceType key : interferences.keySet()) {
            DoubleSeriesOT interference = interferences.get(key);
            if ((interference == null) || (key!= AbstractBoard.InterferenceType.InterferenceFactor))
                continue;
            // The factor is written into the back-end CMI read-operations quantity, overwriting it
            // when present.
            QuantitySizeSeriesOT backEndCmiField = mainWorkload.get(CounterNames.Vmax.BackEnd.CmiReadOperations, QuantitySizeSeriesOT.class);
            if (backEndCmiField!= null) {
                DoubleSeriesOT interferenceFactorQuantity = backEndCmiField.getQuantity();
                interferenceFactorQuantity.CopyFrom(interference);
            }
        }
    }

    @Override
    protected void addInterferencesToEDSWorkload(DWorkload mainWorkload, Map<InterferenceType, DoubleSeriesOT> interferences, double multiplier)
    {
        for (InterferenceType key : interferences.keySet()) {
            DoubleSeriesOT interference = interferences.get(key);
            if ((interference == null) || (key!= AbstractBoard.InterferenceType.InterferenceFactor))
                continue;
            // Applies the same CMI read-operations overwrite as the back-end method.
            QuantitySizeSeriesOT backEndCmiField = mainWorkload.get(CounterNames.Vmax.BackEnd.CmiReadOperations, QuantitySizeSeriesOT.class);
            if (backEndCmiField!= null) {
                DoubleSeriesOT interferenceFactorQuantity = backEndCmiField.getQuantity();
                interferenceFactorQuantity.CopyFrom(interference);
            }
        }
    }


    @Override
    protected List<EmulationType> getRdfEmulationTypes(IHostChannel channel)
    {
        // Every host channel maps to the RF emulation alone, whatever channel is passed.
        return Collections.singletonList(EmulationType.RF);
    }

    @Override
    protected double getEfExecutorCoreCount(double totalAvailableCores) {
        double efLinkAndInfraCores = getEfLinkAndBootCoreCount();
        // For example, with 20 cores and 6 link cores, 14 remain and fewer than 16 gives min(12,
        // 14) = 12; with 24 and 5, 19 gives 9.5, floored to 9.
        double efExecutorCount = totalAvailableCores - efLinkAndInfraCores;
        if (efExecutorCount < 16) {
            efExecutorCount = Math.min(12, efExecutorCount);
        } else {
            // From 16 available cores upward only half is used, and the result is always capped at
            // 12.
            efExecutorCount = Math.min(12, efExecutorCount / 2);
        }
        return Math.floor(efExecutorCount);
    }

    @Override
    public int getEfLinkAndBootCoreCount() {
        int NbOfEFChannels = GetFEChannel(EmulationType.EF).size(); //Nb of FICON channels
        // one link core per three FICON channels, rounded up
        int efLinkCoreCount= (NbOfEFChannels % 3 == 0) ? NbOfEFChannels / 3 : NbOfEFChannels / 3 + 1;
        // At least 2 link cores, even with no FICON channels.
        efLinkCoreCount = Math.max(efLinkCoreCount, 2);
        // Single-engine POWERMAX_2500 systems add 6 more cores and every other case adds 3, so 7
        // channels give 3 + 3 = 6 cores in the common case.
        if (MyArrayData.Model==VMAXModel.POWERMAX_2500 && vmaxSystem.getEngineCount()==1 ) {
            efLinkCoreCount += 6;
        } else {
            efLinkCoreCount += 3;
        }
        return efLinkCoreCount;
    }
}

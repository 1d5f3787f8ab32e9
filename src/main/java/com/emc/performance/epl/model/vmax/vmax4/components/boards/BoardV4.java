/*
 * Specializes the V4 board model. It sets up one workload per supported emulation, stores each
 * under that emulation's own type, and derives calculated counters from the raw emulation
 * counters. Per-emulation core counts are read from each emulation's Base workload. Most
 * configuration and RDF work is passed to a BoardCalculations helper, which is created on first
 * use and then reused. Front-end totals for time and IOPS add the reads and writes of the FA and
 * FICON emulation workloads, using whichever of the two is present. setBeaasMetrics needs the DN,
 * FA and EDS emulations to exist, as its asserts require.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.boards;

import com.emc.performance.epl.core.datastructures.DefaultQuantitySizeOTFactory;
import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.EplInterfaceConverter;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.boards.BoardCalculations;
import com.emc.performance.epl.model.vmax.components.boards.IBoard;
import com.emc.performance.epl.model.vmax.components.channels.AbstractChannel;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.BoardFlavor;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.BaseEmulationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.EMEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndWorkloadVs;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFWorkloadV3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BoardV4 extends AbstractBoardV4 implements IBoard {

    /**
     * Stays null until getCommonCalculation first runs, so always reach it through that getter.
     */
    private BoardCalculations commonCalculation;

    public BoardV4(BoardFlavor boardType, AbstractVMAXSystem system, String boardName) {
        super(boardType, system, boardName);
    }

    @Override
    protected DoubleSeriesOT getBemThroughput() {
        // Uses the DN emulation's default workload; the assert checks only when assertions are
        // enabled, and otherwise a missing DN emulation fails on the next line.
        Emulation beEmulation = FindEmulation(EmulationType.DN);
        assert beEmulation != null;
        BackEndEmulationWorkloadV3 backEndEmulationWorkload = (BackEndEmulationWorkloadV3) beEmulation.getDefaultWorkload();
        DoubleSeriesOT writeThroughput = backEndEmulationWorkload.get(CounterNames.Vmax.Emulation.BackEnd.NumMbytesWritten, DoubleSeriesOT.class);
        DoubleSeriesOT readThroughput = backEndEmulationWorkload.get(CounterNames.Vmax.Emulation.BackEnd.NumMbytesRead, DoubleSeriesOT.class);
        // Takes the larger of write MB and read MB at each timestamp, then scales by 1024; for
        // example write 3 and read 5 give 5 * 1024 = 5120.
        DoubleSeriesOT throughput = DoubleSeriesOT.Max(writeThroughput, readThroughput);
        throughput.Multiply(1024.0);
        return throughput;
    }

    @Override
    protected void setBeaasMetrics(FrontEndWorkloadVs frontEndWorkloadFa, BackEndWorkloadVs backendWorkloadDa) {
        // FA Emulation:
        FrontEndEmulationWorkloadV4 faEmulationWorkload = getFrontEndEmulationWorkloadV4();
        DoubleSeriesOT faBeaasReadMissQuantity = faEmulationWorkload.get(CounterNames.V4.Emulation.FrontEnd.BeaasReadMiss, DoubleSeriesOT.class);
        DoubleSeriesOT faBeaasReadMissThroughput = faEmulationWorkload.get(CounterNames.V4.Emulation.FrontEnd.BeaasReadMissKB, DoubleSeriesOT.class);
        // The size per miss is KB divided by count, taken from the raw count before SetMinValue
        // floors that count at zero; count and size then form the stored quantity-size counter.
        DoubleSeriesOT faBeaasReadMissSize = DoubleSeriesOT.DivideZero(faBeaasReadMissThroughput, faBeaasReadMissQuantity);
        assert faBeaasReadMissQuantity != null;
        faBeaasReadMissQuantity.SetMinValue(0.0);
        QuantitySizeSeriesOT faBeaasReadMiss = DefaultQuantitySizeOTFactory.getInstance().Create(faBeaasReadMissQuantity, faBeaasReadMissSize);
        // The FA result is written back into the same FA emulation workload.
        faEmulationWorkload.set(CounterNames.V4.Emulation.CalculatedFA.FaReadMissBEaaS, faBeaasReadMiss);

        // EDS Emulation:
        EMEmulationWorkloadV4 edsEmulationWorkload = getEdsEmulationWorkloadV4();
        // Uses the same derivation for EDS read misses, and stores the result under the calculated
        // EDS counter.
        DoubleSeriesOT emBeaasReadMissQuantity = edsEmulationWorkload.get(CounterNames.V4.Emulation.EM.beaasReadMisses, DoubleSeriesOT.class);
        DoubleSeriesOT emBeaasReadMissThroughput = edsEmulationWorkload.get(CounterNames.V4.Emulation.EM.beaasReadMissesKBytes, DoubleSeriesOT.class);
        DoubleSeriesOT emBeaasReadMissSize = DoubleSeriesOT.DivideZero(emBeaasReadMissThroughput, emBeaasReadMissQuantity);
        assert emBeaasReadMissQuantity != null;
        emBeaasReadMissQuantity.SetMinValue(0.0);
        QuantitySizeSeriesOT emBeaasReadMiss = DefaultQuantitySizeOTFactory.getInstance().Create(emBeaasReadMissQuantity, emBeaasReadMissSize);
        edsEmulationWorkload.set(CounterNames.Vmax.Emulation.CalculatedEDS.EdsReadMissBEaaS, emBeaasReadMiss);

        // DA Emulation
        Emulation dnEmulation = FindEmulation(EmulationType.DN);
        assert dnEmulation != null;
        // The DN read requests are copied unchanged into ReadData of the DA back-end workload.
        DoubleSeriesOT dnReadMiss = ((BackEndEmulationWorkloadV3) dnEmulation.getDefaultWorkload())
                .get(CounterNames.Vmax.Emulation.BackEnd.ReadReq, DoubleSeriesOT.class);
        assert dnReadMiss != null;
        backendWorkloadDa.set(CounterNames.Vmax.BackEnd.ReadData, dnReadMiss);
    }

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
        super.initializeAllWorkloads(numberOfTimestamps);
        // Each emulation gets a single role equal to its own type, and that type is the key
        // findEmulationWorkload later looks up.
        for(Emulation emulation : getSupportedEmulations())
            emulation.setRolesAndInitializeWorkload(new ArrayList<>(Collections.singletonList(emulation.getMyType())), numberOfTimestamps);
    }

    @Override
    public void setEmulationCountsFromMapping() {
        getCommonCalculation().setEmulationCountsFromMapping();
    }

    @Override
    public void CalculateUtilizations() {
        // Delegates to the parent's utilization calculation with its flag set to false.
        super.CalculateUtilizations(false);
    }

    @Override
    protected void CalculateBoardUtilization(){
        super.CalculateBoardUtilization();
    }

    /**
     * Overloaded with the Map version below: a HashMap-typed argument binds here and is applied
     * emulation by emulation, while a Map-typed argument, as in mapCoresFromWorkload, goes to
     * BoardCalculations.
     */
    public final void setEmulationCoreCount(HashMap<EmulationType, Double> emulationCoresCount) {
        for (Emulation emulation : getSupportedEmulations()) {
            // An emulation missing from the map is logged and skipped, so its core count is left
            // unchanged.
            if (!emulationCoresCount.containsKey(emulation.getMyType())) {
                LoggerManager.getLogger().error(
                        "[BoardV4] Emulation core mapping is missing some information. Emulation " + emulation.getMyType().toString() + " doesn't have any cores. ");
                continue;
            }
            emulation.SetConfiguredNumOfCores(emulationCoresCount.get(emulation.getMyType()));
        }
    }

    @Override
    public final void updateRdfImpact(HashMap<AbstractChannel<VMAXComponent>, RDFWorkloadV3> feChannelWorkloads){
        getCommonCalculation().updateRdfImpact(feChannelWorkloads);
    }

    @Override
    public DoubleSeriesOT getRdfDirectorThroughput(int tsCount){
        // Asks the helper for the RDF NumKbytesSent counter over tsCount timestamps.
        return getCommonCalculation().sumRdfEmulationCounters(tsCount, Collections.singletonList(CounterNames.Vmax.Emulation.RDF.NumKbytesSent));
    }

    @Override
    public void addRdfEmulationThroughput(double val, int tsIdx, int tsCount) {
        getCommonCalculation().addRdfEmulationThroughput(val, tsIdx, tsCount);
    }

    protected static IWorkload findEmulationWorkload(List<Emulation> emulations, EmulationType type) {
        // Returns the workload stored under its own type for the first emulation of the given
        // type, or null if no emulation matches.
        for (Emulation emul: emulations) {
            if(emul.getMyType() == type) {
                return emul.getWorkloads().get(emul.getMyType());
            }
        }
        return null;
    }

    @Override
    public void calculateEmulationFractions() {
        for(EplEmulationTypeV3 eplEmulType : getCoresMapping().keySet()) {
            EmulationType emulType = EplInterfaceConverter.convertEmulationTypeToModelNoLite(eplEmulType);
            // Each emulation type in the cores mapping gets the fraction 1.0; types not in the
            // mapping get no entry here.
            emulationWorkloadFractions.put(emulType, 1.0);
        }
    }

    @Override
    public void convertWorkloadToIW() {
        getCommonCalculation().convertWorkloadToIW();
    }

    @Override
    public BoardCalculations getCommonCalculation() {
        // Created lazily for this board and then reused, so all the delegating methods share one
        // helper instance.
        if (commonCalculation == null) {
            commonCalculation = new BoardCalculations(this);
        }
        return commonCalculation;
    }

    @Override
    public void setEmulationCoreCount(Map<EmulationType, Double> emulationCoresCount) {
        getCommonCalculation().setEmulationCoreCount(emulationCoresCount);
    }

    public void mapCoresFromWorkload() {
        Map<EmulationType, Double> emulationCoresCount = getEmulationCoreMap();
        // The variable is typed Map, so this call binds to the overload that passes the counts to
        // BoardCalculations.
        setEmulationCoreCount(emulationCoresCount);
    }

    private Map<EmulationType, Double> getEmulationCoreMap() {

        Map<EmulationType, Double> emulationCoresCount = new HashMap<>();

        for(Emulation emulation : getSupportedEmulations()) {
            // Core counts come from each emulation's Base workload; RF reads CoreCountRdf, and
            // every other type reads CoreCount.
            BaseEmulationWorkload baseEmulationWorkload = (BaseEmulationWorkload) emulation.getWorkloads().get(EmulationType.Base);
            CounterNames.Vmax.Emulation.Base coreCountCounter = (emulation.getMyType() == EmulationType.RF) ? CounterNames.Vmax.Emulation.Base.CoreCountRdf : CounterNames.Vmax.Emulation.Base.CoreCount;

            DoubleSeriesOT coreCount = baseEmulationWorkload.get(coreCountCounter, DoubleSeriesOT.class);
            assert coreCount != null;
            // Only the first timestamp is used: a series 4, 6 records 4 cores.
            emulationCoresCount.put(emulation.getMyType(), coreCount.get(0));
        }
        return emulationCoresCount;
    }

    public Collection<EmulationType> getEmulationsFromWorkload() {
        Map<EmulationType, Double> emulationCoresCount = getEmulationCoreMap();

        // Keeps the types whose first-timestamp core count is above zero; zero or negative counts
        // are dropped, and the HashMap source gives no fixed order.
        return emulationCoresCount.entrySet()
                .stream()
                .filter(e -> e.getValue() > 0)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    public DoubleSeriesOT getTotalTime() {
        CounterNames.V4.Emulation.FrontEnd readCounter = CounterNames.V4.Emulation.FrontEnd.TotalReadTime;
        CounterNames.V4.Emulation.FrontEnd writeCounter = CounterNames.V4.Emulation.FrontEnd.TotalWriteTime;
        // Total time is total read time plus total write time, summed over the FA and FICON
        // workloads.
        return getTotalForCounters(readCounter, writeCounter);
    }

    public DoubleSeriesOT getTotalIops() {
        CounterNames.V4.Emulation.FrontEnd readCounter = CounterNames.V4.Emulation.FrontEnd.TotalReadCount;
        CounterNames.V4.Emulation.FrontEnd writeCounter = CounterNames.V4.Emulation.FrontEnd.TotalWriteCount;
        return getTotalForCounters(readCounter, writeCounter);
    }

    /**
     * Adds the read and write series of the FA and FICON emulation workloads; for example FA reads
     * 10 and writes 4, plus FICON reads 2 and writes 1, give 17 at that timestamp.
     */
    private DoubleSeriesOT getTotalForCounters(CounterNames.V4.Emulation.FrontEnd readCounter, CounterNames.V4.Emulation.FrontEnd writeCounter) {
        FrontEndEmulationWorkloadV4 faEmulationWorkload = getFrontEndEmulationWorkloadV4();
        DoubleSeriesOT totalReadCount = null;
        DoubleSeriesOT totalWriteCount = null;

        if (faEmulationWorkload != null) {
            totalReadCount = faEmulationWorkload.get(readCounter, DoubleSeriesOT.class);
            totalWriteCount = faEmulationWorkload.get(writeCounter, DoubleSeriesOT.class);
        }

        FrontEndEmulationWorkloadV4 ficonEmulationWorkload = getFiconEmulationWorkloadV4();

        if (ficonEmulationWorkload != null) {
            DoubleSeriesOT ficonReadCount = ficonEmulationWorkload.get(readCounter, DoubleSeriesOT.class);
            DoubleSeriesOT ficonWriteCount = ficonEmulationWorkload.get(writeCounter, DoubleSeriesOT.class);
            // With no FA workload the FICON series are used directly instead of being added.
            if (totalReadCount == null){
                totalReadCount = ficonReadCount;
                totalWriteCount = ficonWriteCount;
            } else {
                totalReadCount = DoubleSeriesOT.Add(totalReadCount, ficonReadCount);
                assert totalWriteCount != null;
                totalWriteCount = DoubleSeriesOT.Add(totalWriteCount, ficonWriteCount);
            }
        }

        // Reads and writes are combined into one series only at this final step.
        return DoubleSeriesOT.Add(totalReadCount, totalWriteCount);
    }
}

/*
 * Models a detailed system of this generation on top of the shared VMAXSystem base. It fills the
 * base's version hooks with this generation's memory mapping, port throughput, pool channel
 * handling and metric calculation. Most metric, utilization and response time work goes to one
 * SystemCalculationsV4 helper. Three calculations are done here from board, emulation and pool
 * workloads: DAE utilization from counters, pool-wide compression properties and the
 * board-weighted average response time. Among the hooks, convertAndPushUserWorkloadToPools sets
 * pool compression parameters before deferring to the base, and calculateMaxGF can follow the base
 * step with response time estimation. Channel sets, the DAE list and the BEaaS factors are plain
 * state set from outside.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.systems;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveResponseTimeEstimation;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.interfaces.vmax.workload.ResponseTimeInfo;
import com.emc.performance.epl.model.vmax.components.Emulation;
import com.emc.performance.epl.model.vmax.components.IDualMemoryMapping;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.channels.BackEndChannel;
import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.components.datapools.DataPool;
import com.emc.performance.epl.model.vmax.components.disks.DiskWithID;
import com.emc.performance.epl.model.vmax.components.systems.VMAXSystem;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.SystemType;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;
import com.emc.performance.epl.model.vmax.vmax4.components.DualMemoryMappingV4;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.AbstractBoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.boards.BoardV4;
import com.emc.performance.epl.model.vmax.vmax4.components.datapools.DataPoolV4;
import com.emc.performance.epl.model.vmax.workload.converters.FrontToBackEndWorkloadConvertor;
import com.emc.performance.epl.model.vmax.workload.workloads.DaeWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.DataPoolWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.EMEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.SystemWideWorkloadVs;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.VMAX4SystemConstants;
import com.emc.performance.epl.services.ResponseTimeEstimator;

import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

public class DetailedSystemV4 extends VMAXSystem implements ISystemV4, IHaveBEaaS, IHaveResponseTimeEstimation {

    /**
     * One helper per system, used for DAE utilization, metrics, utilization printing and response
     * time estimation.
     */
    private final SystemCalculationsV4 systemV4Calculations = new SystemCalculationsV4();

    private SetOfChannels orChannels;
    private SetOfChannels feChannels;
    private SetOfChannels rdfChannels;
    private List<Dae> daeList;
    /**
     * BEaaS factors as set from outside; the getters return 0 instead on MF systems.
     */
    private double faFactorBEaaS;
    private double emFactorBEaaS;

    @Override
    public SetOfChannels getFeChannels() {
        return feChannels;
    }

    @Override
    public SetOfChannels getRdfChannels() {
        return rdfChannels;
    }

    @Override
    public SetOfChannels getOrChannels() {
        return orChannels;
    }

    @Override
    public void setOrChannels(SetOfChannels orChannels) {
        this.orChannels = orChannels;
    }

    /**
     * Two passes fill different utilization keys of each DAE: the helper is given
     * SecondaryUtilization, then the counter-based pass below sets Utilization from DAE
     * throughput. Both need the DAE list to be set first.
     */
    @Override
    public void calculateDaeUtilization() {
        systemV4Calculations.calculateDaeUtilization(Boards, getDaeList(), is2500(), InternalCounters.Utilizations.SecondaryUtilization);
        calculateDaeUtilizationFromCounters(getDaeList(), is2500());
    }

    /**
     * Sets each DAE's utilization from the larger of its read and write throughput against a fixed maximum.
     */
    private void calculateDaeUtilizationFromCounters(List<Dae> daeList, boolean is2500) {
        // Each DAE's default workload must be a DaeWorkloadV4 holding both KB counters, or the
        // cast fails.
        for (Dae dae : daeList) {
            DaeWorkloadV4 daeWorkload = (DaeWorkloadV4) dae.getDefaultWorkload();
            DoubleSeriesOT writeThroughput = daeWorkload.get(CounterNames.V4.Dae.writeKB, DoubleSeriesOT.class);
            DoubleSeriesOT readThroughput = daeWorkload.get(CounterNames.V4.Dae.readKB, DoubleSeriesOT.class);
            // The busier of the two directions sets utilization, not the sum of reads and writes.
            DoubleSeriesOT throughput = DoubleSeriesOT.Max(writeThroughput, readThroughput);
            // Fixed ceiling of 65536 * 512 = 33,554,432, in the same unit as the KB counters; it
            // does not change with the model or with is2500.
            double maxThroughput = 65536 * 512;
            DoubleSeriesOT utilization = DoubleSeriesOT.Divide(throughput, maxThroughput);
            // Example: a larger side of 16,777,216 gives 0.5, while anything over 33,554,432 would
            // exceed 1 and is capped to 1 here.
            utilization.SetMaxValue(1);
            dae.getMyUtilization().set(InternalCounters.Utilizations.Utilization, utilization);
        }

    }

    @Override
    public List<Dae> getDaeList() {
        return daeList;
    }

    @Override
    public void setDaeList(List<Dae> daeList) {
        this.daeList = daeList;
    }

    @Override
    public void setFeChannels(SetOfChannels feChannels) {
        this.feChannels = feChannels;
    }

    /**
     * True only for the POWERMAX_2500 model; passed on to the DAE utilization helper.
     */
    private boolean is2500() {
        return MyArrayData.Model == VMAXModel.POWERMAX_2500;
    }

    /**
     * Writes each board's name and then its own throughput text, each followed by a newline; every
     * board must be an AbstractBoardV4.
     */
    @Override
    public String printThroughput() {
        StringBuilder sb = new StringBuilder();
        for (AbstractBoard board : Boards) {
            sb.append(board.getName()).append("\n");
            sb.append(((AbstractBoardV4) board).printThroughput()).append("\n");
        }
        return sb.toString();
    }

    @Override
    public String printUtilizationCounters() {
        return systemV4Calculations.printUtilizationCounters(this);
    }

    public DetailedSystemV4(VMAXArrayData arrayData, String serialNumber) {
        super(arrayData, serialNumber);
    }

    @Override
    protected IDualMemoryMapping getDualMemoryMapping(int engineCount) {
        return new DualMemoryMappingV4(engineCount);
    }

    /**
     * Average response time is computed here from board totals; every other metric is handed to
     * the helper.
     */
    @Override
    protected DoubleSeriesOT getVersionSpecificMetric(ISystemMetric metric, BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function) {
        if (metric.equals(SystemMetricV4.AVERAGE_RESPONSE_TIME)) {
            return calculateAverageResponseTime();
        } else {
            return systemV4Calculations.getMetric(this, metric);
        }
    }

    /**
     * Does nothing in this class, so the BEaaS factors change only through their setters.
     */
    @Override
    protected void updateSystemPropertiesFromUserWorkload(List<ISystemWorkload> userWorkload) {
    }

    @Override
    public double getFiberPortThroughput() {
        return VMAX4SystemConstants.FabricPortThroughput;
    }

    /**
     * The pool does the work from the system's pool disks and disk-to-channel map.
     */
    @Override
    protected void propagateBeChannelWorkloadsToPool(DataPool pool) {
        pool.propagateBeChannelWorkloads(DataPoolDisks, DiskChannels, null);
    }

    @Override
    protected void calculatePoolChannelCounts(DataPool pool) {
        pool.calculateAndSetChannelCounts(DataPoolDisks, DiskChannels, null);
    }

    /**
     * Returns the back-end channels of a disk, or null when the disk has no entry in DiskChannels.
     */
    @Override
    protected Set<BackEndChannel> getDiskChannelInfo(DiskWithID<VMAXComponent> diskInfo) {
        if (DiskChannels.containsKey(diskInfo)) {
            return DiskChannels.get(diskInfo);
        }
        return null;
    }

    /**
     * MF systems always report 0, whatever value was set.
     */
    @Override
    public double getFaFactorBEaaS() {
        if (MyArrayData.SystemType_2 == SystemType.MF) {
            return 0;
        }
        return faFactorBEaaS;
    }

    @Override
    public double getEmFactorBEaaS() {
        if (MyArrayData.SystemType_2 == SystemType.MF) {
            return 0;
        }
        return emFactorBEaaS;
    }

    @Override
    public void setFaFactorBEaaS(double faFactorBEaaS) {
        this.faFactorBEaaS = faFactorBEaaS;
    }

    @Override
    public void setEmFactorBEaaS(double emFactorBEaaS) {
        this.emFactorBEaaS = emFactorBEaaS;
    }

    /**
     * Derives two system-wide compression figures and stores them on every pool: the compression
     * ratio and the share of back-end I/Os that are compressed. The ratio is compressed KB over
     * the estimated KB those I/Os would take uncompressed. Both are clamped to 0..1, and only the
     * value at timestamp 0 is used.
     */
    @Override
    protected void globalPoolCalculations() {
        DoubleSeriesOT totalCompressedReads = SeriesOTFactories.getDoubleOTFactory().Create(NumberOfTimestamps);
        DoubleSeriesOT totalCompressedReadsKbytes = SeriesOTFactories.getDoubleOTFactory().Create(NumberOfTimestamps);
        DoubleSeriesOT totalCompressedWrites = SeriesOTFactories.getDoubleOTFactory().Create(NumberOfTimestamps);
        DoubleSeriesOT totalCompressedWritesKbytes = SeriesOTFactories.getDoubleOTFactory().Create(NumberOfTimestamps);

        // Totals the compressed counters of every board's EDS emulation; each board must have one,
        // with an EMEmulationWorkloadV4 as its default workload.
        for (AbstractBoard board : Boards) {
            Emulation emulation = board.FindEmulation(EmulationType.EDS);
            EMEmulationWorkloadV4 emWorkload = (EMEmulationWorkloadV4) emulation.getDefaultWorkload();
            totalCompressedReads.Add(emWorkload.get(CounterNames.V4.Emulation.EM.compressedReads, DoubleSeriesOT.class));
            totalCompressedReadsKbytes.Add(emWorkload.get(CounterNames.V4.Emulation.EM.compressedReadsKbytes, DoubleSeriesOT.class));
            totalCompressedWrites.Add(emWorkload.get(CounterNames.V4.Emulation.EM.compressedWrites, DoubleSeriesOT.class));
            totalCompressedWritesKbytes.Add(emWorkload.get(CounterNames.V4.Emulation.EM.compressedWritesKbytes, DoubleSeriesOT.class));
        }

        QuantitySizeSeriesOT totalReadMisses = SeriesOTFactories.getQuantitySizeOTFactory().Create(NumberOfTimestamps);
        QuantitySizeSeriesOT totalWritesMisses = SeriesOTFactories.getQuantitySizeOTFactory().Create(NumberOfTimestamps);
        QuantitySizeSeriesOT totalSeqReads = SeriesOTFactories.getQuantitySizeOTFactory().Create(NumberOfTimestamps);
        QuantitySizeSeriesOT totalSeqWrites = SeriesOTFactories.getQuantitySizeOTFactory().Create(NumberOfTimestamps);

        // Converts each pool's front-end misses and sequential traffic into back-end terms with
        // that pool's own track size; pools without a default workload add nothing.
        for (DataPool pool : DataPools.values()) {
            DataPoolWorkloadV3 poolWorkload = (DataPoolWorkloadV3) pool.getDefaultWorkload();
            if (poolWorkload == null) {
                continue;
            }
            // A pool whose uncompressed track size equals the OS track size uses the OS sector
            // size; any other track size uses the MF sector size. The value is truncated to an
            // int.
            int sectorSize = pool.NonCompressedTrackSize == MyArrayData.OSTrackSizeInKB ?
                    (int) getArrayData().OSSectoreSizeInKB :
                    (int) getArrayData().MFSectoreSizeInKB;

            totalReadMisses.Add(FrontToBackEndWorkloadConvertor.ConvertReadsToRequests(poolWorkload.get(CounterNames.Vmax.FrontEnd.ReadMiss, QuantitySizeSeriesOT.class), pool.NonCompressedTrackSize, sectorSize));
            totalWritesMisses.Add(FrontToBackEndWorkloadConvertor.ConvertWritesToRequests(poolWorkload.get(CounterNames.Vmax.FrontEnd.WriteMiss, QuantitySizeSeriesOT.class), pool.NonCompressedTrackSize, sectorSize));
            totalSeqReads.Add(FrontToBackEndWorkloadConvertor.convertToTracks(poolWorkload.get(CounterNames.Vmax.FrontEnd.SequentialRead, QuantitySizeSeriesOT.class), pool.NonCompressedTrackSize));
            totalSeqWrites.Add(FrontToBackEndWorkloadConvertor.convertToTracks(poolWorkload.get(CounterNames.Vmax.FrontEnd.SequentialWrite, QuantitySizeSeriesOT.class), pool.NonCompressedTrackSize));
        }

        // Estimates uncompressed KB per direction as compressed count times the summed miss size.
        // Example: 100 compressed writes at a write-miss size of 8 plus 50 compressed reads at a
        // read-miss size of 16 give 800 + 800 = 1600, so 800 compressed KB yields a ratio of 0.5.
        DoubleSeriesOT totalBeforeCompression = DoubleSeriesOT.Add(DoubleSeriesOT.Multiply(totalCompressedWrites, totalWritesMisses.getSize()), DoubleSeriesOT.Multiply(totalCompressedReads, totalReadMisses.getSize()));
        DoubleSeriesOT compressionRatio = DoubleSeriesOT.Add(totalCompressedWritesKbytes, totalCompressedReadsKbytes);
        compressionRatio.DivideZero(totalBeforeCompression);
        compressionRatio.SetMaxValue(1.0);
        compressionRatio.SetMinValue(0.0);

        // The back-end I/O count is read misses plus write misses plus sequential reads plus
        // sequential writes, all taken from the converted series above.
        DoubleSeriesOT totalBeIos = DoubleSeriesOT.Add(totalReadMisses.getQuantity(), totalWritesMisses.getQuantity());
        totalBeIos.Add(totalSeqReads.getQuantity());
        totalBeIos.Add(totalSeqWrites.getQuantity());

        // Example: 30 compressed I/Os out of 120 back-end I/Os give 0.25; values outside 0..1 are
        // clamped.
        DoubleSeriesOT percentCompressedBeIos = DoubleSeriesOT.Add(totalCompressedReads, totalCompressedWrites);
        percentCompressedBeIos.DivideZero(totalBeIos);
        percentCompressedBeIos.SetMaxValue(1.0);
        percentCompressedBeIos.SetMinValue(0.0);

        // Every pool gets the same two values, including pools skipped above for lacking a
        // workload, and each pool must be a DataPoolV4.
        for (DataPool pool : DataPools.values()) {
            DataPoolV4 poolv4 = (DataPoolV4) pool;
            poolv4.setCompressionProperties(compressionRatio.get(0).doubleValue(), percentCompressedBeIos.get(0).doubleValue());
        }
    }

    /**
     * Compression parameters are set on the pools from the user workload before the base class
     * converts and pushes that workload.
     */
    @Override
    protected void convertAndPushUserWorkloadToPools(List<ISystemWorkload> userWorkload) {
        SystemCalculationsV4.calculateCompressionDataPoolParameters(DataPools, userWorkload);
        super.convertAndPushUserWorkloadToPools(userWorkload);
    }

    @Override
    public void setRdfChannels(SetOfChannels rdfChannels) {
        this.rdfChannels = rdfChannels;
    }

    /**
     * Response time estimation runs only when the options ask for it, and only after the base
     * growth factor step.
     */
    @Override
    protected void calculateMaxGF(ProcessOptions options, List<ISystemWorkload> userWorkload) {
        super.calculateMaxGF(options, userWorkload);

        if (options.isEstimateResponseTime()) {
            estimateResponseTime(userWorkload);
        }
    }

    /**
     * Reads the max growth factor at the timestamp and passes it along with the system default
     * workload, which must be a SystemWideWorkloadVs.
     */
    @Override
    public ResponseTimeInfo getWorkloadResponseTimeEstimation(int timestamp) {
        double growthFactor = getMetric(timestamp, SystemMetricV4.MAX_GROWTH_FACTOR);
        return ResponseTimeEstimator.getWorkloadResponseTimeEstimation(timestamp, (SystemWideWorkloadVs) getDefaultWorkload(), growthFactor);
    }

    /**
     * The helper gets what cloneWithoutDetails returns for the user workload, not the list itself.
     */
    @Override
    public void estimateResponseTime(List<ISystemWorkload> userWorkload) {
        systemV4Calculations.estimateResponseTime(this, DetailedApplicationWorkload.cloneWithoutDetails(userWorkload));
    }

    /**
     * Sums total time and total IOPS across all boards, starting from the first board's series,
     * then divides with DivideZero to get time per I/O. Example: boards at 200/100 and 100/50 give
     * 300 / 150 = 2. Every board must be a BoardV4.
     */
    private DoubleSeriesOT calculateAverageResponseTime() {
        DoubleSeriesOT totalTime = null;
        DoubleSeriesOT totalIops = null;

        for (AbstractBoard board : Boards) {
            BoardV4 boardV4 = (BoardV4) board;
            DoubleSeriesOT boardTotalTime = boardV4.getTotalTime();
            DoubleSeriesOT boardTotalIops = boardV4.getTotalIops();
            if (totalTime == null) {
                totalTime = boardTotalTime;
                totalIops = boardTotalIops;
            } else {
                totalTime.Add(boardTotalTime);
                totalIops.Add(boardTotalIops);
            }
        }

        return DoubleSeriesOT.DivideZero(totalTime, totalIops);
    }

}

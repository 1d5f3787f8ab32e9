package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV3;
import com.emc.performance.epl.modeldata.symmetrix.InternalWorkloadConstantsN1;

/**
 * Internal workload converter V3
 */
public class InternalWorkloadConverterV3 extends InternalWorkloadConverter
        implements IInternalWorkloadConverter {
    /**
     * DSA read access time in ms.
     */
    private double DSAReadTime;

    /**
     * DSA local read access time in ms.
     */
    private double DSALocalReadTime;

    /**
     * DSA write access time in ms.
     */
    private double DSAWriteTime;

    /**
     * LOCK access time in ms (includes CLOCK & DMA wait & Protection)
     */
    private double LOCKTime;

    /**
     * DMA read access time in ms.
     */
    private double DMAReadTime;

    /**
     * DMA local read access time in ms.
     */
    private double DMALocalReadTime;

    /**
     * DMA write access time in ms.
     */
    private double DMAWriteTime;

    /**
     * Front/Back end memory transfer time per KB in ms.
     */
    private double TransferThroughputTimePerKB;

    /**
     * Constructor
     *
     * @param info                Constants used in converter.
     * @param trackSize The size of a track.
     */
    public InternalWorkloadConverterV3(InternalWorkloadConstantsN1 info, int trackSize) {
        super(trackSize);

        DSAReadTime = info.DSAReadTime;
        DSALocalReadTime = info.DSALocalReadTime;
        DSAWriteTime = info.DSAWriteTime;
        LOCKTime = info.LOCKTime;
        DMAReadTime = info.DMAReadTime;
        DMALocalReadTime = info.DMALocalReadTime;
        DMAWriteTime = info.DMAWriteTime;
        TransferThroughputTimePerKB = info.TransferThroughputTime;
        // InfluenceFactor is inherited; SetInfluenceFactor can replace this value later.
        InfluenceFactor = info.InfluenceFactor;
    }

    /**
     * Internal workload converter V3
     *
     * @param dsaReadTime                   The time required for each DSA read operation
     * @param dsaLocalReadTime              The time required for each DSA Local read operation
     * @param dsaWriteTime                  The time required for each DSA write operation
     * @param lockTime                      The time required for each LOCK operation
     * @param dmaReadTime                   The time required for each DMA read operation
     * @param dmaLocalReadTime              The time required for each DMA local read operation
     * @param dmaWriteTime                  The time required for each DMA write operation
     * @param transferThroughputTimePerKB   The response time required per KB for transfer queue
     * @param influenceFactor               the influence factor to use.
     * @param trackSize The size of a track.
     */
    public InternalWorkloadConverterV3(double dsaReadTime, double dsaLocalReadTime, double dsaWriteTime,
                                       double lockTime, double dmaReadTime, double dmaLocalReadTime,
                                       double dmaWriteTime, double transferThroughputTimePerKB,
                                       double influenceFactor,
                                       int trackSize) {
        super(trackSize);

        DSAReadTime = dsaReadTime;
        DSALocalReadTime = dsaLocalReadTime;
        DSAWriteTime = dsaWriteTime;
        LOCKTime = lockTime;
        DMAReadTime = dmaReadTime;
        DMALocalReadTime = dmaLocalReadTime;
        DMAWriteTime = dmaWriteTime;
        TransferThroughputTimePerKB = transferThroughputTimePerKB;
        InfluenceFactor = influenceFactor;
    }

    /**
     * Convert internal workload to time
     *
     * @param internalWorkload internal workload.
     * @return time consumed
     */
    public final DoubleSeriesOT ConvertToTime(InternalWorkloadV3 internalWorkload) {
        // The time is the transfer term plus the CPU counter.
        DoubleSeriesOT time = SeriesOTFactories.getDoubleOTFactory()
                .Create(internalWorkload.getNumberOfTimestamps());

        // calculateTransferTime returns null when either the throughput counter or the size
        // counter is absent.
        time.Add(calculateTransferTime(internalWorkload
                        .get(CounterNames.Vmax.Internal2.TransferThroughput, DoubleSeriesOT.class),
                internalWorkload.get(CounterNames.Vmax.Internal2.TransferSize, DoubleSeriesOT.class)));
        time.Add(internalWorkload
                .get(CounterNames.Vmax.Internal2.CPU, DoubleSeriesOT.class));

        return time;
    }

    @Override
    public final DoubleSeriesOT ConvertToTime(IInternalWorkload internalWorkload) {
        InternalWorkloadV3 iw = internalWorkload instanceof InternalWorkloadV3 ?
                (InternalWorkloadV3) internalWorkload : null;
        // Unlike the influenced overload, a workload with zero timestamps also gives null here.
        if (null == iw || 0 == iw.getNumberOfTimestamps()) {
            return null;
        }

        return ConvertToTime(iw);
    }

    /**
     * Convert internal workload to time, with influence of VMAX CPU time.
     *
     * @param internalWorkload       internal workload.
     * @param influencingUtilization utilization whose CPU time has an influence on the internal CPU time.
     * @return time consumed
     */
    public final DoubleSeriesOT ConvertToTime(InternalWorkloadV3 internalWorkload, DoubleSeriesOT influencingUtilization) {
        DoubleSeriesOT factors = calculateInfluenceFromUtilization(influencingUtilization);

        DoubleSeriesOT time = SeriesOTFactories.getDoubleOTFactory()
                .Create(internalWorkload.getNumberOfTimestamps());
        time.Add(calculateTransferTime(internalWorkload
                        .get(CounterNames.Vmax.Internal2.TransferThroughput, DoubleSeriesOT.class),
                internalWorkload.get(CounterNames.Vmax.Internal2.TransferSize, DoubleSeriesOT.class)));
        // Here only the CPU term is scaled by the factors; transfer time is left unscaled. V2
        // scales DSA and DMA instead.
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.Vmax.Internal2.CPU, DoubleSeriesOT.class), factors));

        return time;
    }

    @Override
    public final DoubleSeriesOT ConvertToTime(IInternalWorkload internalWorkload, DoubleSeriesOT influencingUtilization) {
        InternalWorkloadV3 iw = internalWorkload instanceof InternalWorkloadV3 ?
                (InternalWorkloadV3) internalWorkload : null;
        if (iw == null) {
            return null;
        }

        return ConvertToTime(iw, influencingUtilization);
    }

    /**
     * Calculate the time consumption from transfer throughput and transfer size.
     *
     * @param throughput Transfer throughput.
     * @param size       Transfer size.
     * @return Transfer time.
     */
    private DoubleSeriesOT calculateTransferTime(DoubleSeriesOT throughput, DoubleSeriesOT size) {
        if (null == throughput || null == size) {
            return null;
        }

        // SetMaxValue and Multiply below change the series in place, so they act on the clone, not
        // on size.
        DoubleSeriesOT transferTime = size.Clone();

        // A constant zero size means there are no transfers. The all-zero clone is returned before
        // any division by size.
        if (size.getIsConstant() && size.getConstantValue().doubleValue() == 0.0) {
            return transferTime;
        }

        // Limit size to track size:
        transferTime.SetMaxValue(TrackSize);

        // Time per sample is min(size, TrackSize) * TransferThroughputTimePerKB * throughput /
        // size. With size 256, TrackSize 128, a per-KB time of 0.01 and throughput 25600, that is
        // 128 * 0.01 * 100 = 128.
        transferTime.Multiply(TransferThroughputTimePerKB);

        // Request count per sample is throughput divided by the uncapped size.
        DoubleSeriesOT iops = DoubleSeriesOT
                .DivideZero(throughput, size);

        transferTime.Multiply(iops);

        return transferTime;
    }

    /**
     * Set influence factor to the given value.
     *
     * @param factor the influence factor to set.
     */
    public final void SetInfluenceFactor(double factor) {
        // Affects only later influenced conversions; the constructor value is replaced.
        InfluenceFactor = factor;
    }
}

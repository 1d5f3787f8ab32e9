package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV2;
import com.emc.performance.epl.modeldata.symmetrix.InternalWorkloadConstantsV0;

/**
 * Internal workload converter V2
 */
public class InternalWorkloadConverterV2 extends InternalWorkloadConverter
        implements IInternalWorkloadConverter {
    /**
     * DSA access time in ms.
     */
    private double DSATime;

    /**
     * LOCK access time in ms (includes CLOCK & DMA wait & Protection)
     */
    private double LockTime;
    /**
     * Time charged per DMA operation; ConvertToTime multiplies the DMA counter by it.
     */
    private double DMATime;

    /**
     * Front/Back end memory transfer time per KB in ms.
     */
    private double TransferTimePerKB;

    /**
     * Front/Back end memory transfer time per KB in ms.
     */
    private double MemoryTransferTimePerKB;

    /**
     * Constructor
     *
     * @param info                Constants used in converter.
     * @param trackSize The size of a track.
     */
    public InternalWorkloadConverterV2(InternalWorkloadConstantsV0 info, int trackSize) {
        super(trackSize);

        DSATime = info.DSATime;
        LockTime = info.LockTime;
        DMATime = info.DMATime;
        TransferTimePerKB = info.TransferTimePerKB;
        MemoryTransferTimePerKB = info.MemoryTransferTimePerKB;
        // InfluenceFactor is inherited, not declared here; both constructors must set it alongside
        // the per-operation times.
        InfluenceFactor = info.InfluenceFactor;
    }

    /**
     * Internal workload converter V2
     *
     * @param dsaTime                The time required for each DSA operation
     * @param lockTime               The time required for each LOCK operation
     * @param dmaTime                The time required for each DMA operation
     * @param transferTimePerKB      The transfer time required per KB
     * @param memoryTransferTimePerKB The time required per KB for memory transfer
     * @param influenceFactor        the influence factor to use.
     * @param trackSize The size of a track.
     */
    public InternalWorkloadConverterV2(double dsaTime, double lockTime, double dmaTime,
                                       double transferTimePerKB, double memoryTransferTimePerKB,
                                       double influenceFactor, int trackSize) {
        super(trackSize);

        DSATime = dsaTime;
        LockTime = lockTime;
        DMATime = dmaTime;
        TransferTimePerKB = transferTimePerKB;
        MemoryTransferTimePerKB = memoryTransferTimePerKB;
        InfluenceFactor = influenceFactor;
    }

    /**
     * Convert internal workload to time
     *
     * @param internalWorkload internal workload.
     * @return time consumed
     */
    public final DoubleSeriesOT ConvertToTime(InternalWorkloadV2 internalWorkload) {
        // Starts from a series sized to the workload's timestamps and adds one term per counter.
        // For example, 200 DSA operations at a DSATime of 0.005 add 1.0 to that sample.
        DoubleSeriesOT time = SeriesOTFactories.getDoubleOTFactory()
                .Create(internalWorkload.getNumberOfTimestamps());
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.Internal.DSA, DoubleSeriesOT.class), DSATime));
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.Internal.LOCK, DoubleSeriesOT.class), LockTime));
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.Internal.DMA, DoubleSeriesOT.class), DMATime));
        // The per-KB times scale throughput rather than request count, so larger transfers cost
        // more at the same request rate.
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.InternalQnS.Transfer, QuantitySizeSeriesOT.class)
                .getThroughput(), TransferTimePerKB));
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.InternalQnS.MemoryTransfer, QuantitySizeSeriesOT.class)
                .getThroughput(), MemoryTransferTimePerKB));
        // The CPU counter is added as it stands, with no constant applied, because it is already a
        // time.
        time.Add(internalWorkload
                .get(CounterNames.V2.Internal.CPU, DoubleSeriesOT.class));

        return time;
    }

    @Override
    public final DoubleSeriesOT ConvertToTime(IInternalWorkload internalWorkload) {
        // Only InternalWorkloadV2 is accepted. Any other implementation yields null instead of an
        // exception, so callers must check the result.
        InternalWorkloadV2 iw = internalWorkload instanceof InternalWorkloadV2 ?
                (InternalWorkloadV2) internalWorkload : null;
        if (iw == null) {
            return null;
        }

        return ConvertToTime(iw);
    }

    /**
     * Convert internal workload to time, with influence of VMAX CPU time.
     *
     * @param internalWorkload       internal workload.
     * @param influencingUtilization utilization whose CPU time has an influence on DSA/DMA time.
     * @return time consumed
     */
    public final DoubleSeriesOT ConvertToTime(InternalWorkloadV2 internalWorkload, DoubleSeriesOT influencingUtilization) {
        // One factor per timestamp. Only the DSA and DMA terms below are scaled by it.
        DoubleSeriesOT factors = calculateInfluenceFromUtilization(influencingUtilization);

        DoubleSeriesOT time = SeriesOTFactories.getDoubleOTFactory()
                .Create(internalWorkload.getNumberOfTimestamps());
        time.Add(DoubleSeriesOT.Multiply(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.Internal.DSA, DoubleSeriesOT.class), DSATime), factors));
        // LOCK, both transfer terms and CPU stay unscaled, exactly as in the plain overload.
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.Internal.LOCK, DoubleSeriesOT.class), LockTime));
        time.Add(DoubleSeriesOT.Multiply(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.Internal.DMA, DoubleSeriesOT.class), DMATime), factors));
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.InternalQnS.Transfer, QuantitySizeSeriesOT.class)
                .getThroughput(), TransferTimePerKB));
        time.Add(DoubleSeriesOT.Multiply(internalWorkload
                .get(CounterNames.V2.InternalQnS.MemoryTransfer, QuantitySizeSeriesOT.class)
                .getThroughput(), MemoryTransferTimePerKB));
        time.Add(internalWorkload
                .get(CounterNames.V2.Internal.CPU, DoubleSeriesOT.class));

        return time;
    }

    @Override
    public final DoubleSeriesOT ConvertToTime(IInternalWorkload internalWorkload, DoubleSeriesOT influencingUtilization) {
        // As in the plain overload, another workload type gives null.
        InternalWorkloadV2 iw = internalWorkload instanceof InternalWorkloadV2 ?
                (InternalWorkloadV2) internalWorkload : null;
        if (iw == null) {
            return null;
        }

        return ConvertToTime(iw, influencingUtilization);
    }
}

/*
 * Turns a quantity/size series into internal CPU, transfer-size and transfer-throughput counters,
 * picking a per-request CPU time by CPU type. CPU cost is either the series' own quantity or a
 * separate request series multiplied by that time. Size and throughput are each multiplied by
 * TransferFactor. Every call adds into the existing result series, so calls accumulate. The
 * IInternalWorkload overloads do nothing unless the target is an InternalWorkloadV3.
 */
package com.emc.performance.epl.model.vmax.workload.converters;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.VMAXCpuType;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV3;
import com.emc.performance.epl.modeldata.symmetrix.workloadconversion.WorkloadConversionDataN2;
import com.emc.performance.epl.modeldata.symmetrix.workloadconversion.WorkloadConversionDataN3;

public class WorkloadConverterV3 {

    /**
     * Per-request CPU times taken from the conversion data. ConvertAndAdd selects one of them by
     * CPU type.
     */
    public double TimeCPU400K;
    public double TimeCPU200K;
    public double TimeCPU100K;
    public double TimeCPU850F;
    public double TimeCPU450F;
    public double TimeCPU250F;
    /**
     * One factor scales both the transfer size and the transfer throughput.
     */
    public double TransferFactor;

    /**
     * N2 data carries no F-series times, so those are zero. With this constructor, a Luna CPU type
     * therefore adds zero CPU.
     */
    public WorkloadConverterV3(WorkloadConversionDataN2 conversionData) {
        this.TimeCPU400K = conversionData.CPU400;
        this.TimeCPU200K = conversionData.CPU200;
        this.TimeCPU100K = conversionData.CPU100;
        this.TimeCPU850F = 0;
        this.TimeCPU450F = 0;
        this.TimeCPU250F = 0;
        this.TransferFactor = conversionData.TransferFactor;
    }

    /**
     * N3 data supplies all six CPU times.
     */
    public WorkloadConverterV3(WorkloadConversionDataN3 conversionData) {
        this.TimeCPU400K = conversionData.CPU400;
        this.TimeCPU200K = conversionData.CPU200;
        this.TimeCPU100K = conversionData.CPU100;
        this.TimeCPU850F = conversionData.CPU850F;
        this.TimeCPU450F = conversionData.CPU450F;
        this.TimeCPU250F = conversionData.CPU250F;
        this.TransferFactor = conversionData.TransferFactor;
    }

    public final void ConvertAndAdd(QuantitySizeSeriesOT workloadField, InternalWorkloadV3 result, VMAXCpuType cpuType) {
        double cpuTime;
        // Any type other than Lapis, Alex or Luna falls to the default and uses TimeCPU400K.
        switch (cpuType) {
            default:
                cpuTime = TimeCPU400K;
                break;
            case Lapis:
                cpuTime = TimeCPU100K;
                break;
            case Alex:
                cpuTime = TimeCPU200K;
                break;
            case Luna:
                cpuTime = TimeCPU250F;
                break;
        }
        // CPU equals request quantity times cpuTime. For example, 1000 requests at 0.05 each add
        // 50.
        result.get(CounterNames.Vmax.Internal2.CPU, DoubleSeriesOT.class)
                .Add(DoubleSeriesOT.Multiply(workloadField.getQuantity(), cpuTime));
        result.get(CounterNames.Vmax.Internal2.TransferSize, DoubleSeriesOT.class)
                .Add(DoubleSeriesOT.Multiply(workloadField.getSize(), TransferFactor));
        result.get(CounterNames.Vmax.Internal2.TransferThroughput, DoubleSeriesOT.class)
                .Add(DoubleSeriesOT.Multiply(workloadField.getThroughput(), TransferFactor));
    }

    public final void ConvertAndAdd(QuantitySizeSeriesOT workloadField, IInternalWorkload result, VMAXCpuType cpuType) {
        // A target that is not an InternalWorkloadV3 becomes null and the call returns without
        // changing anything.
        InternalWorkloadV3 res = result instanceof InternalWorkloadV3 ? (InternalWorkloadV3) result : null;
        if (res == null) {
            return;
        }

        ConvertAndAdd(workloadField, res, cpuType);
    }

    /**
     * Same as the overload above, except that CPU is charged on requestsField rather than on
     * workloadField's quantity. Transfer figures still come from workloadField.
     */
    public final void ConvertAndAdd(QuantitySizeSeriesOT workloadField, DoubleSeriesOT requestsField, InternalWorkloadV3 result, VMAXCpuType cpuType) {
        double cpuTime;

        switch (cpuType) {
            default:
                cpuTime = TimeCPU400K;
                break;
            case Lapis:
                cpuTime = TimeCPU100K;
                break;
            case Alex:
                cpuTime = TimeCPU200K;
                break;
            case Luna:
                cpuTime = TimeCPU250F;
                break;
        }

        // For example, 400 requests at 0.02 each add 8 to CPU, whatever workloadField's quantity
        // is.
        result.get(CounterNames.Vmax.Internal2.CPU, DoubleSeriesOT.class)
                .Add(DoubleSeriesOT.Multiply(requestsField, cpuTime));
        result.get(CounterNames.Vmax.Internal2.TransferSize, DoubleSeriesOT.class)
                .Add(DoubleSeriesOT.Multiply(workloadField.getSize(), TransferFactor));
        result.get(CounterNames.Vmax.Internal2.TransferThroughput, DoubleSeriesOT.class)
                .Add(DoubleSeriesOT.Multiply(workloadField.getThroughput(), TransferFactor));
    }

    public final void ConvertAndAdd(QuantitySizeSeriesOT workloadField, DoubleSeriesOT requestsField, IInternalWorkload result, VMAXCpuType cpuType) {
        // Same type guard as before: a non-V3 result is silently ignored.
        InternalWorkloadV3 res = result instanceof InternalWorkloadV3 ? (InternalWorkloadV3) result : null;
        if (res == null) {
            return;
        }

        ConvertAndAdd(workloadField, requestsField, res, cpuType);
    }
}

/*
 * Holds back-end counters, measured port counters and calculated port counters for a channel
 * across a fixed number of timestamps, and reports throughput and IOPS. Each getter starts from
 * the measured port series. It falls back to a figure that WorkloadUtilities computes from this
 * workload when the port series is absent or all zeros.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload3;
import com.emc.performance.epl.model.vmax.workload.WorkloadUtilities;

public class BackEndChannelWorkloadV3 extends
        DWorkload3<CounterNames.Vmax.BackEnd, QuantitySizeSeriesOT,
                CounterNames.Vmax.Ports, DoubleSeriesOT,
                CounterNames.Vmax.PortsCalculated, DoubleSeriesOT> {

    /**
     * Passes one series factory per counter group, plus the enum and series classes, so the base
     * can create a series for each key.
     */
    public BackEndChannelWorkloadV3(int numberOfTimestamps) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.BackEnd.class, QuantitySizeSeriesOT.class,
                CounterNames.Vmax.Ports.class, DoubleSeriesOT.class,
                CounterNames.Vmax.PortsCalculated.class, DoubleSeriesOT.class);
    }

    /**
     * Supplies factories but no key classes. Clone uses this form and then fills it through
     * cloneTo.
     */
    public BackEndChannelWorkloadV3(int numberOfTimestamps, boolean dummy) {
        super(
                numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                dummy);
    }

    @Override
    public final BackEndChannelWorkloadV3 Clone() {
        // False is passed as the flag, and the base's cloneTo then populates the new object.
        BackEndChannelWorkloadV3 cloned = new BackEndChannelWorkloadV3(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }

    @Override
    public DoubleSeriesOT GetThroughput() {
        DoubleSeriesOT throughput = null;

        DoubleSeriesOT readTP = this.get(CounterNames.Vmax.Ports.ReadKbytes, DoubleSeriesOT.class);
        DoubleSeriesOT writeTP = this.get(CounterNames.Vmax.Ports.WriteKbytes, DoubleSeriesOT.class);

        // Read bytes are cloned first and write bytes are added onto that clone. If only write
        // bytes exist, their clone stands alone.
        if (readTP != null) {
            throughput = readTP.Clone();
        }

        if (writeTP != null) {
            if (throughput == null) {
                throughput = writeTP.Clone();
            }else {
                throughput.Add(writeTP);
            }
        }

        // The fallback also triggers when the combined series is all zeros. For example, zero
        // reads plus zero writes switch to WorkloadUtilities.getBackendThroughput.
        if (throughput == null || throughput.isAllZeros()) {
            throughput = WorkloadUtilities.getBackendThroughput(this);
        }

        return throughput;
    }

    public DoubleSeriesOT getReadThroughput() {
        DoubleSeriesOT throughput = null;
        DoubleSeriesOT readTP = this.get(CounterNames.Vmax.Ports.ReadKbytes, DoubleSeriesOT.class);

        if (readTP != null) {
            throughput = readTP.Clone();
        }
        // Read throughput uses the same rule: a missing or all-zero measured series falls back to
        // the computed value.
        if (throughput == null || throughput.isAllZeros()) {
            throughput = WorkloadUtilities.getBackendReadThroughput(this);
        }

        return throughput;
    }

    public DoubleSeriesOT getWriteThroughput() {
        DoubleSeriesOT throughput = null;
        DoubleSeriesOT writeTP = this.get(CounterNames.Vmax.Ports.WriteKbytes, DoubleSeriesOT.class);

        if (writeTP != null) {
            throughput = writeTP.Clone();
        }

        // A missing or all-zero write-bytes series falls back to the computed write throughput.
        if (throughput == null || throughput.isAllZeros()) {
            throughput = WorkloadUtilities.getBackendWriteThroughput(this);
        }

        return throughput;
    }

    public DoubleSeriesOT getReadIops() {
        DoubleSeriesOT iops = null;
        DoubleSeriesOT readIops = this.get(CounterNames.Vmax.Ports.ReadCount, DoubleSeriesOT.class);

        if (readIops != null) {
            iops = readIops.Clone();
        }

        // Read IOPS come from the read count. A missing or all-zero series uses the computed value
        // instead.
        if (iops == null || iops.isAllZeros()) {
            iops = WorkloadUtilities.getBackendReadIops(this);
        }

        return iops;
    }

    public DoubleSeriesOT getWriteIops() {
        DoubleSeriesOT iops = null;

        DoubleSeriesOT writeIops = this.get(CounterNames.Vmax.Ports.WriteCount, DoubleSeriesOT.class);

        if (writeIops != null) {
            iops = writeIops.Clone();
        }

        // Write IOPS follow the same fallback rule as read IOPS.
        if (iops == null || iops.isAllZeros()) {
            iops = WorkloadUtilities.getBackendWriteIops(this);
        }

        return iops;
    }
}

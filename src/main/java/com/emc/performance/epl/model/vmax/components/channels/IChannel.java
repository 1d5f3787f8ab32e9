package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.Emulation;

// / <summary>
// / Channel interface
// / </summary>
public interface IChannel {
    /**
     * Null when the channel has no emulation configured.
     */
    public Emulation getEmulation();
    int getIndex();
    void setIndex(int index);

    double getSpeedLimit();
    void setSpeedLimit(double limit);
    // / <summary>
    // / Get IOPS workload
    // / </summary>
    // / <returns></returns>
    DoubleSeriesOT getIops();

    // / <summary>
    // / Get Throughput
    // / </summary>
    // / <returns></returns>
    DoubleSeriesOT getThroughput();

    /**
     * Link capacity in KB/s, used as the divisor for utilization.
     */
    int getMaxBandwidth();
}

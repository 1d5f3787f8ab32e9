/*
 * Holds four back-end channel factors (read and write request factors, read and write throughput
 * factors) as plain doubles that are fixed once a constructor has run. Values come from another
 * implementation, from a counter map, or default to 0.0.
 */
package com.emc.performance.epl.model.management.growthfactor;

import com.emc.performance.epl.interfaces.vmax.workload.IBeChannelFactors;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;

import java.util.Map;

public class BeChannelFactors implements IBeChannelFactors {

    /**
     * Snapshots the four values read from src at construction, so later changes to src are not
     * seen here.
     */
    public BeChannelFactors(IBeChannelFactors src) {
        this.readRequestFactor = src.getReadRequestFactor();
        this.writeRequestFactor = src.getWriteRequestFactor();
        this.readThroughputFactor = src.getReadThroughputFactor();
        this.writeThroughputFactor = src.getWriteThroughputFactor();
    }

    /**
     * Any key absent from the map yields 0.0, e.g. a map holding only ReadRequestsFactor=1.5 gives
     * 1.5, 0.0, 0.0, 0.0.
     */
    public BeChannelFactors(Map<CounterNames.Vmax.PortsCalculated, Double> valuesMap) {
        this.readRequestFactor = valuesMap.getOrDefault(CounterNames.Vmax.PortsCalculated.ReadRequestsFactor, 0.0);
        this.writeRequestFactor = valuesMap.getOrDefault(CounterNames.Vmax.PortsCalculated.WriteRequestsFactor, 0.0);
        this.readThroughputFactor = valuesMap.getOrDefault(CounterNames.Vmax.PortsCalculated.ReadThroughputFactor, 0.0);
        this.writeThroughputFactor = valuesMap.getOrDefault(CounterNames.Vmax.PortsCalculated.WriteThroughputFactor, 0.0);
    }

    /**
     * All four factors stay at the Java default of 0.0.
     */
    public BeChannelFactors() {}

    @Override
    public double getReadRequestFactor() {
        return readRequestFactor;
    }

    @Override
    public double getWriteRequestFactor() {
        return writeRequestFactor;
    }

    @Override
    public double getReadThroughputFactor() {
        return readThroughputFactor;
    }

    @Override
    public double getWriteThroughputFactor() {
        return writeThroughputFactor;
    }

    private double readRequestFactor, writeRequestFactor;
    private double readThroughputFactor, writeThroughputFactor;
}

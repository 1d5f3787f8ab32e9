/*
 * Holds no state; its constructor accepts a timestamp count and discards it.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

public class PhysicalCoreWorkload {



    public PhysicalCoreWorkload(int numberOfTimestamps) {
    }
}

/*
 * Declares an empty abstract class that has no members or behaviour.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

public abstract class BoardWorkload {
}

/*
 * Abstract class with no members, serving only as a named type.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

public abstract class RdfWorkload {
}

/*
 * Declares an empty class that has no members or behaviour.
 */
package com.emc.performance.epl.model.vmax.workload.converters;

public class WorkloadConversions {
}

/*
 * Describes one part of a workload by its I/O type, a count and a size.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;

public interface IWorkloadComponent {

	EplIoType getIoType();

	double getCount();

	double getSize();
}

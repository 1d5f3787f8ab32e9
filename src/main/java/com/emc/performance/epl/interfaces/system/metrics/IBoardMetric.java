/*
 * Describes a board metric by the emulation types it covers and Boolean flags for utilization,
 * IOPS, throughput and port kinds.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import com.emc.performance.epl.model.vmax.definitions.EmulationType;

import java.util.List;

public interface IBoardMetric extends IMetric {
    List<EmulationType> getEmulationType();

    Boolean isUtilizationMetric();

    Boolean isIopsMetric();

    Boolean isThroughputMetric();

    Boolean isPortMetric();
}

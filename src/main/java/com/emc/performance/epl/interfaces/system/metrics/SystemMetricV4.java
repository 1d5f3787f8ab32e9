/*
 * Enumerates the common metrics at array level and board level, and translates most of them to
 * BoardMetricV4 constants through toBoardMetric. The shared list metricsForGf is filled once, when
 * the enum class initializes, with a fixed selection of these constants for callers to read.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import java.util.Arrays;
import java.util.List;

/**
 * All available common metrics on array level and board level
 * 
 * 
 */
public enum SystemMetricV4 implements ISystemMetric {
    // util 0
    DN_UTILIZATION, 
    // util 1
    EF_UTILIZATION, 
    // util 2
    DN_PORT_UTILIZATION, 
    // util 3
    EF_PORT_UTILIZATION, 
    // util 4
    DISK_UTILIZATION, 
    // util 5
    MAX_GROWTH_FACTOR,

    BOARD_UTILIZATION, OR_UTILIZATION, EM_UTILIZATION, OR_OSHA_UTILIZATION, OR_RDF_UTILIZATION, EM_EDS_UTILIZATION,

    OR_OSHA_BUSY, OR_RDF_BUSY,

    OR_BUSY,

    OR_PORT_UTILIZATION,

    DAE_UTILIZATION,

    AVERAGE_RESPONSE_TIME,

    RESPONSE_TIME_ESTIMATION;
    


    /**
     * Public and not final, so any code may replace it; the list itself comes from Arrays.asList,
     * which allows set but throws UnsupportedOperationException on add or remove.
     */
    public static List<ISystemMetric> metricsForGf;
    
    static {
        // Runs after every constant has been built, so getMetricsForGf can refer to them.
        metricsForGf = getMetricsForGf();
    }

    @Override
    public IBoardMetric toBoardMetric() {
        // DISK_UTILIZATION, MAX_GROWTH_FACTOR, DAE_UTILIZATION, AVERAGE_RESPONSE_TIME and
        // RESPONSE_TIME_ESTIMATION have no case, so they fall to the default, which throws
        // IllegalArgumentException.
        switch (this) {
        case OR_UTILIZATION:
            return BoardMetricV4.OR_UTILIZATION;
        case EM_UTILIZATION:
            return BoardMetricV4.EM_UTILIZATION;
        case DN_UTILIZATION:
            return BoardMetricV4.DN_UTILIZATION;
        case EF_UTILIZATION:
            return BoardMetricV4.EF_UTILIZATION;
        case OR_OSHA_UTILIZATION:
            return BoardMetricV4.OR_OSHA_UTILIZATION;
        case OR_RDF_UTILIZATION:
            return BoardMetricV4.OR_RDF_UTILIZATION;
        case OR_OSHA_BUSY:
            return BoardMetricV4.OR_OSHA_BUSY;
        case OR_RDF_BUSY:
            return BoardMetricV4.OR_RDF_BUSY;
        case OR_BUSY:
            return BoardMetricV4.OR_BUSY;
        case EM_EDS_UTILIZATION:
            return BoardMetricV4.EM_EDS_UTILIZATION;
        case OR_PORT_UTILIZATION:
            return BoardMetricV4.OR_PORT_UTILIZATION;
        case DN_PORT_UTILIZATION:
            return BoardMetricV4.DN_PORT_UTILIZATION;
        case EF_PORT_UTILIZATION:
            return BoardMetricV4.EF_PORT_UTILIZATION;
        // The one mapping whose names differ: BOARD_UTILIZATION becomes BoardMetricV4.UTILIZATION.
        case BOARD_UTILIZATION:
            return BoardMetricV4.UTILIZATION;
        default:
            throw new IllegalArgumentException("Illegal system utilization metric:" + this);
        }
    }


    private static List<ISystemMetric> getMetricsForGf() {
        // Takes 13 of the 19 constants in declaration order, leaving out MAX_GROWTH_FACTOR, the
        // three BUSY metrics and the two response-time metrics.
        List<ISystemMetric> allMetrics = Arrays.asList(DN_UTILIZATION, EF_UTILIZATION, DN_PORT_UTILIZATION, EF_PORT_UTILIZATION, DISK_UTILIZATION,
                BOARD_UTILIZATION, OR_UTILIZATION, EM_UTILIZATION, OR_OSHA_UTILIZATION, OR_RDF_UTILIZATION, EM_EDS_UTILIZATION, OR_PORT_UTILIZATION, DAE_UTILIZATION);
        return allMetrics;
    }
}

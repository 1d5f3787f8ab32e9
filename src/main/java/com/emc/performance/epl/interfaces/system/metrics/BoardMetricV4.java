/*
 * Enumerates the other generation of board metrics, where the OR and EM metrics each span several
 * emulation types that BoardMetricV3 lists one by one. As in BoardMetricV3, every constant reports
 * utilization and never IOPS or throughput, and switches sort constants into port and core. The
 * public list v4BoardMetrics drops the three BUSY constants.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.IHaveCoreMetrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Enums already implement Comparable of themselves by ordinal, so compareTo follows declaration
 * order.
 */
public enum BoardMetricV4 implements IBoardMetric, IHaveCoreMetrics, Comparable<BoardMetricV4> {
    /**
     * UTILIZATION, DISK_UTILIZATION and the three BUSY constants have no emulation case, so
     * getEmulationType throws for them.
     */
    UTILIZATION,
    DN_UTILIZATION,
    EF_UTILIZATION,
    DN_PORT_UTILIZATION,
    EF_PORT_UTILIZATION,
    DISK_UTILIZATION,

    OR_UTILIZATION,
    EM_UTILIZATION,
    OR_OSHA_UTILIZATION,
    OR_RDF_UTILIZATION,
    OR_OSHA_BUSY,
    OR_RDF_BUSY,
    OR_BUSY,

    EM_EDS_UTILIZATION,
    OR_PORT_UTILIZATION;


    /**
     * Built from values() once all constants exist, keeping the 12 non-BUSY constants in
     * declaration order.
     */
    public static List<IBoardMetric> v4BoardMetrics = getBoardMetrics();

    @Override
    public List<EmulationType> getEmulationType() {
        switch (this) {
            case OR_UTILIZATION:
            case OR_PORT_UTILIZATION:
                // One fixed-size list covers seven emulation types for both OR metrics.
                return Arrays.asList(EmulationType.FA, EmulationType.FE, EmulationType.FN, EmulationType.FNOE, EmulationType.SE, EmulationType.RF, EmulationType.RE);
            case EM_UTILIZATION:
                return Arrays.asList(EmulationType.EDS, EmulationType.IM);
            case OR_OSHA_UTILIZATION:
                return Collections.singletonList(EmulationType.FA);
            case OR_RDF_UTILIZATION:
                return Collections.singletonList(EmulationType.RF);
            case EM_EDS_UTILIZATION:
                return Collections.singletonList(EmulationType.EDS);
            case DN_UTILIZATION:
            case DN_PORT_UTILIZATION:
                return Collections.singletonList(EmulationType.DN);
            case EF_UTILIZATION:
            case EF_PORT_UTILIZATION:
                return Collections.singletonList(EmulationType.EF);
            default:
                throw new IllegalArgumentException("Can't find emulation fro metric:" + this);
        }
    }

    @Override
    public Boolean isUtilizationMetric() {
        return true;
    }

    @Override
    public Boolean isIopsMetric() {
        return false;
    }

    @Override
    public Boolean isThroughputMetric() {
        return false;
    }

    @Override
    public Boolean isPortMetric() {
        // Three port constants; the BUSY constants are neither port nor core.
        switch (this) {
            case OR_PORT_UTILIZATION:
            case EF_PORT_UTILIZATION:
            case DN_PORT_UTILIZATION:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Boolean isCoreMetric() {
        switch (this) {
            case OR_UTILIZATION:
            case EM_UTILIZATION:
            case OR_OSHA_UTILIZATION:
            case OR_RDF_UTILIZATION:
            case EM_EDS_UTILIZATION:
            case EF_UTILIZATION:
            case DN_UTILIZATION:
                return true;
            default:
                return false;
        }
    }

    private static List<IBoardMetric> getBoardMetrics() {
        List<IBoardMetric> allMetrics = Arrays.stream(values()).collect(Collectors.toList());
        // The argument is an enum constant, so remove(Object) is chosen rather than removal by
        // index; the collected list must be modifiable.
        allMetrics.remove(OR_BUSY);
        allMetrics.remove(OR_RDF_BUSY);
        allMetrics.remove(OR_OSHA_BUSY);
        return allMetrics;
    }
}

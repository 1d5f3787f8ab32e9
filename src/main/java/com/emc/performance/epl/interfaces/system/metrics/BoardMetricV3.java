/*
 * Enumerates one generation of board utilization metrics and classifies each: getEmulationType
 * maps it to the emulation type it covers, and isPortMetric and isCoreMetric split port from core
 * metrics, while all report utilization and never IOPS or throughput. A constant's numeric value
 * is its ordinal, read by getValue and reversed by forValue. Two static lists expose the
 * constants: all of them publicly, and a private subset.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.IHaveCoreMetrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public enum BoardMetricV3 implements IBoardMetric, IHaveCoreMetrics {
    /**
     * UTILIZATION and DISK_UTILIZATION map to no emulation, so getEmulationType throws for them,
     * and they are neither port nor core metrics.
     */
    UTILIZATION,
    DN_UTILIZATION,
    EF_UTILIZATION,
    DN_PORT_UTILIZATION,
    EF_PORT_UTILIZATION,
    DISK_UTILIZATION,
    FA_UTILIZATION,
    FE_UTILIZATION,
    FN_UTILIZATION,
    SE_UTILIZATION,
    RF_UTILIZATION,
    RE_UTILIZATION,
    DS_UTILIZATION,
    EDS_UTILIZATION,
    DX_UTILIZATION,
    FA_PORT_UTILIZATION,
    FE_PORT_UTILIZATION,
    FN_PORT_UTILIZATION,
    FNOE_PORT_UTILIZATION,
    SE_PORT_UTILIZATION,
    RF_PORT_UTILIZATION,
    RE_PORT_UTILIZATION,
    DS_PORT_UTILIZATION,
    DX_PORT_UTILIZATION,;

    /**
     * Holds 19 of the 24 constants, leaving out UTILIZATION, DN_UTILIZATION, DN_PORT_UTILIZATION,
     * DISK_UTILIZATION and FNOE_PORT_UTILIZATION; Arrays.asList makes it fixed-size, so add or
     * remove throws.
     */
    private static final List<IBoardMetric> v3OnlyBoardMetric;

    static {
        v3OnlyBoardMetric = Arrays.asList(new IBoardMetric[]{
                FA_UTILIZATION,
                FE_UTILIZATION,
                FN_UTILIZATION,
                SE_UTILIZATION,
                RF_UTILIZATION,
                RE_UTILIZATION,
                DS_UTILIZATION,
                EDS_UTILIZATION,
                DX_UTILIZATION,
                EF_UTILIZATION,
                FA_PORT_UTILIZATION,
                FE_PORT_UTILIZATION,
                FN_PORT_UTILIZATION,
                SE_PORT_UTILIZATION,
                RF_PORT_UTILIZATION,
                RE_PORT_UTILIZATION,
                DS_PORT_UTILIZATION,
                DX_PORT_UTILIZATION,
                EF_PORT_UTILIZATION

        });
    }


    /**
     * All 24 constants in declaration order, including the two whose getEmulationType throws.
     */
    public static List<IBoardMetric> v3BoardMetrics = Arrays.stream(BoardMetricV3.values()).collect(Collectors.toList());

    BoardMetricV3() {
    }

    /**
     * Ordinal-based, so inserting or reordering constants shifts every later value: UTILIZATION is
     * 0 and DX_PORT_UTILIZATION is 23.
     */
    public int getValue() {
        return this.ordinal();
    }

    /**
     * Inverse of getValue; values outside 0 to 23 throw ArrayIndexOutOfBoundsException.
     */
    public static BoardMetricV3 forValue(int value) {
        return values()[value];
    }

    @Override
    public List<EmulationType> getEmulationType() {
        // Each case returns a one-element immutable list, and the port and core metrics of one
        // emulation share a case.
        switch (this) {
            case DN_UTILIZATION:
            case DN_PORT_UTILIZATION:
                return Collections.singletonList(EmulationType.DN);
            case FA_PORT_UTILIZATION:
            case FA_UTILIZATION:
                return Collections.singletonList(EmulationType.FA);
            case FE_PORT_UTILIZATION:
            case FE_UTILIZATION:
                return Collections.singletonList(EmulationType.FE);
            case FN_PORT_UTILIZATION:
            case FN_UTILIZATION:
                return Collections.singletonList(EmulationType.FN);
            case FNOE_PORT_UTILIZATION:
                return Collections.singletonList((EmulationType.FNOE));
            case DS_PORT_UTILIZATION:
            case DS_UTILIZATION:
                return Collections.singletonList(EmulationType.DS);
            case RE_PORT_UTILIZATION:
            case RE_UTILIZATION:
                return Collections.singletonList(EmulationType.RE);
            case RF_PORT_UTILIZATION:
            case RF_UTILIZATION:
                return Collections.singletonList(EmulationType.RF);
            case SE_PORT_UTILIZATION:
            case SE_UTILIZATION:
                return Collections.singletonList(EmulationType.SE);
            case EF_UTILIZATION:
            case EF_PORT_UTILIZATION:
                return Collections.singletonList(EmulationType.EF);
            case EDS_UTILIZATION:
                return Collections.singletonList(EmulationType.EDS);
            case DX_PORT_UTILIZATION:
            case DX_UTILIZATION:
                return Collections.singletonList(EmulationType.DX);
            default:
                throw new IllegalArgumentException("Couldn't find emulation for " + this);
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
        // Eleven port constants; all but FNOE_PORT_UTILIZATION have a matching core constant in
        // isCoreMetric.
        switch (this) {
            case FA_PORT_UTILIZATION:
            case FE_PORT_UTILIZATION:
            case FN_PORT_UTILIZATION:
            case FNOE_PORT_UTILIZATION:
            case SE_PORT_UTILIZATION:
            case RF_PORT_UTILIZATION:
            case RE_PORT_UTILIZATION:
            case DS_PORT_UTILIZATION:
            case DN_PORT_UTILIZATION:
            case DX_PORT_UTILIZATION:
            case EF_PORT_UTILIZATION:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Boolean isCoreMetric() {
        // Eleven core constants; EDS_UTILIZATION is core with no port counterpart.
        switch (this) {
            case FA_UTILIZATION:
            case FE_UTILIZATION:
            case FN_UTILIZATION:
            case SE_UTILIZATION:
            case RF_UTILIZATION:
            case RE_UTILIZATION:
            case DS_UTILIZATION:
            case DN_UTILIZATION:
            case EDS_UTILIZATION:
            case DX_UTILIZATION:
            case EF_UTILIZATION:
                return true;
            default:
                return false;
        }
    }
}

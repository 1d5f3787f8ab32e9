/*
 * Enumerates port-level throughput and IOPS metrics, one of each per emulation plus an OR pair.
 * Classification rests on declaration order: the first 12 constants are throughput and the last 12
 * IOPS, compared by ordinal, and every constant is a port metric but none a utilization metric.
 * getEmulationType maps each constant to its emulation type, with the OR pair covering two.
 */
package com.emc.performance.epl.interfaces.system.metrics;

import com.emc.performance.epl.model.vmax.definitions.EmulationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum PrivateBoardPortMetric implements IBoardMetric {

    /**
     * Keep the throughput block first and the IOPS block, starting at OR_PORT_IOPS, second; a
     * constant placed outside its block is misclassified by isIopsMetric and isThroughputMetric.
     */
    OR_PORT_THROUGHPUT,
    FA_PORT_THROUGHPUT,
    FE_PORT_THROUGHPUT,
    FN_PORT_THROUGHPUT,
    FNOE_PORT_THROUGHPUT,
    SE_PORT_THROUGHPUT,
    RF_PORT_THROUGHPUT,
    RE_PORT_THROUGHPUT,
    DS_PORT_THROUGHPUT,
    DN_PORT_THROUGHPUT,
    DX_PORT_THROUGHPUT,
    EF_PORT_THROUGHPUT,
    OR_PORT_IOPS,
    FA_PORT_IOPS,
    FE_PORT_IOPS,
    FN_PORT_IOPS,
    FNOE_PORT_IOPS,
    SE_PORT_IOPS,
    RF_PORT_IOPS,
    RE_PORT_IOPS,
    DS_PORT_IOPS,
    DN_PORT_IOPS,
    DX_PORT_IOPS,
    EF_PORT_IOPS;

    @Override
    public List<EmulationType> getEmulationType() {
        switch (this) {
            case DN_PORT_THROUGHPUT:
            case DN_PORT_IOPS:
                return Collections.singletonList(EmulationType.DN);
            case DS_PORT_THROUGHPUT:
            case DS_PORT_IOPS:
                return Collections.singletonList(EmulationType.DS);
            case DX_PORT_THROUGHPUT:
            case DX_PORT_IOPS:
                return Collections.singletonList(EmulationType.DX);
            case EF_PORT_THROUGHPUT:
            case EF_PORT_IOPS:
                return Collections.singletonList(EmulationType.EF);
            case FA_PORT_THROUGHPUT:
            case FA_PORT_IOPS:
                return Collections.singletonList(EmulationType.FA);
            case FE_PORT_IOPS:
            case FE_PORT_THROUGHPUT:
                return Collections.singletonList(EmulationType.FE);
            case FN_PORT_IOPS:
            case FN_PORT_THROUGHPUT:
                return Collections.singletonList(EmulationType.FN);
            case FNOE_PORT_IOPS:
            case FNOE_PORT_THROUGHPUT:
                return Collections.singletonList(EmulationType.FNOE);
            case RE_PORT_IOPS:
            case RE_PORT_THROUGHPUT:
                return Collections.singletonList(EmulationType.RE);
            case RF_PORT_IOPS:
            case RF_PORT_THROUGHPUT:
                return Collections.singletonList(EmulationType.RF);
            case SE_PORT_IOPS:
            case SE_PORT_THROUGHPUT:
                return Collections.singletonList(EmulationType.SE);
            case OR_PORT_IOPS:
            case OR_PORT_THROUGHPUT:
                // OR maps to FA and RF here, a narrower set than the seven used by
                // BoardMetricV4.OR_UTILIZATION.
                return Arrays.asList(EmulationType.FA, EmulationType.RF);
            default:
                // Every constant has a case above, so this default is reached only by a constant
                // added without one.
                throw new IllegalArgumentException("Couldn't find emulation for " + this);
        }
    }

    /**
     * Both helpers compare ordinals, so their results depend on declaration order.
     */
    private boolean greatherOrEqualTo(PrivateBoardPortMetric otherModel) {
        return this.ordinal() >= otherModel.ordinal();
    }

    private boolean smallerOrEqualTo(PrivateBoardPortMetric otherModel) {
        return this.ordinal() <= otherModel.ordinal();
    }

    @Override
    public Boolean isUtilizationMetric() {
        return false;
    }

    @Override
    public Boolean isIopsMetric() {
        // OR_PORT_IOPS is ordinal 12, so FA_PORT_IOPS (13) counts as IOPS and FA_PORT_THROUGHPUT
        // (1) does not.
        return greatherOrEqualTo(OR_PORT_IOPS);
    }

    @Override
    public Boolean isThroughputMetric() {
        // EF_PORT_THROUGHPUT is ordinal 11, the last throughput constant, so this is the exact
        // complement of isIopsMetric.
        return smallerOrEqualTo(EF_PORT_THROUGHPUT);

    }

    @Override
    public Boolean isPortMetric() {
        return true;
    }
}

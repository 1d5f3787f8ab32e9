/*
 * Host protocols mapped to ints by ordinal, so FIBER_CHANNEL is 0 and FNOE is 5.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplHostProtocol {

    FIBER_CHANNEL, NVME, ISCSI, FICON, FCOE, FNOE;

    public int getValue() {
        return this.ordinal();
    }

    public static EplHostProtocol forValue(int value) {
        return values()[value];
    }
}

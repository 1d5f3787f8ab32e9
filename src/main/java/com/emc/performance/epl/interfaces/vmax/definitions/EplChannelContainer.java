/*
 * Channel container kinds mapped to ints by ordinal, so reordering the constants changes every
 * stored value.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplChannelContainer {

    TOOLS, CS, MGMT, ENAS_DM, OTHERS, NONE;

    public int getValue() {
        return this.ordinal();
    }

    public static EplChannelContainer forValue(int value) {
        return values()[value];
    }
}

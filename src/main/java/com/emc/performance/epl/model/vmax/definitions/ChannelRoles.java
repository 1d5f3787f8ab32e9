/*
 * Channel roles whose number is the ordinal; forValue throws for values outside 0 to 2.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum ChannelRoles {
    FE, BE, RDF;

    public int getValue() {
        return this.ordinal();
    }

    public static ChannelRoles forValue(int value) {
        return values()[value];
    }
}

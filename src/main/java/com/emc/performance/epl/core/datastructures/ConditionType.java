/*
 * Two-valued enum whose numeric value is its ordinal; forValue indexes values() directly.
 */
package com.emc.performance.epl.core.datastructures;

public enum ConditionType {
    All,
    Any;

    public int getValue() {
        return this.ordinal();
    }

    public static ConditionType forValue(int value) {
        return values()[value];
    }
}

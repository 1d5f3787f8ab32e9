/*
 * Names five field sets. FA and EDS appear in the reverse order from ConvertSetNames, so the same
 * name has different values in the two enums.
 */
package com.emc.performance.epl.core.conversions;

public enum FieldSetsName {
    FA,
    EDS,
    RDF,
    FARDF,
    DA;


    public int getValue() {
        return this.ordinal();
    }

    public static FieldSetsName forValue(int value) {
        return values()[value];
    }
}

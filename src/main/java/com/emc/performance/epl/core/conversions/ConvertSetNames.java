package com.emc.performance.epl.core.conversions;

public enum ConvertSetNames {

    /**
     * convert events to EDS fields
     */
    EDS,
    /**
     * convert FE os events to FA fields
     */
    FA,
    /**
     * convert RDF events to RDF fields
     */
    RDF,
    /**
     * convert FA and RDF os events to the related FA,RDF fields
     */
    FARDF,
    /**
     * Backend conversion to DA fields
     */
    DA;


    /**
     * The value is the ordinal, 0 to 4. This order differs from FieldSetsName, so values do not
     * carry over between the two.
     */
    public int getValue() {
        return this.ordinal();
    }

    public static ConvertSetNames forValue(int value) {
        return values()[value];
    }
}

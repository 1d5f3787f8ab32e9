package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3;

public enum FieldSetsName {

    /**
     * Frontend directors.
     */

    FA,

    /**
     * Enginuity Data Services directors.
     */

    EDS,

    /**
     * Remote Data Facility (SRDF) directors.
     */

    RDF,

    /**
     * Frontend and RDF directors.
     */

    FARDF,

    /**
    * Disk adapter directors.
    */

    DA;

    /**
     * The value is the declaration position, so reordering constants changes it.
     */
    public int getValue() {
        return ordinal();
    }

    /**
     * Values outside 0 to 4 throw ArrayIndexOutOfBoundsException.
     */
    public static FieldSetsName forValue(int value) {
        return values()[value];
    }
}

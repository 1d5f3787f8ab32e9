/*
 * Holder for two enums, one naming result types and one naming result categories; each converts to
 * and from int by ordinal.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public class Results {

    public enum ResultType {

        Utilization,
        ResponseTime,
        SrdfaImpact,
        Iops,
        ThroughputMb;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * Throws ArrayIndexOutOfBoundsException for ints outside 0 to 4.
         */
        public static ResultType forValue(int value) {
            return values()[value];
        }
    }

    public enum ResultCategory {
        BOARD,
        EMULATION,
        CORE,
        PORT,
        DISK,
        DISK_GROUP,
        THIN_DEVICE,
        DATA_DEVICE,
        DEVICE_POOL_INFO,
        RDF_GROUP;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * Valid ints run from BOARD at 0 to RDF_GROUP at 9; anything else throws.
         */
        public static ResultCategory forValue(int value) {
            return values()[value];
        }
    }
}

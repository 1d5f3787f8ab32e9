/*
 * Enumerates RAID protection schemes plus a no-protection and an unknown entry. The integer code
 * of each scheme is its declaration position, so reordering constants changes every value produced
 * by getValue or read by forValue.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum VMAXProtection {
    // RAID Types
    RAID1,       // (Mirrored)
    RAID5_3,     // (3+1)
    RAID5_4,     // (4+1)
    RAID5_7,     // (7+1)
    RAID5_8,     // (8+1)
    RAID5_12,   // (12+1)
    RAID6_6,    // (6+2)
    RAID6_12,   // (12+2)
    RAID6_14,   // (14+2)
    NoProtection,   // (no protection)
    Unknown;

    public int getValue() {
        // Example: RAID5_7 is declared fourth, so it returns 3.
        return this.ordinal();
    }

    public static VMAXProtection forValue(int value)
    {
        // Indexes values() directly, so any value outside 0 to 10 throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public static boolean isRaid5(VMAXProtection vmaxProtection) {
        return (vmaxProtection == RAID5_3 || vmaxProtection == RAID5_4 ||
                vmaxProtection == RAID5_7 || vmaxProtection == RAID5_8 || vmaxProtection == RAID5_12);
    }

    public static boolean isRaid6(VMAXProtection vmaxProtection) {
        return (vmaxProtection == RAID6_6 || vmaxProtection == RAID6_12 ||
                vmaxProtection == RAID6_14);
    }
}

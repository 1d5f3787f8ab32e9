/*
 * Converts interface-level protection constants into VMAXProtection and derives per-scheme factors
 * from them. These are the back-end write multiplier, the full-stripe sequential write overhead,
 * reads caused by writes, drives per RAID group, and member/redundancy layouts. Every method is a
 * static lookup. Input that matches no case falls through to a default value rather than failing,
 * so a new scheme gets that default until a case is added. A null enum or string argument throws
 * NullPointerException at the switch.
 */
package com.emc.performance.epl.model.vmax.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.EplProtection;

public class VMAXProtectionProperties {
    /**
     * Unprotected maps to NoProtection, and any EplProtection constant not listed here maps to
     * Unknown.
     */
    public static VMAXProtection ParseProtection(EplProtection p) {
        switch (p) {
            case Unprotected:
                return VMAXProtection.NoProtection;
            case RAID1:
                return VMAXProtection.RAID1;
            case RAID5_3p1:
                return VMAXProtection.RAID5_3;
            case RAID5_4p1:
                return VMAXProtection.RAID5_4;
            case RAID5_7p1:
                return VMAXProtection.RAID5_7;
            case RAID5_8p1:
                return VMAXProtection.RAID5_8;
            case RAID5_12p1:
                return VMAXProtection.RAID5_12;
            case RAID6_6p2:
                return VMAXProtection.RAID6_6;
            case RAID6_12p2:
                return VMAXProtection.RAID6_12;
            case RAID6_14p2:
                return VMAXProtection.RAID6_14;
            default:
                return VMAXProtection.Unknown;
        }
    }

    /**
     * Ratio of IOs written to BE per host write: 2 for RAID1 and RAID5, 3 for RAID6, 1 otherwise
     */
    public static double WritesRatio(VMAXProtection p) {
        // Example: 1000 host writes under RAID6_6 give 3 x 1000 = 3000 back-end writes. Both
        // NoProtection and Unknown give 1.
        switch(p) {
            case RAID1:
                return 2.0;
            case RAID5_3:
            case RAID5_4:
            case RAID5_7:
            case RAID5_8:
            case RAID5_12:
                return 2;
            case RAID6_6:
            case RAID6_12:
            case RAID6_14:
                return 3;
            case NoProtection:
               return 1;
            default:
                return 1;
        }
    }

    /**
     * Full stripe sequential IOs (i.e. For example: for 7+1 the sequential write works as follows:
     * When IO size is 256K:
     * 7 IOs of 32K + 1 IO of 32K parity
     */
    public static double SeqWriteRatio(VMAXProtection p) {
        // Returns (data + parity) / data drives. For example, RAID6_12 gives 14/12, about 1.167,
        // and RAID1 gives 2 because every block is written twice. The .0 divisor forces
        // floating-point division, since 4/3 in integers would give 1.
        switch(p) {
            case RAID1:
                return 2;
            case RAID5_3:
                return 4/3.0;
            case RAID5_4:
                return 5/4.0;
            case RAID5_7:
                return 8/7.0;
            case RAID5_8:
                return 9/8.0;
            case RAID5_12:
                return 13/12.0;
            case RAID6_6:
                return 8/6.0;
            case RAID6_12:
                return 14/12.0;
            case RAID6_14:
                return 16/14.0;
            case NoProtection:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * RAID5 schemes return 2 and RAID6 schemes return 3. RAID1 returns 1 only when the flag is
     * set, otherwise 0. NoProtection and Unknown return 0.
     */
    public static double ReadsFromWrites(VMAXProtection p, boolean enableMirrorReadOptimization) {
        switch(p) {
            case RAID1:
                return enableMirrorReadOptimization ? 1 : 0;
            case RAID5_3:
            case RAID5_4:
            case RAID5_7:
            case RAID5_8:
            case RAID5_12:
                return 2;
            case RAID6_6:
            case RAID6_12:
            case RAID6_14:
                return 3;
            default:
                return 0;
        }
    }


    /**
     * For each listed scheme the count is data plus parity drives and matches the member count
     * from getReliabilityLayout. Unknown falls to the default of 2, the same as RAID1.
     */
    public static int getNumberOfDisksOnRaidGroup(VMAXProtection p)
    {
        switch(p)
        {
            case RAID1:
                return 2;
            case RAID5_3:
                return 4;
            case RAID5_4:
                return 5;
            case RAID5_7:
                return 8;
            case RAID5_8:
                return 9;
            case RAID5_12:
                return 13;
            case RAID6_6:
                return 8;
            case RAID6_12:
                return 14;
            case RAID6_14:
                return 16;
            case NoProtection:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Mutable pair of drive count per group and redundancy level: 1 for mirroring and RAID5, 2 for
     * RAID6. The lookup methods below create a new instance on every call.
     */
    public static class ReliabilityLayout {
        private int memberCount, redundancy;

        public int getMemberCount() {
            return memberCount;
        }
        public void setMemberCount(int value) {
            memberCount = value;
        }

        public int getRedundancy() {
            return redundancy;
        }
        public void setRedundancy(int value) {
            redundancy = value;
        }

        public ReliabilityLayout(int mem, int red) {
            this.memberCount = mem;
            this.redundancy = red;
        }

        /**
         * Accepts 2 to 16 members with redundancy 1 or 2. The fallback (0,0), the no-protection
         * (1,0) and the RAID5_NONSTANDARD (0,1) layouts are all reported invalid.
         */
        public boolean isValid()
        {
            return (memberCount >= 2 && memberCount <= 16 && redundancy >= 1 && redundancy <= 2);
        }

        /**
         * The parameter type is ReliabilityLayout, so this overloads Object.equals rather than
         * overriding it. Calls through an Object reference, and hash-based collections, still
         * compare identity.
         */
        public boolean equals(ReliabilityLayout rel)
        {
            if (rel == null) return false;
            return (memberCount == rel.memberCount && redundancy == rel.redundancy);
        }

    }

    /**
     * Unprotected and any other unlisted constant give (0,0), which isValid rejects.
     */
    public static ReliabilityLayout getReliabilityLayout(EplProtection p) {
        switch(p) {
            case RAID1:
                return new ReliabilityLayout(2, 1);
            case RAID5_3p1:
                return new ReliabilityLayout(4, 1);
            case RAID5_4p1:
                return new ReliabilityLayout(5, 1);
            case RAID5_7p1:
                return new ReliabilityLayout(8, 1);
            case RAID5_8p1:
                return new ReliabilityLayout(9, 1);
            case RAID5_12p1:
                return new ReliabilityLayout(13, 1);
            case RAID6_6p2:
                return new ReliabilityLayout(8, 2);
            case RAID6_12p2:
                return new ReliabilityLayout(14, 2);
            case RAID6_14p2:
                return new ReliabilityLayout(16, 2);
            default:
                return new ReliabilityLayout(0, 0);
        }
    }

    /**
     * Gets Reliability Layout from string
     */
    public static ReliabilityLayout getReliabilityLayout(String protectionStr) {
        // Input is upper-cased first, so "raid5_7p1" and "RAID5_7P1" match the same case. A null
        // string throws NullPointerException here.
        switch(protectionStr.toUpperCase()) {
            case "R1":
            case "MIRRORED":
            case "RAID1":
                return new ReliabilityLayout(2, 1);
            case "3R5":
            case "RAID5_3":
            case "RAID5-3+1":
            case "RAID5_3P1+1":
            case "RAID5_3P1":
            case "PARITYRAID31":
            // "RAID10" shares the (4,1) layout of RAID5 3+1.
            case "RAID10":
                return new ReliabilityLayout(4, 1);
            case "RAID5_4P1":
            case "4R5":
                return new ReliabilityLayout(5, 1);
            case "RAID5_8P1":
            case "8R5":
            case "8+1":
                return new ReliabilityLayout(9, 1);
            case "RAID5_12P1":
            case "12R5":
            case "12+1":
                return new ReliabilityLayout(13, 1);
            case "7R5":
            case "RAID5_7":
            case "RAID5-7+1":
            case "RAID5_7P1":
            case "PARITYRAID71":
                return new ReliabilityLayout(8, 1);
            case "RAID5_NONSTANDARD":
                // Member count 0 marks an unspecified group width that still has redundancy 1.
                return new ReliabilityLayout(0, 1);
            case "6R6":
            case "RAID6_6":
            case "RAID6-6+2":
            case "RAID6_6P2":
                return new ReliabilityLayout(8, 2);
            case "RAID6_12P2":
            case "12+2":
                return new ReliabilityLayout(14, 2);
            case "14R6":
            case "RAID6_14":
            case "RAID6-14+2":
            case "RAID6_14P2":
                return new ReliabilityLayout(16, 2);
            case "NOPROTECTION":
            case "CACHEONLY":
                // Single member with no redundancy. Unrecognised strings fall to (0,0) below
                // instead.
                return new ReliabilityLayout(1, 0);
            default:
                return new ReliabilityLayout(0, 0);
        }
    }
}

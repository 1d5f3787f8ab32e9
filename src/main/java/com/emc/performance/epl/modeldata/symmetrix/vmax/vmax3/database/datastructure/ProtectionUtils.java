/*
 * Converts protection schemes between text and Protection using the exact constant names, so
 * toString output parses back to the same constant.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class ProtectionUtils {
    public static Protection fromString(String enumStr) {
        // Matching is case-sensitive, unlike the IoType and SystemModel parsers: "raid1" matches
        // no case and returns NA, and null throws NullPointerException.
        switch (enumStr) {
            case "NA":
                return Protection.NA;
            case "Unprotected":
                return Protection.Unprotected;
            case "RAID1":
                return Protection.RAID1;
            case "RAID5_3p1":
                return Protection.RAID5_3p1;
            case "RAID5_7p1":
                return Protection.RAID5_7p1;
            case "RAID6_6p2":
                return Protection.RAID6_6p2;
            case "RAID6_14p2":
                return Protection.RAID6_14p2;
            case "Mixed":
                return Protection.Mixed;
            // Any unrecognized text becomes NA, the same result as the literal "NA".
            default:
                return Protection.NA;
        }
    }

    public static String toString(Protection it) {
        switch (it) {
            case NA:
                return "NA";
            case Unprotected:
                return "Unprotected";
            case RAID1:
                return "RAID1";
            case RAID5_3p1:
                return "RAID5_3p1";
            case RAID5_7p1:
                return "RAID5_7p1";
            case RAID6_6p2:
                return "RAID6_6p2";
            case RAID6_14p2:
                return "RAID6_14p2";
            case Mixed:
                return "Mixed";
            // Not reached for the eight current constants; a new constant without a case would
            // yield an empty string.
            default:
                return "";
        }
    }
}

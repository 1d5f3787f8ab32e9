/*
 * Converts between text and IoType, spelling each type as its constant name so the two methods
 * round-trip.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class IoTypeUtils {
    public static IoType fromString(String enumStr) {
        // Uppercasing first makes parsing case-insensitive, so "rrh" gives RRH; a null argument
        // throws NullPointerException here.
        enumStr = enumStr.toUpperCase();
        switch (enumStr) {
            case "NA":
                return IoType.NA;
            case "RWM":
                return IoType.RWM;
            case "RWH":
                return IoType.RWH;
            case "SW":
                return IoType.SW;
            case "RRH":
                return IoType.RRH;
            case "RRM":
                return IoType.RRM;
            case "SR":
                return IoType.SR;
            // Unknown text falls back to NA rather than failing, the same result as the literal
            // "NA".
            default:
                return IoType.NA;
        }
    }

    public static String toString(IoType it) {
        switch (it) {
            case NA:
                return "NA";
            case RWM:
                return "RWM";
            case RWH:
                return "RWH";
            case SW:
                return "SW";
            case RRH:
                return "RRH";
            case RRM:
                return "RRM";
            case SR:
                return "SR";
            // Not reached for the seven current constants; a new constant without a case would
            // yield an empty string.
            default:
                return "";
        }
    }
}

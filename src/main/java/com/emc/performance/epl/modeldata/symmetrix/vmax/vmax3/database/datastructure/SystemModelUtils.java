/*
 * Converts SystemModel to and from text. Older models use short names such as "250F", while
 * POWERMAX models use their full constant name, and parsing also accepts several aliases for the
 * two newest models. toString always emits a form that fromString maps back to the same constant.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class SystemModelUtils {
    public static SystemModel fromString(String enumStr) {
        // Input is uppercased before matching, so "250f" and "powermax_8500" both parse; a null
        // argument throws NullPointerException.
        switch (enumStr.toUpperCase()) {
            case "NA":
                return SystemModel.NA;
            case "100K":
                return SystemModel.VMAX_100K;
            case "200K":
                return SystemModel.VMAX_200K;
            case "400K":
                return SystemModel.VMAX_400K;
            case "250F":
                return SystemModel.VMAX_250F;
            case "450F":
                return SystemModel.VMAX_450F;
            case "850F":
                return SystemModel.VMAX_850F;
            case "950F":
                return SystemModel.VMAX_950F;
            case "POWERMAX_2000":
                return SystemModel.POWERMAX_2000;
            case "POWERMAX_8000":
                return SystemModel.POWERMAX_8000;
            // Four spellings reach POWERMAX_2500: "2500", "ARES", "POWERMAX_ARES" and the constant
            // name; toString writes only the last.
            case "2500":
            case "ARES":
            case "POWERMAX_ARES":
            case "POWERMAX_2500":
                return SystemModel.POWERMAX_2500;
            // Same alias pattern for POWERMAX_8500, and toString again writes only
            // "POWERMAX_8500".
            case "8500":
            case "CRONUS":
            case "POWERMAX_CRONUS":
            case "POWERMAX_8500":
                return SystemModel.POWERMAX_8500;
            // Unknown names fall back to NA; bare "2000" or "8000" are not aliases and also give
            // NA.
            default:
                return SystemModel.NA;
        }
    }

    public static String toString(SystemModel it) {
        switch (it) {
            case NA:
                return "NA";
            case VMAX_100K:
                return "100K";
            case VMAX_200K:
                return "200K";
            case VMAX_400K:
                return "400K";
            case VMAX_250F:
                return "250F";
            case VMAX_450F:
                return "450F";
            case VMAX_850F:
                return "850F";
            case VMAX_950F:
                return "950F";
            case POWERMAX_2000:
                return "POWERMAX_2000";
            case POWERMAX_8000:
                return "POWERMAX_8000";
            case POWERMAX_2500:
                return "POWERMAX_2500";
            case POWERMAX_8500:
                return "POWERMAX_8500";
            // Not reached for the twelve current constants; a new constant without a case would
            // yield an empty string.
            default:
                return "";
        }
    }
}

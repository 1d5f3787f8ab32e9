/*
 * Converts emulation codes between text and Emulation, with each code spelled exactly as its
 * constant name. fromString and toString are inverses for all twelve constants, so text written by
 * toString reads back unchanged.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.datastructure;

public class EmulationUtils {
    public static Emulation fromString(String enumStr) {
        // Matching is case-sensitive, so "fa" matches no case and falls to the default, giving NA.
        // A null argument throws NullPointerException from the string switch.
        switch (enumStr) {
            case "NA":
                return Emulation.NA;
            case "FA":
                return Emulation.FA;
            case "DA":
                return Emulation.DA;
            case "DS":
                return Emulation.DS;
            case "EDS":
                return Emulation.EDS;
            case "FE":
                return Emulation.FE;
            case "EF":
                return Emulation.EF;
            case "RF":
                return Emulation.RF;
            case "RDF":
                return Emulation.RDF;
            case "RE":
                return Emulation.RE;
            case "IM":
                return Emulation.IM;
            case "FARDF":
                return Emulation.FARDF;
            // Unknown text maps to NA, so a caller cannot tell an unrecognized code from an
            // explicit "NA".
            default:
                return Emulation.NA;
        }
    }

    public static String toString(Emulation it) {
        switch (it) {
            case NA:
                return "NA";
            case FA:
                return "FA";
            case DA:
                return "DA";
            case DS:
                return "DS";
            case EDS:
                return "EDS";
            case FE:
                return "FE";
            case EF:
                return "EF";
            case RF:
                return "RF";
            case RE:
                return "RE";
            case IM:
                return "IM";
            case RDF:
                return "RDF";
            case FARDF:
                return "FARDF";
            // Not reached for the twelve current constants; a constant added to Emulation without
            // a case here would come back as an empty string.
            default:
                return "";
        }
    }
}

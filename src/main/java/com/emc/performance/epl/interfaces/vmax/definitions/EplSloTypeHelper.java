package com.emc.performance.epl.interfaces.vmax.definitions;

public final class EplSloTypeHelper {

    /**
     * A null string throws NullPointerException; letter case is ignored.
     */
    public static EplSloType findSloType(String SloString) {

        // Loop through the SloType and find which type is inside the string
        String sloStringLowerCase = SloString.toLowerCase();

        // The first match in declaration order wins, e.g. "Gold_Silver" gives SILVER.
        for (EplSloType sloType : EplSloType.values()) {

            if (sloStringLowerCase.contains(sloType.toString().toLowerCase())) {
                return sloType;
            }
        }

        // If there is no SLO type in the string return OPTIMIZED
        return EplSloType.OPTIMIZED;
    }
}

/*
 * Disk tier kinds whose numeric codes are their declaration order; find accepts either that code
 * or the constant name and falls back to Unknown.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration;

public enum TierTechnology {
    FiberChannel,
    SATA,
    Flash,
    SCM,
    FTS,
    SAS,
    Unknown;

    /**
     * Because this is the ordinal, reordering constants changes every numeric tier code.
     */
    public int     getValue() {
        return this.ordinal();
    }

    /**
     * True only for a non-empty string made wholly of digits, so "-1" is then looked up by name
     * and yields Unknown.
     */
    private static boolean isNumeric(String value) {
        if (value == null  ||  value.length() == 0)
            return false;
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i)))
                return false;
        }
        return true;
    }

    public static TierTechnology    find(String valueString) {
        TierTechnology [] vals = TierTechnology.values();

        if (isNumeric(valueString)) {
            int tierIdx = Integer.valueOf(valueString);
            if (tierIdx >= 0  &&  tierIdx < vals.length)
                return vals[tierIdx];
            else
                return Unknown;
        }
        for (TierTechnology tier: vals) {
            if (valueString.equals(tier.toString()))
                return tier;

        }
        return Unknown;
    }

    /**
     * Values outside 0 to 6 throw ArrayIndexOutOfBoundsException.
     */
    public static TierTechnology    forValue(int value) {
        return values()[value];
    }
}

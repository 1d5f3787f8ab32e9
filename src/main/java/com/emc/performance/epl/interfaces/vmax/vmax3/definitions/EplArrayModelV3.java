/*
 * Lists the VMAX3-family array models as an enum whose integer value is its ordinal, so getValue
 * and forValue convert both ways, and isPowerMaxModel picks out the two POWERMAX entries.
 */
package com.emc.performance.epl.interfaces.vmax.vmax3.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplArrayModel;

public enum EplArrayModelV3 implements IEplArrayModel {
    VMAX_100K,
    VMAX_200K,
    VMAX_400K,
    VMAX_250F,
    VMAX_250FX,
    VMAX_450F,
    VMAX_450FX,
    VMAX_850F,
    VMAX_850FX,
    VMAX_950F,
    VMAX_950H,
    VMAX_950FX,
    POWERMAX_2000,
    POWERMAX_8000
    ;
    public int getValue()
    {
        return this.ordinal();
    }
    /**
     * Indexes values() directly, so a value below 0 or above 13 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EplArrayModelV3 forValue(int value)
    {
        return values()[value];
    }

    public static boolean isPowerMaxModel(EplArrayModelV3 model) {
        return model == POWERMAX_2000 || model == EplArrayModelV3.POWERMAX_8000;
    }
}

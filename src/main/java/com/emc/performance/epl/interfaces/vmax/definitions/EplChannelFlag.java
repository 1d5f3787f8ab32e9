/*
 * Channel flag constants, each holding a fixed bit value, with a lookup from that value back to
 * its constant through a static map that the constructors fill.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

import java.util.HashMap;

public enum EplChannelFlag {

    RA_IS_FC(0x0008),
    RA_IS_GIGE(0x0010),
    FCOE(0x8000);

    private int intValue;
    /**
     * Created lazily inside getMappings because enum constants are built before any other static
     * field initializer runs.
     */
    private static HashMap<Integer, EplChannelFlag> mappings;

    private static HashMap<Integer, EplChannelFlag> getMappings() {
        if (mappings == null) {
            synchronized (EplChannelFlag.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer, EplChannelFlag>();
                }
            }
        }
        return mappings;
    }

    private EplChannelFlag(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static EplChannelFlag forValue(int value) {
        // Returns null for any value that is not exactly one flag, such as the combined 0x0018.
        return getMappings().get(value);
    }
}

/*
 * SLO workload types with explicit codes 0 to 3, looked up through a map that each constructor
 * fills.
 */
package com.emc.performance.epl.model.vmax.definitions;

import java.util.HashMap;

public enum SLOWorkloadType
{
    UNKNOWN(0),
    OLTP(1),
    DSS(2),
    Mixed(3);

    private int intValue;
    /**
     * Left without an initializer so the entries put in by the constructors are not reset by
     * static initialization.
     */
    private static HashMap<Integer, SLOWorkloadType> mappings;
    private static HashMap<Integer, SLOWorkloadType> getMappings()
    {
        if (mappings == null)
        {
            synchronized (SLOWorkloadType.class)
            {
                if (mappings == null) { mappings = new HashMap<>(); }
            }
        }
        return mappings;
    }

    SLOWorkloadType(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() { return intValue; }

    /**
     * Returns null for any code other than 0 to 3.
     */
    public static SLOWorkloadType forValue(int value) { return getMappings().get(value); }
}

/*
 * Two device roles, front end and back end, whose integer value is their declaration position (FE
 * 0, BE 1).
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum DeviceRoles
{
    FE,
    BE;
    
    public int getValue()
    {
        return this.ordinal();
    }

    public static DeviceRoles forValue(int value)
    {
        return values()[value];
    }
}

package com.emc.performance.epl.model.vmax.definitions;

/**
 * A one-constant enum; forValue accepts only 0 and throws ArrayIndexOutOfBoundsException for
 * anything else.
 */
public enum SingleRole
{
    Default;
    
    public int getValue() { return this.ordinal(); }
    public static SingleRole forValue(int value) { return values()[value];}
}

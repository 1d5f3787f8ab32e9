/*
 * Maps supported array models to integer codes and back, using each constant's declaration
 * position as its code.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.definitions;

import com.emc.performance.epl.interfaces.vmax.definitions.IEplArrayModel;

////////////////////////////////////////////////////////////////////////////////////
//! \brief Enum EplArrayModelV4
//!
//! Supported array models
//!
////////////////////////////////////////////////////////////////////////////////////
public enum EplArrayModelV4 implements IEplArrayModel
{
    PowerMax2500,
    PowerMax8500;

    public int getValue() { return this.ordinal(); }

    /**
     * Indexes values() directly, so out-of-range input such as 2 or -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EplArrayModelV4 forValue(int value) { return values()[value]; }
}
